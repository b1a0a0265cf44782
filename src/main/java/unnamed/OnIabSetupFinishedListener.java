/*
 * Callback that receives the outcome of billing setup as an IabResult.
 */
package unnamed;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
