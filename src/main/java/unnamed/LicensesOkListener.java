/*
 * Dismisses the licences fragment passed at construction on any click; the clicked view argument
 * is ignored.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity.LicensesFragment;

/**
 * Closes the licences dialog.
 */
public final class LicensesOkListener implements View.OnClickListener {
	final LicensesFragment dialog;

	public LicensesOkListener(LicensesFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
