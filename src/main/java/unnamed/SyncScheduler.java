/*
 * Drives sync, through ContentResolver under one authority, for the accounts that AccountFilter
 * returns. Manual syncs are requested on demand. Catch-up syncs run only when the last sync is
 * older than half the period. Periodic syncs follow a per-account hours setting stored in
 * SharedPreferences.
 */
package unnamed;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import ch.teamtasks.tasks.sync.SyncSchedulerReceiver;

public final class SyncScheduler {
    final SharedPreferences prefs;
    public final AlarmManager alarmManager;

    final private Context context;
    final private AccountFilter accountStore;

    public SyncScheduler(Context context, SharedPreferences prefs, AlarmManager alarmManager, AccountFilter accountStore) {
        this.prefs = prefs;
        this.alarmManager = alarmManager;
        this.accountStore = accountStore;
        this.context = context;
    }

    public final void syncAllAccounts() {
        for (Account account : accountStore.getAccounts()) {
            if (accountStore.isSyncEnabled(account)) {
                requestSync(account);
            }
        }
    }

    public final void requestSync(Account account) {
        Bundle extras = new Bundle();

        // The manual flag makes the framework ignore its sync settings and backoff for this
        // request.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

        ContentResolver.requestSync(account, "ch.teamtasks.tasks", extras);

        // createSyncIntent builds an equal PendingIntent, so this cancels the account's pending
        // alarm broadcast.
        alarmManager.cancel(createSyncIntent(account));
    }

    public final void scheduleAllAccounts() {
        for (Account account : accountStore.getAccounts()) {
            if (accountStore.isSyncEnabled(account)) {
                scheduleSyncIfStale(account);
            }
        }
    }

    public final void scheduleSyncIfStale(Account account) {
        // Example: the default setting of 6 hours gives 21600 seconds, and a setting of 0 falls
        // back to 43200.
        long periodSeconds = getSyncPeriodSeconds(account);
        if (periodSeconds <= 0) { periodSeconds = 12 * 60 * 60; } // 12 hours while periodic sync is off

        // A missing timestamp reads as 0, so an account that has never synced counts as stale.
        long lastSyncTime = prefs.getLong("last_synced" + account.name, 0);

        // Stale means more than half a period has passed. For 21600 seconds the bar is 1000 *
        // 21600 / 2 = 10,800,000 ms, which is three hours. A sync already running is not requested
        // again.
        long elapsedSinceLastSync = System.currentTimeMillis() - lastSyncTime;
        // If the last sync was too long ago, start syncing
        if (elapsedSinceLastSync > 1000 * periodSeconds / 2
                && !ContentResolver.isSyncActive(account, "ch.teamtasks.tasks")) {
            ContentResolver.requestSync(account, "ch.teamtasks.tasks", new Bundle());
        }
    }

    public final PendingIntent createSyncIntent(Account account) {
        // Every account shares request code 0. The data URI set below contains the account extra,
        // so the intents of different accounts compare unequal and each account gets its own
        // PendingIntent.
        int requestCode = 0;
        Intent syncIntent = new Intent(SyncSchedulerReceiver.SHOULD_SYNC_NOW_ACTION);
        syncIntent.setPackage(this.context.getPackageName());
        syncIntent.putExtra("ch.teamtasks.tasks.arguments.account", account.name);
        syncIntent.setData(Uri.parse(syncIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, requestCode, syncIntent, 0);
    }

    private long getSyncPeriodSeconds(Account account) {
        // The hours value is stored as a string and defaults to "6". A non-numeric value makes
        // parseLong throw NumberFormatException.
        String hoursString = prefs.getString("ch.teamtasks.tasks.settings.SYNC_PERIODIC" + account.name, "6");
        return Long.parseLong(hoursString) * 60 * 60;
    }

    public static boolean isSyncSetUp(Account account) {
        // getIsSyncable returns a negative value when the state is unknown and 0 when the account
        // is not syncable, so only a positive value counts.
        return ContentResolver.getIsSyncable(account, "ch.teamtasks.tasks") > 0;
    }

    /**
     * Marks the account syncable for the authority and adds its periodic sync.
     */
    public final void setUpSync(Account account) {
        ContentResolver.setIsSyncable(account, "ch.teamtasks.tasks", 1);
        updatePeriodicSyncs();
    }

    public static boolean isSyncPending(Account account) {
        return ContentResolver.isSyncPending(account, "ch.teamtasks.tasks");
    }

    /**
     * Applies the period setting to every account, whether or not sync is enabled for it. A
     * positive period adds or replaces the periodic sync; zero or less removes it.
     */
    public final void updatePeriodicSyncs() {
        for (Account account : accountStore.getAccounts()) {
            long periodSeconds = getSyncPeriodSeconds(account);
            if (periodSeconds > 0) {
                ContentResolver.addPeriodicSync(account, "ch.teamtasks.tasks", new Bundle(), periodSeconds);
            }
            else {
                ContentResolver.removePeriodicSync(account, "ch.teamtasks.tasks", new Bundle());
            }
        }
    }
}
