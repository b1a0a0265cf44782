package unnamed;

import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A listener that shows the current value of a list preference in the summary text.
 */
public final class PreferenceValueListener implements Preference.OnPreferenceChangeListener {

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
		// newValue must be a String; the summary uses it because the stored value is updated only
		// after this returns true.
		PreferenceFactory.updateRingtoneSummary(preference, (String)newValue);
		return true;
	}
}
