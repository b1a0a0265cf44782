/*
 * Wraps the tasks client library in one service object whose requests all pass through initialize,
 * which adds the bearer token and registers this object as the response interceptor. The two fetch
 * methods loop over pages of up to 100 items until no next-page token comes back. The other
 * methods are single calls that throw IOException on failure. The clock check is guarded by
 * timeChecked, so it runs at most once per instance.
 */
package unnamed;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's calls to the remote tasks service through the client library, authorized with one
 * token. The root URL is the default preference ROOT_URL_KEY, else the library's. The first
 * response whose Date is more than TIME_WRONG_MS off this device's clock tells the sync listeners
 * that the time is wrong.
 */
public final class RemoteApi implements HttpRequestInitializer, HttpResponseInterceptor {
    public static final String ROOT_URL_KEY = "ch.teamtasks.tasks.settings.SYNC_ROOT_URL";
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long TIME_WRONG_MS = 10 * 60 * 1000;

    private final String authToken;
    private final SyncListenerRegistry syncListeners;
    private final Tasks service;
    /**
     * Set before parsing on the first dated response, so later responses are never checked again,
     * even if that parse fails.
     */
    private boolean timeChecked;

    public RemoteApi(Context context, String authToken, SyncListenerRegistry syncListeners) {
        this.authToken = authToken;
        this.syncListeners = syncListeners;
        // Read once here; a later change to the preference only affects RemoteApi objects built
        // afterwards.
        String rootUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(ROOT_URL_KEY, Tasks.DEFAULT_ROOT_URL);
        // Passing this as the request initializer makes initialize run for every request the
        // service builds.
        this.service = new Tasks.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), this)
                .setRootUrl(rootUrl).setApplicationName(context.getPackageName()).build();
    }

    @Override
    public final void initialize(HttpRequest request) {
        request.getHeaders().setAuthorization("Bearer " + authToken);
        request.setResponseInterceptor(this);
    }

    @Override
    public final void interceptResponse(HttpResponse response) {
        String date = response.getHeaders().getDate();
        // A response without a Date header leaves timeChecked false, so the next response is tried
        // instead.
        if (timeChecked || date == null) {
            return;
        }
        timeChecked = true;
        try {
            // Locale.US keeps English day and month names parseable whatever the device locale is.
            long serverTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date).getTime();
            // Absolute difference, so a clock that is ahead or behind both count; a gap of 601000
            // ms triggers, exactly 600000 does not.
            if (Math.abs(serverTime - System.currentTimeMillis()) > TIME_WRONG_MS) {
                syncListeners.notifyTimeWrong();
            }
        } catch (ParseException e) {
            // A parse failure is only printed and never retried.
            e.printStackTrace();
        }
    }

    public final List<TaskList> fetchTaskLists() throws IOException {
        List<TaskList> taskLists = new ArrayList<TaskList>();
        String pageToken = null;
        do {
            // A null pageToken on the first pass asks for the first page.
            TaskLists page = service.tasklists().list().setMaxResults(100L).setPageToken(pageToken).execute();
            // getItems can be null for an empty page; the loop still follows that page's next-page
            // token.
            if (page.getItems() != null) {
                taskLists.addAll(page.getItems());
            }
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        return taskLists;
    }

    /** All tasks of the list, deleted and hidden ones included; with updatedMin only those updated since. */
    public final List<Task> fetchTasks(String taskListId, DateTime updatedMin) throws IOException {
        List<Task> tasks = new ArrayList<Task>();
        String pageToken = null;
        do {
            // Deleted and hidden tasks are requested too, so the caller also receives tasks
            // removed or hidden on the server.
            Tasks.TasksOperations.List request = service.tasks().list(taskListId).setShowDeleted(true).setShowHidden(true)
                    .setMaxResults(100L).setPageToken(pageToken);
            if (updatedMin != null) {
                // Sent as an RFC 3339 string, the form the updatedMin parameter takes here.
                request.setUpdatedMin(updatedMin.toStringRfc3339());
            }
            com.google.api.services.tasks.model.Tasks page = request.execute();
            if (page.getItems() != null) {
                tasks.addAll(page.getItems());
            }
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        return tasks;
    }

    public final Task getTask(String taskListId, String taskId) throws IOException {
        return service.tasks().get(taskListId, taskId).execute();
    }

    /** parent and previous may be null: top level, first place. */
    public final Task insertTask(String taskListId, Task task, String parent, String previous) throws IOException {
        return service.tasks().insert(taskListId, task).setParent(parent).setPrevious(previous).execute();
    }

    public final Task moveTask(String taskListId, String taskId, String parent, String previous) throws IOException {
        return service.tasks().move(taskListId, taskId).setParent(parent).setPrevious(previous).execute();
    }

    /** Replaces the task's fields (an edited task). */
    public final Task updateTask(String taskListId, Task task) throws IOException {
        // The target is the task's own id, so task.getId() must already be set.
        return service.tasks().update(taskListId, task.getId(), task).execute();
    }

    public final void deleteTask(String taskListId, String taskId) throws IOException {
        service.tasks().delete(taskListId, taskId).execute();
    }

    public final TaskList insertTaskList(TaskList taskList) throws IOException {
        return service.tasklists().insert(taskList).execute();
    }

    public final TaskList updateTaskList(TaskList taskList) throws IOException {
        return service.tasklists().update(taskList.getId(), taskList).execute();
    }

    public final void deleteTaskList(String taskListId) throws IOException {
        service.tasklists().delete(taskListId).execute();
    }

    /** Hides the completed tasks of the list. */
    public final void clearTaskList(String taskListId) throws IOException {
        service.tasks().clear(taskListId).execute();
    }
}
