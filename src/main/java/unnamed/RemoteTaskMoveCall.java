package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

/**
 * Creates a task on the server under the given parent, after the given previous sibling. Either id
 * may be null, as insertTask allows.
 */
final class RemoteTaskMoveCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String taskListGoogleId;
    final RemoteTask remoteTask;
    final String parentGoogleId;
    final String previousGoogleId;

    RemoteTaskMoveCall(SyncCoordinator coordinator, RemoteApi api, String taskListGoogleId, RemoteTask remoteTask, String parentGoogleId, String previousGoogleId) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskListGoogleId = taskListGoogleId;
        this.remoteTask = remoteTask;
        this.parentGoogleId = parentGoogleId;
        this.previousGoogleId = previousGoogleId;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, ApiException {
        return api.insertTask(taskListGoogleId, remoteTask, parentGoogleId, previousGoogleId);
    }
}
