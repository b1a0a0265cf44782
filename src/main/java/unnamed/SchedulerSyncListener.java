package unnamed;

import android.accounts.Account;
import android.app.AlarmManager;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

/**
 * Sync layer listener for scheduling a synchronisation when the data layer has changed.
 *
 * @see ListenerRegistry#addSchedulerSyncListener(SyncScheduler)
 */
final class SchedulerSyncListener implements DataChangeListener {

    /** The delay of the scheduled synchronisation, in milliseconds. */
    private static final long SCHEDULED_SYNC_DELAY_MS = 5000;

    // The sync scheduler instance.
    private final SyncScheduler scheduler;

    public SchedulerSyncListener(SyncScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onSyncStarted(Account account) {}

    @Override
    public final void onSyncFinished(Account account) {}

    @Override
    public final void onDataChanged(Set<Account> accounts, Set<TaskListId> changedTaskLists,
            Set<TaskId> changedTasks, SyncLayer syncLayer) {
        // Only data-layer changes schedule a sync, so changes made by the sync layer don't
        // schedule another one. Null (unknown) accounts schedule nothing.
        if (syncLayer == SyncLayer.DATA_LAYER && accounts != null) {
            for (Account account : accounts) {
                // Schedule a one-time synchronisation of the account after the delay
                long triggerTime = System.currentTimeMillis() + SCHEDULED_SYNC_DELAY_MS;
                // Alarm type 1 is AlarmManager.RTC: wall-clock time matching currentTimeMillis,
                // without waking the device.
                scheduler.alarmManager.set(AlarmManager.RTC, triggerTime, scheduler.createSyncIntent(account));
            }
        }
    }
}
