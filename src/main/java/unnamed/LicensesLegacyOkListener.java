/*
 * Dismisses the legacy licences fragment held since construction whenever the button is clicked;
 * the clicked view argument is not used.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity.LicensesFragmentLegacy;

/**
 * Closes the licences dialog.
 */
public final class LicensesLegacyOkListener implements View.OnClickListener {
	final LicensesFragmentLegacy dialog;

	public LicensesLegacyOkListener(LicensesFragmentLegacy dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
