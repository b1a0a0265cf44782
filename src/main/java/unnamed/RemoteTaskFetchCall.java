/*
 * Fetches the tasks of one remote task list through RemoteApi, passing the list's remote id and
 * the given DateTime unchanged. As a raw RemoteCall it returns whatever fetchTasks yields, typed
 * as Object, and IO failures propagate to the caller.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class RemoteTaskFetchCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String googleId;
    final DateTime dateTime;

    RemoteTaskFetchCall(SyncCoordinator coordinator, RemoteApi api, String googleId, DateTime dateTime) {
        this.coordinator = coordinator;
        this.api = api;
        this.googleId = googleId;
        this.dateTime = dateTime;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.fetchTasks(googleId, dateTime);
    }
}
