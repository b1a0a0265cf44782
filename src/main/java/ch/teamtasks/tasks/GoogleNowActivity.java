/*
 * Takes text shared through an intent's EXTRA_TEXT, hands it to a GoogleNowTaskTask and closes at
 * once without showing a screen. The static helpers read the services that onCreate stores in the
 * activity's fields, so they only work on an instance whose onCreate has run. findAccount picks
 * the saved account or else the first synced one, and findDefaultTaskListId picks that account's
 * primary list.
 */
package ch.teamtasks.tasks;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ch.teamtasks.tasks.data.TaskListId;

import unnamed.AccountFilter;
import unnamed.GoogleNowTaskTask;
import unnamed.ServiceLocator;
import unnamed.SyncStatusStore;
import unnamed.TaskList;
import unnamed.TaskRepository;

public class GoogleNowActivity extends Activity {

	private AccountFilter accountManager;

	private SharedPreferences preferences;

	private TaskRepository dataStore;

	private SyncStatusStore syncStatusStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
		accountManager = serviceLocator.getSecureStorage();
		dataStore = serviceLocator.getTaskService();
		syncStatusStore = serviceLocator.getSyncStatusStore();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if (text != null) {
			// The task receives this activity, and all of its fields are already set at this
			// point.
			new GoogleNowTaskTask(this).execute(text);
		}
		// This runs whether or not any text arrived, so an intent without EXTRA_TEXT just closes
		// the activity.
		finish();
	}

	public static Account findAccount(GoogleNowActivity activity) {
		// if user has already selected one - use that
		Account account = MainActivity.getSavedAccount(activity.preferences, activity.accountManager.getAccounts());
		// A null from getSavedAccount falls back to a scan, and the result stays null when no
		// account is synced.
		if (account == null) {
			// otherwise use first available synced account
			for (Account available : activity.accountManager.getAccounts()) {
				if (activity.syncStatusStore.isSynced(available)) {
					account = available;
					break;
				}
			}
		}
		return account;
	}

	/**
	 * Returns the id of the first list for the account whose isPrimary flag is set, or null when
	 * there is none.
	 */
	public static TaskListId findDefaultTaskListId(GoogleNowActivity activity, Account account) {
		// find a suitable new tasks list
		TaskListId defaultListId = null;
		for (TaskList list : activity.dataStore.getTaskListsForAccount(account)) {
			if (list.isPrimary()) {
				defaultListId = list.getTaskListId();
				break;
			}
		}
		return defaultListId;
	}
	
	public static TaskRepository getDataStore(GoogleNowActivity activity) {
		return activity.dataStore;
	}
}
