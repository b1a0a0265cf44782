package unnamed;

final class LocalTaskMoveRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskBean task;
    final RemoteTask remoteTask;
    final TaskMove move;

    LocalTaskMoveRunnable(SyncCoordinator coordinator, TaskBean task, RemoteTask remoteTask, TaskMove move) {
        this.coordinator = coordinator;
        this.task = task;
        this.remoteTask = remoteTask;
        this.move = move;
    }

    /**
     * Records move.parentId as the synced parent without comparing lastModified; then the move
     * record is deleted as done.
     */
    @Override
    public final void run() {
        TaskBean local = coordinator.database.taskTable.findById(task.id);

        RemoteTaskConverter.applyEmailLink(remoteTask, local);

        local.syncedParent = move.parentId;

        coordinator.database.taskTable.update(local);
        coordinator.database.taskMoveTable.delete(move);
    }
}
