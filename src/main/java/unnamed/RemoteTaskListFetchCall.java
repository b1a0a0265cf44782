/*
 * Fetches all task lists through RemoteApi. As a raw RemoteCall it hands back the result of
 * fetchTaskLists as an Object, and IO failures reach the caller.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class RemoteTaskListFetchCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;

    RemoteTaskListFetchCall(SyncCoordinator coordinator, RemoteApi api) {
        this.coordinator = coordinator;
        this.api = api;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.fetchTaskLists();
    }
}
