/*
 * Opens the market intent built by WelcomeAdsActivity.createMarketIntent; the welcome screen is
 * not finished here.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

public final class UpgradeClickListener implements View.OnClickListener {
  final WelcomeAdsActivity activity;

  public UpgradeClickListener(WelcomeAdsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
      activity.startActivity(WelcomeAdsActivity.createMarketIntent(activity));
  }
}
