package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity$TranslatorsFragmentLegacy;

/**
 * Closes the translators dialog.
 */
public final class TranslatorsLegacyOkListener implements View.OnClickListener {
	final PreferenceActivity$TranslatorsFragmentLegacy dialog;

	public TranslatorsLegacyOkListener(PreferenceActivity$TranslatorsFragmentLegacy dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
