/*
 * A click listener that dismisses the legacy translators fragment given to its constructor; the
 * clicked view is not read, so any view wired to it closes that dialog.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity.TranslatorsFragmentLegacy;

/**
 * Closes the translators dialog.
 */
public final class TranslatorsLegacyOkListener implements View.OnClickListener {
	final TranslatorsFragmentLegacy dialog;

	public TranslatorsLegacyOkListener(TranslatorsFragmentLegacy dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
