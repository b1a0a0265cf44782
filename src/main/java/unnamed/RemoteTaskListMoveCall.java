package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

/**
 * Fetches the tasks of the list with this googleId, passing dateTime to fetchTasks, and returns
 * the result.
 */
final class RemoteTaskListMoveCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String googleId;
    final DateTimeWithZone dateTime;

    RemoteTaskListMoveCall(SyncCoordinator coordinator, RemoteApi api, String googleId, DateTimeWithZone dateTime) {
        this.coordinator = coordinator;
        this.api = api;
        this.googleId = googleId;
        this.dateTime = dateTime;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, ApiException {
        return api.fetchTasks(googleId, dateTime);
    }
}
