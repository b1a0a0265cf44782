package unnamed;

import android.accounts.Account;
import android.os.AsyncTask;

import ch.teamtasks.tasks.MainActivity;

public final class SelectedAccountSaveTask extends AsyncTask<Void, Void, Void>
{
	final MainActivity activity;
	final Account account;

	public SelectedAccountSaveTask(MainActivity activity, Account account)
	{
		this.activity = activity;
		this.account = account;
	}
	
	@Override
	protected final Void doInBackground(Void... params)
	{
		// A null account is stored as an empty string. commit() blocks until the value is written,
		// so it runs in the background.
		MainActivity.getPreferences(activity).edit().putString("selected_account", account != null ? account.name : "").commit();
		return null;
	}
}
