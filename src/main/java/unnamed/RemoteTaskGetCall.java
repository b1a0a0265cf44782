/*
 * Wraps a single getTask request as a RemoteCall so that pushTasks can read a synced task's server
 * copy and compare its etag before sending local edits.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Fetches one task by its list's and its own googleId; the result is returned unchanged.
 */
final class RemoteTaskGetCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String taskListGoogleId;
    /**
     * pushTasks skips tasks without a googleId, so it never builds this call with a null here.
     */
    final String taskGoogleId;

    RemoteTaskGetCall(SyncCoordinator coordinator, RemoteApi api, String taskListGoogleId, String taskGoogleId) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskListGoogleId = taskListGoogleId;
        this.taskGoogleId = taskGoogleId;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        // Errors are not caught here: a 401 makes onPerformSync invalidate the token, and any
        // other failure ends the sync as an IO error.
        return api.getTask(taskListGoogleId, taskGoogleId);
    }
}
