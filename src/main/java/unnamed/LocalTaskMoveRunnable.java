/*
 * Records a finished remote move locally. It re-reads the task and copies the etag, position and
 * email link from the server reply. It sets syncedParent to the move's parent id, then saves the
 * task and deletes the move history entry.
 */
package unnamed;

import com.google.api.services.tasks.model.Task;

final class LocalTaskMoveRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskBean task;
    final Task remoteTask;
    final TaskMove move;

    LocalTaskMoveRunnable(SyncCoordinator coordinator, TaskBean task, Task remoteTask, TaskMove move) {
        this.coordinator = coordinator;
        this.task = task;
        this.remoteTask = remoteTask;
        this.move = move;
    }

    @Override
    public final void run() {
        TaskBean local = coordinator.database.taskDao.findById(task.id);

        RemoteTaskConverter.applyEmailLink(remoteTask, local);

        local.syncedParent = move.parentId;

        coordinator.database.taskDao.update(local);
        coordinator.database.historyDao.delete(move);
    }
}
