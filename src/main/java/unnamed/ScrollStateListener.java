package unnamed;

/**
 * Callback told whether scrolling is in progress or has stopped.
 */
public interface ScrollStateListener {
    void onStateChanged(boolean scrolling);
}
