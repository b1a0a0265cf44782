package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A listener that updates the duration summary of a list preference when the value has changed.
 * An additional listener is chained up as well.
 *
 * @see ListPreference
 */
public final class SnoozeDurationSummaryListener implements Preference.OnPreferenceChangeListener {

    final ListPreference summaryPreference;

    final Context context;

    final Preference.OnPreferenceChangeListener chainedListener;

    public SnoozeDurationSummaryListener(ListPreference summaryPreference, Context context, Preference.OnPreferenceChangeListener chainedListener) {
        this.summaryPreference = summaryPreference;
        this.context = context;
        this.chainedListener = chainedListener;
    }

    /**
     * Shows the duration text for newValue, then forwards the change; the chained result is
     * ignored and the change is always accepted.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a String, or ClassCastException is thrown first.
        summaryPreference.setSummary(PreferenceFactory.getSnoozeDurationLabel(context, (String)newValue));
        chainedListener.onPreferenceChange(preference, newValue);
        return true;
    }

}
