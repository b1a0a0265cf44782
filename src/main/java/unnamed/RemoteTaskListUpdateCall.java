/*
 * Sends a changed task list to the server via RemoteApi.updateTaskList, which receives only the
 * TaskList model. The reply comes back as an untyped Object, and IO errors propagate.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class RemoteTaskListUpdateCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final TaskList remoteTaskList;

    RemoteTaskListUpdateCall(SyncCoordinator coordinator, RemoteApi api, TaskList remoteTaskList) {
        this.coordinator = coordinator;
        this.api = api;
        this.remoteTaskList = remoteTaskList;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.updateTaskList(remoteTaskList);
    }
}
