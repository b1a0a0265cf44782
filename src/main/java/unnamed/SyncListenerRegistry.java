/*
 * Sends sync-failed and wrong-clock events to every registered listener, in HashSet iteration
 * order. Changing the public set from inside a callback can throw ConcurrentModificationException.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class SyncListenerRegistry {
    public Set<SyncListener> listeners = new HashSet<>();

    public final void notifySyncFailed() {
        for (SyncListener listener : listeners) {
            listener.onSyncFailed();
        }
    }

    public final void notifyTimeWrong() {
        for (SyncListener listener : listeners) {
            listener.onTimeWrong();
        }
    }
}
