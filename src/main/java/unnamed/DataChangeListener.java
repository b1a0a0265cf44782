package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

/**
 * ListenerRegistry calls these methods while holding its lock. onDataChanged may receive null
 * accounts, so implementations must check before iterating.
 */
public interface DataChangeListener {

    /**
     * Fired when either locallay or remotely, task lists or tasks have changed.
     *
     * @param accounts The set of relevant accounts, or {@code null} if unknown.
     * @param changedTaskLists The set of ids of the task lists that have changed.
     * @param changedTasks The set of ids of the tasks that changed.
     * @param syncLayer The layer on which the data has changed.
     */
    void onDataChanged(Set<Account> accounts, Set<TaskListId> changedTaskLists,
            Set<TaskId> changedTasks, SyncLayer syncLayer);

    /**
     * Fired when a sync of an account has started.
     *
     * @param account The account being synced.
     */
    void onSyncStarted(Account account);

    /**
     * Fired when a sync of an account has finished.
     *
     * @param account The account that was synced.
     */
    void onSyncFinished(Account account);

}
