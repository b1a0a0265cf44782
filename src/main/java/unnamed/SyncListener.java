package unnamed;

/**
 * Told when a sync fails, and when the service's clock is far off the device's.
 */
public interface SyncListener {
    void onSyncFailed();

    void onTimeWrong();
}
