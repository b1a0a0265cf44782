/*
 * Applies a clear-completed action to the local database. It resets the list's clearedSinceSync
 * flag, then hides every completed task in that list. Each hidden task's id and the list's id are
 * added to the sets the caller supplies.
 */
package unnamed;

import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Set;

final class LocalClearCompletedRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskListBean taskList;
    final Set taskIds;
    final Set taskListIds;

    LocalClearCompletedRunnable(SyncCoordinator coordinator, TaskListBean taskList, Set taskIds, Set taskListIds) {
        this.coordinator = coordinator;
        this.taskList = taskList;
        this.taskIds = taskIds;
        this.taskListIds = taskListIds;
    }

    @Override
    public final void run() {
        // Re-reads the list by id so that the update writes the current row, not the caller's
        // possibly older copy.
        TaskListBean local = coordinator.database.taskListDao.findById(taskList.id);

        local.clearedSinceSync = false;

        coordinator.database.taskListDao.update(local);

        for (TaskBean task : coordinator.database.taskDao.getCompleted(taskList.id)) {
            task.hidden = true;

            coordinator.database.taskDao.update(task);

            taskIds.add(new TaskImpl.TaskIdImpl(task.id));
            taskListIds.add(new TaskListImpl.TaskListIdImpl(taskList.id));
        }
    }
}
