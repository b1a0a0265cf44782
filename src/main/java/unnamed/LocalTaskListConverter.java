/*
 * Converts between local task list rows and the remote TaskList model. Only the id and title go
 * out. An incoming list overwrites the id, title and server time.
 */
package unnamed;

import com.google.api.services.tasks.model.TaskList;

import java.util.Date;

public final class LocalTaskListConverter {
    public static TaskList toRemoteTaskList(TaskListBean local) {
        TaskList remote = new TaskList();

        remote.setId(local.googleId);
        remote.setTitle(local.title);

        return remote;
    }

    public static void copyFromRemoteList(TaskList remote, TaskListBean local,
                                          Date date) {
        // Clearing dirty marks the row as matching the server. The one-day fallback below equals
        // 86,400,000 ms.
        local.dirty = false;
        local.googleId = remote.getId();
        local.title = remote.getTitle();
        // Without a server timestamp, fall back to one day before the given date
        local.updatedOnServer = remote.getUpdated() != null ? new Date(remote.getUpdated().getValue()) : new Date(date.getTime() - (60 * 60 * 24 * 1000));
    }
}
