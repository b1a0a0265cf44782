package unnamed;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.Restartable;

/**
 * A listener for restartable preferences.
 */
public final class PreferenceRestartListener implements Preference.OnPreferenceChangeListener {

	final Restartable restartable;
	final Context context;

	public PreferenceRestartListener(Restartable restartable, Context context) {
		this.restartable = restartable;
		this.context = context;
	}

	/**
	 * Notifies that the preference must restart the activity.
	 *
	 * @param preference the preference that has changed
	 * @param newValue the new preference value
	 * @return true
	 * @see Restartable
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		restartable.restart();

		// refresh the widgets once the change has been handled
		new Handler().post(new DeferredRefreshTask(this));
		// Returning true lets the preference store newValue; the posted widget refresh runs later
		// on this thread's looper, after that store.
		return true;
	}
}
