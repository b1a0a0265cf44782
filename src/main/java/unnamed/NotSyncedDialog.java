package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * This dialog is shown once. Any dismissal records that fact in the default shared preferences and
 * then hands control back to MainActivity.
 */
public final class NotSyncedDialog extends SherlockDialogFragment {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host activity must implement ThemeHost, otherwise this cast throws
		// ClassCastException. If isDarkTheme() returns true the dialog uses the Sherlock dialog
		// theme; otherwise it uses the light variant.
		setStyle(STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog
                                                                            : StyleResources.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout parameters on the root element are
        // not applied to a container. The result must be a DialogView for the cast to succeed.
        DialogView view = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);

        view.setTitle(StringIds.titleText);
        view.setMessageResource(StringIds.messageText);
        // The only action is OK, which dismisses the dialog. That dismissal reaches onDismiss, so
        // OK ends in the same place as any other dismissal.
        view.addButton(StringIds.ok, new DismissClickListener(this));
        // This runs after the last addButton call, so it sees the complete set of buttons.
        view.updateButtons();

        return view;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// The flag is written with commit(), so it is stored before the call below. The host must be
		// MainActivity, otherwise the cast throws ClassCastException. The reminder dialog, now
		// past the notice, receives a null ReminderTime.
		super.onDismiss(dialog);
        // remember that this dialog has been shown
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean("ch.teamtasks.tasks.arguments.notSyncedShown", true).commit();
        ((MainActivity) getActivity()).showReminderDialog(null);
	}
}
