package unnamed;

public interface OnIabPurchaseFinishedListener {
    /** purchase is null when the purchase failed. */
    void onIabPurchaseFinished(IabResult result, Inventory.Purchase purchase);
}
