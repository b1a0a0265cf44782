package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

/**
 * Refreshes the ReminderScheduler on every data change. Sync starts and ends are ignored.
 */
final class RefreshSyncListener implements DataChangeListener
{
	final ServiceLocator owner;
	final ReminderScheduler reminderScheduler;

	RefreshSyncListener(ServiceLocator owner, ReminderScheduler reminderScheduler)
	{
		this.owner = owner;
		this.reminderScheduler = reminderScheduler;
	}
	
	@Override
	public final void onSyncStarted(Account account)
	{
	}

	@Override
	public final void onSyncFinished(Account account)
	{
	}

	@Override
	public final void onDataChanged(Set<Account> accounts, Set<TaskListId> taskListIds, Set<TaskId> taskIds, SyncLayer source)
	{
		// Runs regardless of which accounts, lists or tasks changed, or which layer reported them.
		reminderScheduler.refresh();
	}
}
