package unnamed;

import android.os.Handler;
import android.preference.Preference;

/**
 * Adds or removes the periodic syncs after an account's sync setting has changed. The preference
 * stores the new value only after this returns, so the update is posted.
 */
public final class AccountChangeListener implements Preference.OnPreferenceChangeListener, Runnable {

	final ServiceLocator serviceLocator;
	final Handler handler;

	public AccountChangeListener(ServiceLocator serviceLocator, Handler handler) {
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
		serviceLocator.getSyncScheduler().updatePeriodicSyncs();
	}
}
