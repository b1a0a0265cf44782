package unnamed;

import android.app.Activity;
import android.preference.Preference;

import ch.teamtasks.tasks.WelcomeAdsActivity;

/**
 * A listener that starts the intent provided by {@link WelcomeAdsActivity} when the preference was clicked.
 *
 * @see Preference
 */
public final class WelcomeAdsClickListener implements Preference.OnPreferenceClickListener {

    final Activity activity;

    /**
     * Constructor.
     *
     * @param activity the activity to start the intent from.
     */
    public WelcomeAdsClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the activity.
     *
     * @param preference the preference that was clicked.
     * @return true
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled, so the preference does not also launch its
        // own intent; the market intent starts from the given activity.
        activity.startActivity(WelcomeAdsActivity.createMarketIntent(activity));
        return true;
    }
}
