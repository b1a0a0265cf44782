/*
 * When run, starts a background SyncTask that reaches services through this runnable's activity.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

public final class SyncRunnable implements Runnable
{
	final MainActivity activity;

	public SyncRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		new SyncTask(this).execute();
	}
}
