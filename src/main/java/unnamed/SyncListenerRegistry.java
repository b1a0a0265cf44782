package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Listeners that add or remove themselves during a notify loop cause
 * ConcurrentModificationException. HashSet calls them in no set order.
 */
public final class SyncListenerRegistry {
    public Set<SyncListener> listeners = new HashSet<>();

    public final void notifySyncStarted() {
        for (SyncListener listener : listeners) {
            listener.onSyncStarted();
        }
    }

    public final void notifySyncStopped() {
        for (SyncListener listener : listeners) {
            listener.onSyncStopped();
        }
    }
}
