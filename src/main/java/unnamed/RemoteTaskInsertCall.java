/*
 * Creates one task on the server inside the given remote list. The Task model, together with the
 * parent and previous remote ids, is passed unchanged to RemoteApi.insertTask. The reply is
 * returned as an untyped Object, and any GoogleJsonResponseException or other IOException
 * propagates to whoever runs the call.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.tasks.model.Task;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class RemoteTaskInsertCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String taskListGoogleId;
    final Task remoteTask;
    final String parentGoogleId;
    final String previousGoogleId;

    RemoteTaskInsertCall(SyncCoordinator coordinator, RemoteApi api, String taskListGoogleId, Task remoteTask, String parentGoogleId, String previousGoogleId) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskListGoogleId = taskListGoogleId;
        this.remoteTask = remoteTask;
        this.parentGoogleId = parentGoogleId;
        this.previousGoogleId = previousGoogleId;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.insertTask(taskListGoogleId, remoteTask, parentGoogleId, previousGoogleId);
    }
}
