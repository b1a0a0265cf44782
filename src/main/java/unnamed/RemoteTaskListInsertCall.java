package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

/**
 * Creates a list on the server and returns whatever insertTaskList gives back, unchanged.
 */
final class RemoteTaskListInsertCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final RemoteTaskList remoteTaskList;

    RemoteTaskListInsertCall(SyncCoordinator coordinator, RemoteApi api, RemoteTaskList remoteTaskList) {
        this.coordinator = coordinator;
        this.api = api;
        this.remoteTaskList = remoteTaskList;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, ApiException {
        return api.insertTaskList(remoteTaskList);
    }
}
