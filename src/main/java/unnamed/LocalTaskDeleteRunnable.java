/*
 * Removes a task row from the local database. When a pending move record is given, that history
 * entry is deleted too; a null move skips this second step.
 */
package unnamed;

final class LocalTaskDeleteRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskBean task;
    final TaskMove move;

    LocalTaskDeleteRunnable(SyncCoordinator coordinator, TaskBean task, TaskMove move) {
        this.coordinator = coordinator;
        this.task = task;
        this.move = move;
    }

    @Override
    public final void run() {
        coordinator.database.taskDao.delete(task);
        if (move != null) { coordinator.database.historyDao.delete(move); }
    }
}
