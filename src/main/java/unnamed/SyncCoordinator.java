package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sync adapter. One sync of an account pushes the local list changes, then the task changes
 * (edits, then inserts, moves and deletions in the order they were made), then the cleared lists;
 * then it pulls the remote lists and the tasks updated since the last sync, and records the result.
 */
public final class SyncCoordinator extends AbstractThreadedSyncAdapter {
    final Context context;
    final ServiceLocator serviceLocator;
    final AccountFilter accountFilter;
    final TaskDatabase database;
    final RemoteTaskConverter taskConverter;
    final LocalTaskListConverter taskListConverter;
    final ListenerRegistry listenerRegistry;
    final SyncStatusStore syncStatus;
    final SyncScheduler syncScheduler;
    final SyncListenerRegistry syncListeners;

    /** Set for a sync while the "forceResync" preference is set: every list and task is pulled again. */
    boolean forceResync;

    public SyncCoordinator(Context context, ServiceLocator serviceLocator, AccountFilter accountFilter, TaskDatabase database,
                           RemoteTaskConverter taskConverter, LocalTaskListConverter taskListConverter, ListenerRegistry listenerRegistry,
                           SyncStatusStore syncStatus, SyncScheduler syncScheduler, SyncListenerRegistry syncListeners) {
        super(context, false);
        this.context = context;
        this.serviceLocator = serviceLocator;
        this.accountFilter = accountFilter;
        this.database = database;
        this.taskConverter = taskConverter;
        this.taskListConverter = taskListConverter;
        this.listenerRegistry = listenerRegistry;
        this.syncStatus = syncStatus;
        this.syncScheduler = syncScheduler;
        this.syncListeners = syncListeners;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // Accounts become syncable only through SyncScheduler.setUpSync.
        if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE)) {
            return;
        }
        Set<TaskId> taskIds = new HashSet<TaskId>();
        Set<TaskListId> taskListIds = new HashSet<TaskListId>();
        boolean failed = true;
        String token = null;

        syncStatus.markSyncing(account);
        // Tells the listeners that the account's sync started.
        listenerRegistry.notifySyncStarted(account);
        // This sync takes along the changes the pending alarm was set for.
        syncScheduler.alarmManager.cancel(syncScheduler.createSyncIntent(account));
        try {
            token = accountFilter.getAuthToken(account);
            if (token == null) {
                syncResult.stats.numAuthExceptions++;
                return;
            }
            forceResync = syncStatus.prefs.getBoolean("ch.teamtasks.tasks.settings.forceResync", false);
            RemoteApi api = ServiceLocator.createRemoteApi(token, context);
            Date syncDate = new Date();
            // The lists' server times from the last sync: pushing a list moves them on.
            Map<String, Date> lastUpdates = new HashMap<String, Date>();
            for (TaskListBean taskList : database.taskListDao.getByAccount(account)) {
                lastUpdates.put(taskList.googleId, taskList.updatedOnServer);
            }

            pushTaskLists(api, account, syncDate);
            pushTasks(api, account, taskIds, taskListIds);
            pushClearedTaskLists(api, account, taskIds, taskListIds);
            pull(api, account, syncDate, lastUpdates, taskIds, taskListIds);

            syncStatus.prefs.edit().putBoolean("synced" + account.name, true)
                    .putLong("last_synced" + account.name, System.currentTimeMillis())
                    .remove("ch.teamtasks.tasks.settings.forceResync").commit();
            failed = false;
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
            if (e.getStatusCode() == 401) {
                // The token was refused: it is dropped, so the account must be authorized again.
                accountFilter.invalidateAuthToken(account, token);
                syncResult.stats.numAuthExceptions++;
            } else {
                syncResult.stats.numIoExceptions++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
        } catch (RuntimeException e) {
            e.printStackTrace();
            syncResult.databaseError = true;
        } finally {
            syncStatus.setSyncFailed(account, failed);
            syncStatus.unmarkSyncing(account);
            listenerRegistry.notifyDataChanged(Collections.singleton(account), taskListIds, taskIds, SyncLayer.SYNC_LAYER);
            if (failed) {
                // Tells the listeners that the sync failed.
                syncListeners.notifySyncFailed();
            }
            // Tells the listeners that the account's sync ended.
            listenerRegistry.notifySyncFinished(account);
        }
    }

    /** Deleted lists go, new lists are created, renamed lists are updated. */
    private void pushTaskLists(RemoteApi api, Account account, Date syncDate) throws IOException {
        for (TaskListBean taskList : database.taskListDao.getDirtyByAccount(account)) {
            if (taskList.deleted) {
                if (taskList.googleId != null) {
                    new RemoteTaskListDeleteCall(this, api, taskList).call();
                }
                runInTransaction(new LocalTaskListDeleteRunnable(this, taskList));
            } else {
                TaskList remote = LocalTaskListConverter.toRemoteTaskList(taskList);
                remote = (TaskList) (taskList.googleId == null
                        ? new RemoteTaskListInsertCall(this, api, remote).call()
                        : new RemoteTaskListUpdateCall(this, api, remote).call());
                runInTransaction(new LocalTaskListUpdateRunnable(this, taskList, remote, syncDate));
            }
        }
    }

    private void pushTasks(RemoteApi api, Account account, Set<TaskId> taskIds, Set<TaskListId> taskListIds) throws IOException {
        TaskTable taskDao = database.taskDao;

        // Edits of synced tasks go first, while the server copies still carry the etags of the last
        // sync: one changed on the server since then wins if it was changed later.
        for (TaskBean dirty : taskDao.getDirtyByAccount(account)) {
            TaskBean task = taskDao.findById(dirty.id);
            if (task == null || !task.dirty || task.deleted || task.googleId == null) {
                continue;
            }
            String taskListGoogleId = database.taskListDao.getGoogleId(task.taskListId);
            Task remote = (Task) new RemoteTaskGetCall(this, api, taskListGoogleId, task.googleId).call();
            if (ObjectUtils.equalsNullable(remote.getEtag(), task.syncedEtag) || remote.getUpdated().getValue() <= task.lastModified.getTime()) {
                remote = api.updateTask(taskListGoogleId, RemoteTaskConverter.toRemoteTask(task));
            }
            runInTransaction(new RemoteTaskSyncRunnable(this, taskIds, taskListIds, account, task.taskListId, remote));
        }

        // Then the recorded insertions, moves and deletions, oldest first.
        for (TaskMove move : database.historyDao.getByAccount(account)) {
            TaskBean task = taskDao.findById(move.taskId);
            if (task == null) {
                continue;
            }
            String taskListGoogleId = database.taskListDao.getGoogleId(task.taskListId);
            if (task.deleted) {
                if (task.googleId != null) {
                    new RemoteTaskDeleteCall(this, api, taskListGoogleId, task).call();
                }
                runInTransaction(new LocalTaskDeleteRunnable(this, task, move));
                continue;
            }
            String parentGoogleId = move.parentId != TaskTreeBuilder.noParentId ? taskDao.getGoogleId(move.parentId) : null;
            String previousGoogleId = move.previousId != TaskTreeBuilder.noParentId ? taskDao.getGoogleId(move.previousId) : null;
            if (task.googleId == null) {
                Task remote = (Task) new RemoteTaskInsertCall(this, api, taskListGoogleId, RemoteTaskConverter.toRemoteTask(task), parentGoogleId, previousGoogleId).call();
                runInTransaction(new LocalTaskUpdateRunnable(this, task, remote, parentGoogleId, move));
            } else {
                Task remote = (Task) new RemoteTaskMoveCall(this, api, taskListGoogleId, task, parentGoogleId, previousGoogleId).call();
                runInTransaction(new LocalTaskMoveRunnable(this, task, remote, move));
            }
        }
    }

    private void pushClearedTaskLists(RemoteApi api, Account account, Set<TaskId> taskIds, Set<TaskListId> taskListIds) throws IOException {
        for (TaskListBean taskList : database.taskListDao.getClearedByAccount(account)) {
            if (taskList.googleId != null) {
                new RemoteTaskListClearCall(this, api, taskList).call();
            }
            runInTransaction(new LocalClearCompletedRunnable(this, taskList, taskIds, taskListIds));
        }
    }

    /** Fetches all lists and, per list, the tasks updated since its server time of the last sync. */
    @SuppressWarnings("unchecked")
    private void pull(RemoteApi api, Account account, Date syncDate, Map<String, Date> lastUpdates, Set<TaskId> taskIds, Set<TaskListId> taskListIds) throws IOException {
        List<TaskList> remoteTaskLists = (List<TaskList>) new RemoteTaskListFetchCall(this, api).call();
        List<Pair<String, List<Task>>> tasksByTaskList = new ArrayList<Pair<String, List<Task>>>();
        for (TaskList remoteTaskList : remoteTaskLists) {
            Date lastUpdate = lastUpdates.get(remoteTaskList.getId());
            DateTime updatedMin = lastUpdate == null || forceResync ? null : new DateTime(lastUpdate, RemoteTaskConverter.UTC_TIME_ZONE);
            List<Task> remoteTasks = (List<Task>) new RemoteTaskFetchCall(this, api, remoteTaskList.getId(), updatedMin).call();
            tasksByTaskList.add(Pair.create(remoteTaskList.getId(), remoteTasks));
        }
        // The service lists the default list first.
        String primaryGoogleId = remoteTaskLists.isEmpty() ? null : remoteTaskLists.get(0).getId();
        runInTransaction(new TaskListSyncRunnable(this, account, remoteTaskLists, tasksByTaskList, taskListIds, taskIds, primaryGoogleId, syncDate));
    }

    /**
     * Merges remote tasks into the local list: deleted ones go, new ones are added, changed ones
     * (other etag) are copied unless the local task was edited later; then parents are linked.
     */
    @SuppressWarnings("unchecked")
    static void syncTasks(SyncCoordinator coordinator, Set taskIds, Set taskListIds, Account account, long taskListId, List<Task> remoteTasks) {
        TaskTable taskDao = coordinator.database.taskDao;
        List<TaskBean> changed = new ArrayList<TaskBean>();
        List<String> parentGoogleIds = new ArrayList<String>();

        for (Task remote : remoteTasks) {
            TaskBean local = taskDao.findByGoogleId(remote.getId());
            if (remote.getDeleted() != null && remote.getDeleted()) {
                if (local != null) {
                    taskDao.delete(local);
                    taskIds.add(new TaskImpl.TaskIdImpl(local.id));
                    taskListIds.add(new TaskListImpl.TaskListIdImpl(local.taskListId));
                }
                continue;
            }
            if (local == null) {
                local = RemoteTaskConverter.createLocalTask(account, remote, taskListId);
                taskDao.insert(local);
            } else if (!coordinator.forceResync && ObjectUtils.equalsNullable(remote.getEtag(), local.syncedEtag)
                    || local.dirty && local.lastModified != null && local.lastModified.getTime() >= remote.getUpdated().getValue()) {
                continue;
            } else {
                RemoteTaskConverter.copyFromRemote(remote, local);
                local.taskListId = taskListId;
            }
            changed.add(local);
            parentGoogleIds.add(remote.getParent());
            taskIds.add(new TaskImpl.TaskIdImpl(local.id));
            taskListIds.add(new TaskListImpl.TaskListIdImpl(taskListId));
        }

        // Parents are linked once all tasks exist, since a parent may come after its child.
        for (int i = 0; i < changed.size(); i++) {
            TaskBean local = changed.get(i);
            local.syncedParent = parentGoogleIds.get(i) != null ? taskDao.getIdByGoogleId(parentGoogleIds.get(i)) : TaskTreeBuilder.noParentId;
            taskDao.update(local);
        }
    }

    /** Runs the runnable in a database transaction and waits for it; its failure ends the sync. */
    private void runInTransaction(Runnable runnable) {
        final RuntimeException[] failure = new RuntimeException[1];
        database.runInTransaction(runnable, true, new TransactionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RuntimeException e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
