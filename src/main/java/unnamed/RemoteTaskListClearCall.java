/*
 * Asks the remote service to clear a list by its server id; pushClearedTaskLists calls it only
 * when googleId is set, then runs the local clear.
 */
package unnamed;

import java.io.IOException;

final class RemoteTaskListClearCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final TaskListBean taskList;

    RemoteTaskListClearCall(SyncCoordinator coordinator, RemoteApi api, TaskListBean taskList) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskList = taskList;
    }

    @Override
    public final Object call() throws IOException {
        api.clearTaskList(taskList.googleId);
        return null;
    }
}
