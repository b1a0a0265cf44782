/*
 * Merges a single fetched remote task into the local list with the given id. It wraps the task in
 * a one-element list and delegates to SyncCoordinator.syncTasks. The caller's id sets are passed
 * through unchanged.
 */
package unnamed;

import com.google.api.services.tasks.model.Task;

import android.accounts.Account;

import java.util.Collections;
import java.util.Set;

final class RemoteTaskSyncRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final Set taskIds;
    final Set taskListIds;
    final Account account;
    final long taskListId;
    final Task remoteTask;

    RemoteTaskSyncRunnable(SyncCoordinator coordinator, Set taskIds, Set taskListIds, Account account, long taskListId, Task remoteTask) {
        this.coordinator = coordinator;
        this.taskIds = taskIds;
        this.taskListIds = taskListIds;
        this.account = account;
        this.taskListId = taskListId;
        this.remoteTask = remoteTask;
    }

    @Override
    public final void run() { SyncCoordinator.syncTasks(coordinator, taskIds, taskListIds, account, taskListId, Collections.singletonList(remoteTask)); }
}
