/*
 * The same dismiss-on-click listener as the legacy one, but it holds and dismisses a
 * TranslatorsFragment, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity.TranslatorsFragment;

/**
 * Closes the translators dialog.
 */
public final class TranslatorsOkListener implements View.OnClickListener {
	final TranslatorsFragment dialog;

	public TranslatorsOkListener(TranslatorsFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
