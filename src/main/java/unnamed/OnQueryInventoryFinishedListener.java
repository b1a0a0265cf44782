package unnamed;

public interface OnQueryInventoryFinishedListener {
    /** inventory is null when the query failed. */
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
