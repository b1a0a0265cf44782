package unnamed;

/**
 * Reference to the different synchronisation layers.
 */
public enum SyncLayer {

    /** The data layer (change in the users data). */
    DATA_LAYER,

    /** The syncronisation layer (change that updates the data). */
    SYNC_LAYER

}
