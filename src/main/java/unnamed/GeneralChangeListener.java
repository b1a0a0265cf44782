package unnamed;

import android.os.Handler;
import android.preference.Preference;

/**
 * Reschedules the reminders after a general setting (default reminder, LED colour, snooze
 * duration ...) has changed. The preference stores the new value only after this returns, so
 * the refresh is posted.
 */
public final class GeneralChangeListener implements Preference.OnPreferenceChangeListener, Runnable {

	final ServiceLocator serviceLocator;
	final Handler handler;

	public GeneralChangeListener(ServiceLocator serviceLocator, Handler handler) {
		this.serviceLocator = serviceLocator;
		this.handler = handler;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		handler.post(this);
		return true;
	}

	@Override
	public final void run() {
		serviceLocator.getReminderScheduler().refresh();
	}
}
