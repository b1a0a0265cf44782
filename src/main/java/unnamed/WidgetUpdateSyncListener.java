/*
 * Registered with the change dispatcher by ServiceLocator, it forwards the changed task-list ids
 * of each data change to the widget provider that WidgetProviderFactory creates.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

/**
 * Updates home screen widgets on every data change. Sync starts and ends are ignored.
 */
final class WidgetUpdateSyncListener implements DataChangeListener
{
	final ServiceLocator owner;
	final Context context;

	WidgetUpdateSyncListener(ServiceLocator owner, Context context)
	{
		this.owner = owner;
		this.context = context;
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
		// Only the task-list set is passed on; the accounts, task ids and source are ignored, and
		// the factory is asked for a provider on every change.
		WidgetProviderFactory.create().updateWidgetsForTaskLists(this.context, taskListIds);
	}
}
