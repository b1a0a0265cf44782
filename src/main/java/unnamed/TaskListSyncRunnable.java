/*
 * Reconciles one account's local task lists with the fetched remote lists, matched by remote id,
 * then merges each list's fetched tasks. Unknown lists are inserted, clean ones are overwritten
 * and dirty ones are left alone. Local lists whose remote id is absent from the fetch are deleted
 * along with their tasks. Each added, renamed or deleted list is recorded in changedTaskListIds.
 */
package unnamed;

import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.common.collect.Maps;

import android.accounts.Account;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Syncs a fetched batch of remote task lists (and their tasks by list) into the local database. */
final class TaskListSyncRunnable implements Runnable {
    final SyncCoordinator coordinator;
    final TaskTable taskTable;
    final TaskListTable taskListTable;
    final Account account;

    /**
     * Maps each remote list id to its local id. run() fills it in the list pass before
     * syncTasksByTaskList reads it, so that order must hold.
     */
    final Map<String, Long> localIdsByGoogleId = Maps.newHashMap();
    final List<TaskList> remoteTaskLists;
    final Set<TaskId> changedTaskIds;
    final Set<TaskListId> changedTaskListIds;
    final String primaryGoogleId;
    final List<Pair<String, List<Task>>> tasksByTaskList;
    final Date syncDate;

    public TaskListSyncRunnable(SyncCoordinator coordinator, Account account,
                                List<TaskList> remoteTaskLists,
                                List<Pair<String, List<Task>>> tasksByTaskList,
                                Set<TaskListId> changedTaskListIds,
                                Set<TaskId> changedTaskIds,
                                String primaryGoogleId,
                                Date syncDate) {
        this.coordinator = coordinator;
        this.remoteTaskLists = remoteTaskLists;
        this.taskListTable = coordinator.database.taskListDao;
        this.taskTable = coordinator.database.taskDao;
        this.account = account;
        this.changedTaskListIds = changedTaskListIds;
        this.changedTaskIds = changedTaskIds;
        this.primaryGoogleId = primaryGoogleId;
        this.tasksByTaskList = tasksByTaskList;
        this.syncDate = syncDate;
    }

    @Override
    public final void run() {
        // Read before any insert, so lists created in this pass are never among the deletion
        // candidates below.
        List<TaskListBean> localTaskLists = taskListTable.getByAccount(account);
        Set<Long> seenLocalIds = new HashSet<>();

        boolean changed;
        for (TaskList remoteTaskList : remoteTaskLists) {
            changed = false;

            TaskListBean local = taskListTable.findByGoogleId(remoteTaskList.getId());
            if (local == null) {
                local = new TaskListBean();
                local.account = account.name;
                LocalTaskListConverter.copyFromRemoteList(remoteTaskList, local, syncDate);

                // Only a newly inserted list can become primary; existing rows keep their flag.
                if (primaryGoogleId != null && remoteTaskList.getId().equals(primaryGoogleId)) {
                    local.primary = true;
                }

                taskListTable.insert(local);

                localIdsByGoogleId.put(remoteTaskList.getId(), local.id);
                changed = true;
            } else {
                localIdsByGoogleId.put(remoteTaskList.getId(), local.id);

                // A dirty row has unsent local edits. It is neither overwritten nor reported, but
                // it is still marked as seen, so it survives the deletion pass.
                if (!local.dirty) {
                    // Computed before the copy overwrites the title. Only a title change is
                    // reported, so a new server time alone reports nothing.
                    changed = !ObjectUtils.equalsNullable(remoteTaskList.getTitle(), local.title);

                    LocalTaskListConverter.copyFromRemoteList(remoteTaskList, local, syncDate);

                    taskListTable.update(local);
                }
            }

            seenLocalIds.add(local.id);

            if (changed) {
                changedTaskListIds.add(new TaskListImpl.TaskListIdImpl(local.id));
            }
        }

        for (TaskListBean local : localTaskLists) {
            // Lists with no remote id are kept. Their task rows are deleted before the list row.
            if (local.googleId != null && !seenLocalIds.contains(local.id)) {
                taskTable.deleteByTaskList(local);
                taskListTable.delete(local);
                changedTaskListIds.add(new TaskListImpl.TaskListIdImpl(local.id));
            }
        }

        syncTasksByTaskList();
    }

    private void syncTasksByTaskList() {
        for (Pair<String, List<Task>> tasksByTaskListItem : tasksByTaskList) {
            // Every list id in tasksByTaskList must appear in remoteTaskLists. A missing key
            // yields null, and longValue() then throws NullPointerException.
            long taskListId = localIdsByGoogleId.get(tasksByTaskListItem.first).longValue();
            SyncCoordinator.syncTasks(coordinator, changedTaskIds, changedTaskListIds, account, taskListId, tasksByTaskListItem.second);
        }
    }
}
