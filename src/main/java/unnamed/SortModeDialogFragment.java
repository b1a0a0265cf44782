/*
 * Lets the user choose the task sort order from three buttons in a SortModeView, with the current
 * order from the arguments shown as checked. Clicking one of the buttons dismisses the dialog and
 * passes the matching SortOrder to MainActivity. The cancel button only dismisses the dialog, and
 * the positive button is hidden.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.view.widget.SortModeView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class SortModeDialogFragment extends SherlockDialogFragment implements View.OnClickListener {
	private SortModeView sortView;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;

		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the sort mode is absent or matches none of the three branches below, no button stays
		// checked after clearCheck.
		SortOrder sortMode = (SortOrder) getArguments().getSerializable("ch.teamtasks.tasks.arguments.sortMode");

		sortView = (SortModeView) inflater.inflate(LayoutIds.sortModeLayout, null);
		DialogView dialog = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);

		dialog.setTitle(StringIds.sortModeTitle);
		dialog.addContentView(sortView);

		dialog.setNegativeButton(StringIds.cancel, new SortModeDismissListener(this));
		dialog.hidePositiveButton();

		// This fragment is the single click listener for all three buttons, and onClick tells them
		// apart by comparing view identity.
		sortView.getNormalSortButton().setOnClickListener(this);
		sortView.getDueDateSortButton().setOnClickListener(this);
		sortView.getAlphabeticalSortButton().setOnClickListener(this);
		sortView.clearCheck();
		if (sortMode == SortOrder.Normal) {
			sortView.check(ViewIds.sortNormal);
		} else if (sortMode == SortOrder.DueDate) {
			sortView.check(ViewIds.sortDueDate);
		} else if (sortMode == SortOrder.Alphabetical) {
			sortView.check(ViewIds.sortAlphabetical);
		}

		return dialog;
	}

	@Override
	public final void onClick(View view) {
		// Each branch dismisses the dialog first, then reports its order to the hosting
		// MainActivity; a click from any other view does nothing.
		if (view == sortView.getNormalSortButton()) {
			dismiss();
			((MainActivity) getActivity()).setSortOrder(SortOrder.Normal);
		} else if (view == sortView.getDueDateSortButton()) {
			dismiss();
			((MainActivity) getActivity()).setSortOrder(SortOrder.DueDate);
		} else if (view == sortView.getAlphabeticalSortButton()) {
			dismiss();
			((MainActivity) getActivity()).setSortOrder(SortOrder.Alphabetical);
		}
	}
}
