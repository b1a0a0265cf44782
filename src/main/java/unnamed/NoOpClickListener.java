package unnamed;

import android.content.DialogInterface;

/**
 * OnClickListener that doesn't do anything.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	/**
	 * Pass this where a dialog button needs a listener but should take no extra action.
	 */
	public NoOpClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
