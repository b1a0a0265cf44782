/*
 * Listens to banner ad loads: success records the time that ensureAdAndSchedule adds 20 seconds to
 * for the next refresh, and failure stops refreshing and replaces the ad with a promo from
 * createAdView.
 */
package unnamed;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

final class AdLoadListener implements AdListener {

    final AdBannerAdapter banner;
    final AdView adView;

    AdLoadListener(AdBannerAdapter banner, AdView adView) {
        this.banner = banner;
        this.adView = adView;
    }
    @Override
    public final void onReceiveAd(Ad ad) {
        banner.lastRefreshTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
        // Cancelling and dropping the refresh lets ensureAdAndSchedule post a new one; none stays
        // on the handler.
        banner.cancelRefresh();
        // Skipped when the ad is no longer in a container, as after onPause empties it.
        if (adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeAllViews();
            parent.addView(banner.createAdView());
        }
    }
}
