/*
 * Runnable posted by ensureAdAndSchedule that reloads the banner when the container still holds an
 * AdView, then records the refresh time and clears refreshTask so the next ensureAdAndSchedule
 * call schedules another.
 */
package unnamed;

import android.os.SystemClock;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

final class AdRefreshTask implements Runnable {
    final AdBannerAdapter banner;

    AdRefreshTask(AdBannerAdapter banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        final AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        if (banner.adContainer.getChildCount() > 0 && banner.adContainer.getChildAt(0) instanceof AdView) {
            ((AdView) banner.adContainer.getChildAt(0)).loadAd(adRequest);
        }
        banner.lastRefreshTime = SystemClock.elapsedRealtime();
        banner.refreshTask = null;
    }
}
