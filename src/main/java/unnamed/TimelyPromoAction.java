/*
 * Handles a click on the in-house promo: it opens the promoted app when a launch intent for it
 * exists, and otherwise opens its store page.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class TimelyPromoAction implements ActionCallback {

    final AdBannerAdapter banner;

    TimelyPromoAction(AdBannerAdapter banner) {
        this.banner = banner;
    }

    @Override
    public final void onAdClicked() {
        PackageManager pm = banner.activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("ch.garsavel.timely");
        if (intent != null) {
            banner.activity.startActivity(intent);
        } else {
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // The market link needs an app that handles it; if none does, startActivity throws
            // ActivityNotFoundException and the same page is opened by its web address instead.
            try {
                banner.activity.startActivity(marketIntent.setData(Uri.parse(
                        "market://details?id=" + "ch.garsavel.timely")));
            } catch (ActivityNotFoundException e) {
                banner.activity.startActivity(marketIntent.setData(Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + "ch.garsavel.timely")));
            }
        }
    }

}
