/*
 * On a background thread, refreshes reminders and then updates periodic syncs, reaching both
 * services through the owning runnable's activity.
 */
package unnamed;

import android.os.AsyncTask;

import ch.teamtasks.tasks.MainActivity;

final class SyncTask extends AsyncTask<Void, Void, Void>
{
	final SyncRunnable owner;

	SyncTask(SyncRunnable syncRunnable)
	{
		this.owner = syncRunnable;
	}
	
	@Override
	protected final Void doInBackground(Void... params)
	{
		MainActivity.getReminderScheduler(owner.activity).refresh();
		MainActivity.getSyncScheduler(owner.activity).updatePeriodicSyncs();
		return null;
	}
}
