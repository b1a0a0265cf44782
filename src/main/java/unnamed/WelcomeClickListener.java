/*
 * Click handler for the default banner from createAdView; it starts whatever intent
 * WelcomeAdsActivity.createMarketIntent builds for the host activity.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

final class WelcomeClickListener implements View.OnClickListener {
    final AdBannerAdapter banner;

    WelcomeClickListener(AdBannerAdapter banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        banner.activity.startActivity(WelcomeAdsActivity.createMarketIntent(banner.activity));
    }
}
