/*
 * Records the server's reply to a task list upload in the local row, which is re-read by id.
 */
package unnamed;

import com.google.api.services.tasks.model.TaskList;

import java.util.Date;

final class LocalTaskListUpdateRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskListBean taskList;
    final TaskList remoteTaskList;
    final Date date;

    LocalTaskListUpdateRunnable(SyncCoordinator coordinator, TaskListBean taskList, TaskList remoteTaskList, Date date) {
        this.coordinator = coordinator;
        this.taskList = taskList;
        this.remoteTaskList = remoteTaskList;
        this.date = date;
    }

    @Override
    public final void run() {
        TaskListBean local = coordinator.database.taskListDao.findById(taskList.id);

        // An unchanged lastModified means no local edit happened during the upload. The server
        // copy is then taken wholesale, and the row is no longer dirty.
        if (local.lastModified.getTime() == taskList.lastModified.getTime()) {
            LocalTaskListConverter.copyFromRemoteList(remoteTaskList, local, date);

            coordinator.database.taskListDao.update(local);
        }
        else {
            // A local edit arrived meanwhile, so that edit and its dirty state are kept. Only the
            // remote id is stored, which links the row to the server list.
            local.googleId = remoteTaskList.getId();

            coordinator.database.taskListDao.update(local);
        }
    }
}
