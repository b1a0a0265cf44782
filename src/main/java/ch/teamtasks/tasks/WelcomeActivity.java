package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import ch.teamtasks.tasks.view.widget.WelcomeView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import unnamed.AccountFilter;
import unnamed.AccountReadyCallback;
import unnamed.ActivityClasses;
import unnamed.AdSettings;
import unnamed.AuthTokenCallback;
import unnamed.BlankDialogFragment;
import unnamed.ContinueCallback;
import unnamed.ThemeHost;
import unnamed.LayoutIds;
import unnamed.ViewIds;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.SyncScheduler;
import unnamed.ThemeUtils;

public class WelcomeActivity extends SherlockFragmentActivity implements ThemeHost, AccountReadyCallback, AuthTokenCallback, ContinueCallback {

	private WelcomeView welcomeView;

	private AccountFilter accountManager;

	private SharedPreferences preferences;

	private SyncScheduler accountSync;

	private AdSettings dataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
		accountManager = serviceLocator.getSecureStorage();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		accountSync = serviceLocator.getSyncScheduler();
		dataStore = serviceLocator.getAdSettings();
		
		setContentView(LayoutIds.activityWelcome);
		welcomeView = (WelcomeView) findViewById(ViewIds.welcomeView);
		Account[] accounts = accountManager.getAccounts();
		// finish only schedules closing, so the rest of onCreate still runs and the continue
		// listener is set even when there are no accounts.
		if (accounts.length == 0) {
			// there are no accounts on this device
			Toast.makeText(this, StringIds.noAccountsAvailable, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// there are some accounts on this device - offer them to the user in the welcome view
			welcomeView.setAccounts(accounts);
		}
		welcomeView.setContinueListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isDarkTheme() {
		// True only while the dark theme is active.
		return ThemeUtils.isDarkTheme(this);
	}

	/** {@inheritDoc} */
	@Override
	public final void onAccountSelected(Account account) {
		// an account is ready to be used - load the auth token for that account!
		accountManager.requestAuthToken(account, this, this, this);
		// show a dialog fragment while the auth token is requested
		new BlankDialogFragment().show(getSupportFragmentManager(), "RequestingAuthTokenDialogFragment");
	}

	/** {@inheritDoc} */
	@Override
	public final void onAuthTokenFailed() {
		// we did not get an auth token - so we dismiss the requesting dialog fragment
		SherlockDialogFragment dialog = (SherlockDialogFragment) this.getSupportFragmentManager().findFragmentByTag("RequestingAuthTokenDialogFragment");
		// The tag must match the one used when the dialog is shown in onAccountSelected. The
		// dialog may already be gone, hence the null check.
		if (dialog != null) {
			// Allows dismissal even after the activity state has been saved, where a plain dismiss
			// would throw.
			dialog.dismissAllowingStateLoss();
		}
		// and notify user about the failure
		Toast.makeText(this, this.getString(StringIds.authTokenFailed), Toast.LENGTH_SHORT).show();
	}

	/** {@inheritDoc} */
	@Override
	public final void onAccountReady(Account account) {
		// commit writes synchronously, so the flag is stored before the next activity starts.
		preferences.edit().putBoolean("welcome_shown", true).commit();

        // This must be read before setSyncAutomatically below turns sync on. Otherwise every
        // account would skip the ads screen.
        if (!ContentResolver.getSyncAutomatically(account, "ch.teamtasks.tasks")) {
            // sync is not yet enabled for this account - record the start of the ad-free period and show the ads screen
            dataStore.storeEncryptedSetting("ch.teamtasks.tasks.setting.ads.AD_FREE_STARTED", Long.toString(System.currentTimeMillis()));
            // Both ad settings are stored as strings: the start as epoch milliseconds, the expiry
            // flag as "false".
            dataStore.storeEncryptedSetting("ch.teamtasks.tasks.setting.ads.AD_EXPIRED", Boolean.toString(false));

            final Intent intent = new Intent(this.getApplicationContext(), WelcomeAdsActivity.class);
            intent.putExtra("ch.teamtasks.tasks.arguments.account", account);
            startActivity(intent);
        } else {
            final Intent intent = new Intent(getApplicationContext(), ActivityClasses.mainActivityClass);
            intent.putExtra("ch.teamtasks.tasks.arguments.account", account);
            startActivity(intent);
        }

		ContentResolver.setSyncAutomatically(account, "ch.teamtasks.tasks", true);
		accountSync.setUpSync(account);
		
		// Avoids queuing a second sync when one is already pending for the account.
		if (!SyncScheduler.isSyncPending(account)) {
			accountSync.requestSync(account);
		}
		this.finish();
	}
}
