/*
 * Records the server's reply to a task upload. The local row gets the remote id, etag, position,
 * email link and synced parent, and the handled move record is deleted.
 */
package unnamed;

import com.google.api.services.tasks.model.Task;

import java.util.Date;

final class LocalTaskUpdateRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskBean task;
    final Task remoteTask;
    final String parentGoogleId;
    final TaskMove move;

    LocalTaskUpdateRunnable(SyncCoordinator coordinator, TaskBean task, Task remoteTask, String parentGoogleId, TaskMove move) {
        this.coordinator = coordinator;
        this.task = task;
        this.remoteTask = remoteTask;
        this.parentGoogleId = parentGoogleId;
        this.move = move;
    }

    @Override
    public final void run() {
        TaskBean local = coordinator.database.taskDao.findById(task.id);

        // The row becomes clean and takes the server's update time only when no local edit
        // happened since the upload was built. Otherwise it stays dirty.
        if (local.lastModified.getTime() == task.lastModified.getTime()) {
            local.dirty = false;
            local.lastModified = new Date(remoteTask.getUpdated().getValue());
        }

        local.googleId = remoteTask.getId();

        RemoteTaskConverter.applyEmailLink(remoteTask, local);

        // Holds the local id of the parent, looked up by its remote id, or -1 when the task has no
        // parent.
        local.syncedParent = parentGoogleId != null
                ? coordinator.database.taskDao.getIdByGoogleId(parentGoogleId)
                : -1L;

        coordinator.database.taskDao.update(local);
        coordinator.database.historyDao.delete(move);
    }
}
