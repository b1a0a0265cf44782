/*
 * Creates a task list on the server from the given TaskList model via RemoteApi.insertTaskList.
 * The reply is returned as an untyped Object, and IO errors propagate unchanged to whoever runs
 * the call.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class RemoteTaskListInsertCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final TaskList remoteTaskList;

    RemoteTaskListInsertCall(SyncCoordinator coordinator, RemoteApi api, TaskList remoteTaskList) {
        this.coordinator = coordinator;
        this.api = api;
        this.remoteTaskList = remoteTaskList;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.insertTaskList(remoteTaskList);
    }
}
