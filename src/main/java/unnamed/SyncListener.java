package unnamed;

/**
 * Callbacks for the start and the end of a sync run.
 */
public interface SyncListener {
    void onSyncStarted();

    void onSyncStopped();
}
