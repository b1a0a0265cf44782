/*
 * Deletes one task on the server. It is addressed by the list's remote id and the task's googleId,
 * read when call() runs. Returns null because the delete yields no value.
 */
package unnamed;

import java.io.IOException;

final class RemoteTaskDeleteCall implements RemoteCall<Object> {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String taskListGoogleId;
    final TaskBean task;

    RemoteTaskDeleteCall(SyncCoordinator coordinator, RemoteApi api, String taskListGoogleId, TaskBean task) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskListGoogleId = taskListGoogleId;
        this.task = task;
    }

    @Override
    public final Object call() throws IOException {
        api.deleteTask(taskListGoogleId, task.googleId);
        return null;
    }
}
