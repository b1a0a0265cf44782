package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Fetches one task by passing first and second to getTask in that order; the result is returned
 * unchanged.
 */
final class StringPairRemoteCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String first;
    final String second;

    StringPairRemoteCall(SyncCoordinator coordinator, RemoteApi api, String first, String second) {
        this.coordinator = coordinator;
        this.api = api;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.getTask(first, second);
    }
}
