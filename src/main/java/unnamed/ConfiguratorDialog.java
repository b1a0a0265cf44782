/*
 * Shows the widget configuration dialog: a content layout with account, list, theme and sort
 * spinners and a show-completed box, wrapped in a DialogView with OK and Cancel buttons. onCreate
 * must run before onCreateView, because it sets taskStore, which showTaskLists reads. Choosing an
 * account refills the list spinner with that account's lists. OK passes every selection to the
 * host activity, and both the Cancel button and a dismissed dialog call its cancel. The casts
 * require the host to be a ConfiguratorActivity and, for the theme, a ThemeHost.
 */
package unnamed;

import android.accounts.Account;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.widget.ConfiguratorActivity;

import java.util.Arrays;

/**
 * Picks a widget's account, task list (or all of the account's lists), theme, sort order and
 * whether completed tasks show, and hands them to ConfiguratorActivity.
 */
public final class ConfiguratorDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {
	private TaskRepository taskStore;
	private Spinner accountSpinner;
	private Spinner listSpinner;
	private Spinner themeSpinner;
	private Spinner sortSpinner;
	private CheckBox showCompletedBox;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);
		taskStore = new ServiceLocator(getActivity().getApplicationContext()).getTaskService();
		// The dialog's light or dark style follows the host activity's theme.
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;
		// No window title, since the title is set on the DialogView instead.
		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent because it is added into the DialogView below.
		View content = inflater.inflate(LayoutIds.widgetConfigLayout, null);
		accountSpinner = (Spinner) content.findViewById(ViewIds.configAccount);
		listSpinner = (Spinner) content.findViewById(ViewIds.configList);
		themeSpinner = (Spinner) content.findViewById(ViewIds.configTheme);
		sortSpinner = (Spinner) content.findViewById(ViewIds.configSort);
		showCompletedBox = (CheckBox) content.findViewById(ViewIds.configShowCompleted);

		AccountFilter accounts = new ServiceLocator(getActivity().getApplicationContext()).getSecureStorage();
		// All accounts from getAccounts go to the adapter together with the AccountFilter, and the
		// adapter decides which of them appear.
		accountSpinner.setAdapter(new FilteredAccountAdapter(inflater, Arrays.asList(accounts.getAccounts()), accounts));
		// Only the account spinner gets this listener, so onItemSelected always means the account
		// changed.
		accountSpinner.setOnItemSelectedListener(this);
		showTaskLists(inflater);
		themeSpinner.setAdapter(new ThemeAdapter(inflater));
		sortSpinner.setAdapter(new SortOptionsAdapter(inflater));

		DialogView view = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		view.setTitle(StringIds.widgetConfigTitle);
		view.addContentView(content);
		view.setNegativeButton(StringIds.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ConfiguratorActivity) getActivity()).cancel();
			}
		});
		view.setPositiveButton(StringIds.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra item of TaskListSpinnerAdapter is null: all lists of the account.
				TaskList taskList = (TaskList) listSpinner.getSelectedItem();
				((ConfiguratorActivity) getActivity()).saveWidgetConfig((Account) accountSpinner.getSelectedItem(),
						taskList == null ? null : taskList.getTaskListId(), (ThemeMode) themeSpinner.getSelectedItem(),
						(SortOrder) sortSpinner.getSelectedItem(), showCompletedBox.isChecked());
			}
		});
		return view;
	}

	/**
	 * If no account is selected, the list spinner is left as it is; before any account it has no
	 * adapter, and OK then reads its selected list as null.
	 */
	private void showTaskLists(LayoutInflater inflater) {
		Account account = (Account) accountSpinner.getSelectedItem();
		if (account != null)
			listSpinner.setAdapter(new TaskListSpinnerAdapter(inflater, taskStore.getTaskListsForAccount(account)));
	}

	/**
	 * Setting a new adapter drops the previous list choice, so lists of another account cannot
	 * stay selected.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showTaskLists(getActivity().getLayoutInflater());
	}

	/**
	 * Nothing to do; the list spinner keeps its last lists.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Dismissing the dialog without a button, such as with Back, is handled like Cancel.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		((ConfiguratorActivity) getActivity()).cancel();
	}
}
