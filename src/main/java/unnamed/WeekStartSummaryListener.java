package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A listener that updates the week start summary of a list preference when the value has changed.
 * It also chains up another event handler.
 *
 * @see ListPreference
 */
public final class WeekStartSummaryListener implements Preference.OnPreferenceChangeListener {

    final ListPreference summaryPreference;

    final Context context;

    final Preference.OnPreferenceChangeListener chainedListener;

    /**
     * Constructor.
     *
     * @param summaryPreference the preference to track changes to.
     * @param context the context
     * @param chainedListener an additional preference changed listener that should be called.
     */
    public WeekStartSummaryListener(ListPreference summaryPreference, Context context, Preference.OnPreferenceChangeListener chainedListener) {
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
        // The summary is built from newValue because the preference still holds its old value
        // during this callback; a non-String value throws ClassCastException.
        summaryPreference.setSummary(PreferenceFactory.getWeekStartLabel(context, (String )newValue));
        // The chained listener's result is ignored, so it cannot veto; the change is always
        // accepted once the summary is set.
        chainedListener.onPreferenceChange(preference, newValue);
        return true;
    }
}
