/*
 * Maps between local TaskBean rows and the remote Task model. Outgoing tasks carry the id, title,
 * notes, status, the UTC completion and due times, and the synced etag. Incoming tasks overwrite
 * those fields and mark the row clean. TaskBeanUtils then refreshes the status, and the etag,
 * position and an optional email link are picked up.
 */
package unnamed;

import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;

import android.accounts.Account;

import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RemoteTaskConverter {
    public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");
    /**
     * matches() requires the whole URL to fit the pattern. Group 1 is therefore the lowercase
     * alphanumeric id after the fixed mail prefix. Any trailing text or uppercase letter makes the
     * match fail.
     */
    public static final Pattern EMAIL_LINK_PATTERN = Pattern.compile("https://mail\\.google\\.com/mail/#all/([0-9a-z]*)");

    public static TaskBean createLocalTask(Account account, Task task, long taskListId) {
        TaskBean local = new TaskBean();

        local.account = account.name;
        local.taskListId = taskListId;

        copyFromRemote(task, local);

        return local;
    }

    public static Task toRemoteTask(TaskBean local) {
        Task remote = new Task();

        remote.setId(local.googleId);
        remote.setTitle(local.title);
        remote.setNotes(local.notes);
        // Status comes only from isCompleted(). The completion time is sent separately and may be
        // null.
        remote.setStatus(local.isCompleted() ? "completed" : "needsAction");
        remote.setCompleted(local.completed != null ? new DateTime(local.completed, UTC_TIME_ZONE) : null);
        remote.setDue(local.dueDate != null ? new DateTime(local.dueDate, UTC_TIME_ZONE) : null);
        remote.setEtag(local.syncedEtag);

        return remote;
    }

    public static void copyFromRemote(Task remote, TaskBean local) {
        // These values are kept before being overwritten, so that refreshTaskStatus can compare
        // the old due date and reminder with the new ones.
        Date originalDueDate = local.dueDate;
        ReminderTime originalReminder = local.reminder;

        local.googleId = remote.getId();
        local.title = remote.getTitle();
        local.lastModified = new Date(remote.getUpdated().getValue());
        local.completed = remote.getCompleted() != null ? new Date(remote.getCompleted().getValue()) : null;
        local.dirty = false;
        local.dueDate = remote.getDue() != null ? new Date(remote.getDue().getValue()) : null;
        // A missing hidden flag counts as not hidden.
        local.hidden = remote.getHidden() != null && remote.getHidden();
        local.notes = remote.getNotes();
        local.syncedEtag = remote.getEtag();

        TaskBeanUtils.refreshTaskStatus(originalDueDate, originalReminder, local);

        applyEmailLink(remote, local);
    }

    public static boolean hasEmailLink(Task remote) {
        // Only the first link is examined; any later email link is ignored.
        return remote.getLinks() != null && remote.getLinks().size() > 0 && "email".equals(remote.getLinks().get(0).getType());
    }

    public static void applyEmailLink(Task remote, TaskBean local) {
        // The etag and position are refreshed on every call, whether or not a link is present.
        local.syncedEtag = remote.getEtag();
        local.syncedPosition = remote.getPosition();

        if (hasEmailLink(remote)) {
            String emailUrl = remote.getLinks().get(0).getLink();

            Matcher matcher = EMAIL_LINK_PATTERN.matcher(emailUrl);
            String emailId = matcher.matches() && matcher.groupCount() > 0 ? matcher.group(1) : null;

            if (emailId != null) {
                local.email = emailId;
                local.emailDescription = remote.getLinks().get(0).getDescription();
                return;
            }
        }

        // Reached when there is no first email link or its URL fails the pattern. A previously
        // stored link is then cleared.
        local.email = null;
        local.emailDescription = null;
    }
}
