/*
 * Leaves the welcome ads screen by finishing it and starting the main activity, with the account
 * taken from that screen as an extra. Finishing first still allows startActivity, because the
 * activity stays usable until it is destroyed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

public final class SkipAdsClickListener implements View.OnClickListener {
  final WelcomeAdsActivity activity;

  public SkipAdsClickListener(WelcomeAdsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    activity.finish();
    Intent intent = new Intent(activity.getApplicationContext(), ActivityClasses.mainActivityClass);
    intent.putExtra("ch.teamtasks.tasks.arguments.account", WelcomeAdsActivity.getAccount(activity));
    activity.startActivity(intent);
  }
}
