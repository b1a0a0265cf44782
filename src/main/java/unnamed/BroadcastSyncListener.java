/*
 * Reacts to task data changes by telling content observers about the task-list and task URIs that
 * were touched, then broadcasting a tasks-changed intent. Sync start and finish callbacks do
 * nothing.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.ContentProvider;

import java.util.Set;

final class BroadcastSyncListener implements DataChangeListener
{
	final ServiceLocator owner;
	final Context context;

	BroadcastSyncListener(ServiceLocator owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onDataChanged(Set<Account> accounts, Set<TaskListId> taskListIds, Set<TaskId> taskIds, SyncLayer source)
	{
		// Each URI is notified only when its id set is non-empty, so a change touching only tasks
		// leaves task-list observers alone.
		if (!taskListIds.isEmpty())
		{
			context.getContentResolver().notifyChange(ContentProvider.TASK_LISTS_URI, null);
		}
		if (!taskIds.isEmpty())
		{
			context.getContentResolver().notifyChange(ContentProvider.TASKS_URI, null);
		}
		
		// Sent on every call, even when both id sets are empty.
		final Intent intent = new Intent("ch.teamtasks.tasks.action.TASKS_CHANGED");
		context.sendBroadcast(intent);
	}

	@Override
	public final void onSyncStarted(Account account)
	{
	}

	@Override
	public final void onSyncFinished(Account account)
	{
	}
}
