/*
 * Keeps per-account sync state in two places. Synced and failure flags are persisted in
 * SharedPreferences under a prefix plus the account name. An in-memory set holds the accounts
 * currently syncing, and its accessors are synchronized on the store. The set starts empty for
 * each instance and is never persisted.
 */
package unnamed;

import android.accounts.Account;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class SyncStatusStore {
    final SharedPreferences prefs;
    private final Set<Account> activeAccounts = new HashSet<>();

    public SyncStatusStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final boolean isSynced(Account account) {
        return prefs.getBoolean("synced" + account.name, false);
    }

    public final boolean isSyncFailed(Account account) {
        return prefs.getBoolean("sync_failed" + account.name, false);
    }

    final void setSyncFailed(Account account, boolean failed) {
        // commit() writes synchronously, so the flag is stored before this method returns.
        prefs.edit().putBoolean("sync_failed" + account.name, failed).commit();
    }

    public final synchronized boolean hasActiveSyncs() {
        return !activeAccounts.isEmpty();
    }

    public final synchronized boolean isSyncing(Account account) {
        return activeAccounts.contains(account);
    }

    public final synchronized void markSyncing(Account account) {
        activeAccounts.add(account);
    }

    public final synchronized void unmarkSyncing(Account account) {
        activeAccounts.remove(account);
    }
}
