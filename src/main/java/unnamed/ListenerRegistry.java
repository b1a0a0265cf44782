package unnamed;

import com.google.common.collect.Iterables;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides a convenience method for registering and adding listeners and
 * propagating events to them.
 */
public final class ListenerRegistry {

    /** Keeps track of scoped listeners, which are only notified when task lists or tasks changed. */
    private Set<DataChangeListener> scopedListeners = new HashSet<>();

    /** Keeps track of global listeners, which are notified for each synchronization event. */
    private Set<DataChangeListener> globalListeners = new HashSet<>();

    /** Adds a (non-global) sync listener. */
    public final synchronized void addListener(DataChangeListener listener) {
        scopedListeners.add(listener);
    }

    /**
     * Adds a global sync listener.
     */
    public final synchronized void addGlobalListener(DataChangeListener listener) {
        globalListeners.add(listener);
    }

    /** Removes a sync listener. */
    public final synchronized void removeListener(DataChangeListener listener) {
        // Only scoped listeners are removed. A listener added through addGlobalListener stays
        // registered.
        scopedListeners.remove(listener);
    }

    /** Adds a sync listener that will schedule synchronisation. */
    public final synchronized void addSchedulerSyncListener(SyncScheduler scheduler) {
        // Each call wraps the scheduler in a new listener without equals, so two calls register
        // two listeners and schedule twice.
        addListener(new SchedulerSyncListener(scheduler));
    }

    /** Notifies sync listeners that the specified lists/tasks have been changed. */
    public final synchronized void notifyDataChanged(Set<Account> accounts,
            Set<TaskListId> changedTaskLists, Set<TaskId> changedTasks,
            SyncLayer syncLayer) {
        // Scoped listeners are skipped when both id sets are empty, while global listeners are
        // called for every event. Both sets must be non-null, since isEmpty is called on them.
        if (!changedTaskLists.isEmpty() || !changedTasks.isEmpty()) {
            // Listeners run while this registry's lock is held. Adding or removing a listener from
            // inside a callback on the same thread changes the HashSet mid-iteration and throws
            // ConcurrentModificationException.
            for (DataChangeListener listener : scopedListeners) {
                listener.onDataChanged(accounts, changedTaskLists, changedTasks, syncLayer);
            }
        }
        for (DataChangeListener listener : globalListeners) {
            listener.onDataChanged(accounts, changedTaskLists, changedTasks, syncLayer);
        }
    }

    /** Notifies sync listeners that a sync of the {@link Account} has started. */
    public final synchronized void notifySyncStarted(Account account) {
        for (DataChangeListener listener : Iterables.concat(scopedListeners, globalListeners)) {
            listener.onSyncStarted(account);
        }
    }

    /** Notifies sync listeners that a sync of the {@link Account} has finished. */
    public final synchronized void notifySyncFinished(Account account) {
        for (DataChangeListener listener : Iterables.concat(scopedListeners, globalListeners)) {
            listener.onSyncFinished(account);
        }
    }

}
