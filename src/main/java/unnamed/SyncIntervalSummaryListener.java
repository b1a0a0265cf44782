package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A listener that updates the sync interval summary of a list preference when its value has changed.
 *
 * @see ListPreference
 */
public final class SyncIntervalSummaryListener implements Preference.OnPreferenceChangeListener {

    /**
     * The preference whose summary is rewritten; it need not be the one passed to
     * onPreferenceChange.
     */
    final ListPreference summaryPreference;
    final Context context;
    final Preference.OnPreferenceChangeListener chainedListener;

    /**
     * Constructor.
     *
     * @param summaryPreference the preference being tracked
     * @param context the context
     * @param chainedListener the additional listener that is called after the summary update
     */
    public SyncIntervalSummaryListener(ListPreference summaryPreference, Context context, Preference.OnPreferenceChangeListener chainedListener) {
        this.summaryPreference = summaryPreference;
        this.context = context;
        this.chainedListener = chainedListener;
    }

    /**
     * Changes the summary text of the preference.
     * <p/>
     * The actual summary text depends on the value of the preference.
     *
     * @param preference the preference that has been changed
     * @param newValue the new preference value
     * @return true
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a String, and the summary is built from it because the old value is
        // still stored. The chained listener's result is ignored.
        summaryPreference.setSummary(PreferenceFactory.getSyncIntervalLabel(context, (String) newValue));
        chainedListener.onPreferenceChange(preference, newValue);
        return true;
    }
}
