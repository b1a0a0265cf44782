package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A listener that updates the LED colour summary of a list preference when the value has changed.
 * The other listener is also chained up.
 *
 * @see ListPreference
 */
public final class LedColorSummaryListener implements Preference.OnPreferenceChangeListener {

    final ListPreference summaryPreference;

    final Context context;

    final Preference.OnPreferenceChangeListener chainedListener;

    /**
     * Constructor.
     *
     * @param summaryPreference the preference being tracked
     * @param context the context
     * @param chainedListener the additional preference changed listener that should be called.
     */
    public LedColorSummaryListener(ListPreference summaryPreference, Context context, Preference.OnPreferenceChangeListener chainedListener) {
        this.summaryPreference = summaryPreference;
        this.context = context;
        this.chainedListener = chainedListener;
    }

    /**
     * Changes the summary text of the preference.
     * <p/>
     * The actual summary text depends on the value of the preference.
     *
     * @param preference the preference that has changed.
     * @param newValue the new preference value
     * @return true
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Uses newValue since the stored value changes only after this returns; a non-String value
        // fails with ClassCastException before the chained listener is reached.
        summaryPreference.setSummary(PreferenceFactory.getLedColorLabel(context, (String )newValue));
        // Runs after the summary update; its return value is discarded and true is returned
        // regardless, so the chain never rejects a change.
        chainedListener.onPreferenceChange(preference, newValue);
        return true;
    }
}
