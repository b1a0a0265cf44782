package unnamed;

import android.accounts.Account;
import android.content.ContentResolver;
import android.preference.ListPreference;
import android.preference.Preference;

/**
 * A listener that enables or disables the dependent {@link #summaryPreference} when the value has changed
 * and switches the automatic sync of the account accordingly.
 * An additional listener is also chained up.
 *
 * @see ListPreference
 * @see SyncScheduler
 */
public final class SyncToggleListener implements Preference.OnPreferenceChangeListener {

    final ListPreference summaryPreference;

    final SyncScheduler syncSettings;

    final Account account;

    final Preference.OnPreferenceChangeListener chainedListener;

    /**
     * Constructor.
     *
     * @param summaryPreference the preference being tracked
     * @param syncSettings the sync settings
     * @param account the account
     * @param chainedListener the additional chained listener
     */
    public SyncToggleListener(ListPreference summaryPreference, SyncScheduler syncSettings, Account account, Preference.OnPreferenceChangeListener chainedListener) {
        this.summaryPreference = summaryPreference;
        this.syncSettings = syncSettings;
        this.account = account;
        this.chainedListener = chainedListener;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean; the dependent preference is usable only while automatic sync
        // is on.
        summaryPreference.setEnabled((Boolean) newValue);
        // Switches automatic sync for this account and the "ch.teamtasks.tasks" authority to match
        // the new value, before the chained listener runs.
        ContentResolver.setSyncAutomatically(account, "ch.teamtasks.tasks", (Boolean) newValue);
        chainedListener.onPreferenceChange(preference, newValue);
        // Always accepted, whatever the chained listener returns.
        return true;
    }

}
