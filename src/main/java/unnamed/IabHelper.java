/*
 * Keeps the billing session state and turns the service's Bundles and activity results into
 * IabResult codes. These are 0 for success, service codes as returned, or negative helper codes
 * such as -1002 for failures found on the client side. Setup must be done before
 * handleActivityResult or queryInventoryAsync runs, and the flagStartAsync and flagEndAsync pair
 * allows one asynchronous operation at a time. An inventory query runs on its own thread, pages
 * through the owned items, then loads SKU details, and posts the result to the looper of the
 * thread that started it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the in-app billing service (API version 3, item type "inapp"). DonateManager binds the
 * service through mServiceConn, DonateFragment starts purchase flows with mService, and
 * ServiceLocator disposes it; all of them use these fields directly.
 */
public final class IabHelper {
    /**
     * Set only after the in-app support check returned 0; checkSetupDone throws until then.
     */
    public boolean mSetupDone;
    /**
     * True when the subscription support check returned 0.
     */
    public boolean mSubscriptionsSupported;
    public Context mContext;
    public ServiceConnection mServiceConn;
    public BillingRemoteService mService;
    /**
     * Request code of the pending purchase flow; handleActivityResult ignores results with any
     * other code.
     */
    public int mRequestCode;
    /**
     * May be null, and handleActivityResult then finishes without telling anyone.
     */
    public OnIabPurchaseFinishedListener mPurchaseListener;
    public String mPurchasingItemType;
    /**
     * Changed only inside the synchronized flag methods; true from flagStartAsync until
     * flagEndAsync.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    /**
     * Indexed by service response code, 0 to 8.
     */
    private static final String[] RESPONSE_DESC = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    /**
     * @param base64PublicKey the app's billing key; donations unlock nothing and their purchase
     *        data is taken as the service returns it
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
    }

    public final void logDebug(String msg) {
        Log.d("IabHelper", msg);
    }

    public final void logError(String msg) {
        Log.e("IabHelper", "In-app billing error: " + msg);
    }

    public final void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Throws instead of waiting when another operation is running, and names both operations in
     * the message.
     */
    public final synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * There is no check, so calling it with nothing running only resets the name.
     */
    public final synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    public static String getResponseDesc(int code) {
        // Codes outside the table, including every negative helper code, read as unknown, e.g. 3
        // gives "3:Billing Unavailable" and -1002 gives "-1002:Unknown IAB Helper Error".
        return code + ":" + (code >= 0 && code < RESPONSE_DESC.length ? RESPONSE_DESC[code] : "Unknown IAB Helper Error");
    }

    /** A missing code means OK, as the service leaves it out on success. */
    public final int getResponseCodeFromBundle(Bundle b) {
        // The code may arrive as an Integer or as a Long, which is narrowed to int; any other type
        // throws.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) {
            return 0;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    /**
     * Completes a purchase flow started with request code mRequestCode and tells mPurchaseListener.
     *
     * @return false if the result belongs to another request
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before setup and async state, so a result for another request leaves both
        // untouched.
        if (requestCode != mRequestCode) {
            return false;
        }
        checkSetupDone("handleActivityResult");
        // Cleared before the outcome is known, so every result for this request, failed ones too,
        // lets the next operation start.
        flagEndAsync();
        IabResult result;
        Inventory.Purchase purchase = null;
        if (data == null) {
            result = new IabResult(-1002, "Null data in IAB result");
        } else {
            int response = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // Only RESULT_OK with response 0 gives a purchase; RESULT_OK with response 1 gives
            // IabResult(1, ...), and RESULT_CANCELED gives -1005 whatever the bundle says.
            if (resultCode == Activity.RESULT_OK && response == 0) {
                try {
                    if (purchaseData == null) {
                        result = new IabResult(-1008, "IAB returned null purchaseData");
                    } else {
                        purchase = new Inventory.Purchase(purchaseData);
                        result = new IabResult(0, "Success");
                    }
                } catch (JSONException e) {
                    result = new IabResult(-1002, "Failed to parse purchase data.");
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(-1005, "User canceled.");
            } else {
                result = new IabResult(-1006, "Unknown purchase response.");
            }
        }
        logDebug("Purchase finished: " + result);
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /**
     * Queries the owned items and the details of the given SKUs on a background thread; the
     * listener is called on the calling thread's looper.
     */
    public final void queryInventoryAsync(final List<String> skus, final OnQueryInventoryFinishedListener listener) {
        // Created on the calling thread, which therefore needs a Looper; the listener runs on it.
        final Handler handler = new Handler();
        checkSetupDone("queryInventory");
        // Setup is checked before the flag is taken, so a failed check leaves no operation marked
        // as running.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryInventory(inventory, skus);
                } catch (RemoteException e) {
                    result = new IabResult(-1001, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(-1002, "Error parsing JSON response while refreshing inventory.");
                }
                // Cleared on the worker thread before the result is posted, so the listener can
                // start another operation.
                flagEndAsync();
                final IabResult finalResult = result;
                // On failure the listener gets a null inventory, even if some purchases were
                // already loaded.
                final Inventory finalInventory = result.isSuccess() ? inventory : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    private IabResult queryInventory(Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        String packageName = mContext.getPackageName();
        String continueToken = null;
        // Owned items come in pages; each reply may carry a continuation token, and the loop stops
        // when it is null or empty.
        do {
            Bundle owned = mService.getPurchases(3, packageName, "inapp", continueToken);
            int response = getResponseCodeFromBundle(owned);
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // A missing list is a failure even with code 0, and is then reported as -1002.
            if (response != 0 || purchases == null) {
                return new IabResult(response != 0 ? response : -1002, "Error refreshing inventory (querying owned items).");
            }
            for (String purchaseData : purchases) {
                Inventory.Purchase purchase = new Inventory.Purchase(purchaseData);
                // Keyed by SKU, so a later purchase with the same SKU replaces an earlier one.
                inventory.purchaseMap.put(purchase.sku, purchase);
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        // One request carries every SKU from the given list.
        Bundle details = mService.getSkuDetails(3, packageName, "inapp", query);
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        // The response code is read only when the list is missing; any bundle that holds a list
        // counts as success.
        if (detailsList == null) {
            int response = getResponseCodeFromBundle(details);
            return new IabResult(response != 0 ? response : -1002, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : detailsList) {
            Inventory.SkuDetails skuDetails = new Inventory.SkuDetails(json);
            inventory.skuMap.put(skuDetails.sku, skuDetails);
        }
        return new IabResult(0, "Inventory refresh successful.");
    }
}
