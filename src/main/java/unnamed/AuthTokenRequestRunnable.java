package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.MainActivity;

public final class AuthTokenRequestRunnable implements Runnable
{
	final MainActivity activity;
	final Account account;

	public AuthTokenRequestRunnable(MainActivity activity, Account account)
	{
		this.activity = activity;
		this.account = account;
	}
	
	@Override
	public final void run()
	{
		// The activity fills all three trailing arguments of requestAuthToken, so it must match each
		// parameter type. A null account is passed through as is.
		MainActivity.getAccountFilter(activity).requestAuthToken(account, activity, activity, activity);
	}
}
