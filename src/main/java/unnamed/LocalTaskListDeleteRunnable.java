/*
 * Removes a deleted list and its tasks from the local database; SyncCoordinator.pushTaskLists runs
 * it in a transaction, after any remote deletion.
 */
package unnamed;

final class LocalTaskListDeleteRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskListBean taskList;

    LocalTaskListDeleteRunnable(SyncCoordinator coordinator, TaskListBean taskList) {
        this.coordinator = coordinator;
        this.taskList = taskList;
    }

    @Override
    public final void run() {
        coordinator.database.taskListDao.delete(taskList);
        coordinator.database.taskDao.deleteByTaskList(taskList);
    }
}
