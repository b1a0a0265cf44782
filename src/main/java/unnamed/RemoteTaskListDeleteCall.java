/*
 * Deletes one task list on the server by the googleId it holds when call() runs. Returns null
 * because the delete has no result.
 */
package unnamed;

import java.io.IOException;

final class RemoteTaskListDeleteCall implements RemoteCall<Object> {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final TaskListBean taskList;

    RemoteTaskListDeleteCall(SyncCoordinator coordinator, RemoteApi api, TaskListBean taskList) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskList = taskList;
    }

    @Override
    public final Object call() throws IOException {
        api.deleteTaskList(taskList.googleId);
        return null;
    }
}
