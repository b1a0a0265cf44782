/*
 * Accept button of the ads dialog: records the ads as expired, opens the market intent built from
 * the dialog's activity, then dismisses.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

final class AdsWelcomeListener implements View.OnClickListener {
	final AdsDialogFragment dialog;

	AdsWelcomeListener(AdsDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.markAdsExpired();
		dialog.startActivity(WelcomeAdsActivity.createMarketIntent(dialog.getActivity()));
		dialog.dismiss();
	}
}
