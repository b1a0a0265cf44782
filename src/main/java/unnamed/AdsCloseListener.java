/*
 * Close button of the ads dialog: records the ads offer as expired, then dismisses the dialog.
 */
package unnamed;

import android.view.View;

final class AdsCloseListener implements View.OnClickListener {
	final AdsDialogFragment dialog;

	AdsCloseListener(AdsDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.markAdsExpired();
		dialog.dismiss();
	}
}
