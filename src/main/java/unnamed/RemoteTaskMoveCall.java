/*
 * Moves a task on the server within the given remote list. It passes the task's googleId and the
 * parent and previous remote ids to RemoteApi.moveTask, and returns the reply untyped. The
 * googleId is read when call() runs, not at construction, so the task must have a remote id by
 * then.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class RemoteTaskMoveCall implements RemoteCall {
    final SyncCoordinator coordinator;
    final RemoteApi api;
    final String taskListGoogleId;
    final TaskBean task;
    final String parentGoogleId;
    final String previousGoogleId;

    RemoteTaskMoveCall(SyncCoordinator coordinator, RemoteApi api, String taskListGoogleId, TaskBean task, String parentGoogleId, String previousGoogleId) {
        this.coordinator = coordinator;
        this.api = api;
        this.taskListGoogleId = taskListGoogleId;
        this.task = task;
        this.parentGoogleId = parentGoogleId;
        this.previousGoogleId = previousGoogleId;
    }

    @Override
    public final Object call() throws GoogleJsonResponseException, UnsupportedEncodingException, IOException {
        return api.moveTask(taskListGoogleId, task.googleId, parentGoogleId, previousGoogleId);
    }
}
