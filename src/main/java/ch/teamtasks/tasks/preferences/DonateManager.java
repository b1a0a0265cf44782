/*
 * Sets up in-app billing for a fixed list of donation tiers and keeps the outcome. The constructor
 * binds to the Play Store billing service, and the setup result goes to SetupFinishedHandler. The
 * handler classes record the results through the static notify and setInventory methods. Each
 * outcome is kept as a flag and forwarded to at most one listener of each kind, so a listener
 * registered later can still read the state through the is methods.
 */
package ch.teamtasks.tasks.preferences;

import com.google.common.collect.Lists;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import unnamed.BillingServiceConnection;
import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.OnIabSetupFinishedListener;
import unnamed.OnQueryInventoryFinishedListener;
import unnamed.QueryFinishedHandler;
import unnamed.SetupFinishedHandler;
import unnamed.StringIds;

@TargetApi(11)
public class DonateManager {

    /**
     * These three arrays must have the same length and order, with index i describing one tier in
     * each. For example, index 3 is donate_10, donateTitle10 and donateDescription10.
     */
    public static final String[] donateSkus = {"donate_1", "donate_2", "donate_5", "donate_10", "donate_20", "donate_50", "donate_200"};
    public static final int[] donateTitleIds = {
            StringIds.donateTitle1,
            StringIds.donateTitle2,
            StringIds.donateTitle5,
            StringIds.donateTitle10,
            StringIds.donateTitle20,
            StringIds.donateTitle50,
            StringIds.donateTitle200
    };
    public static final int[] donateDescriptionIds = {
            StringIds.donateDescription1,
            StringIds.donateDescription2,
            StringIds.donateDescription5,
            StringIds.donateDescription10,
            StringIds.donateDescription20,
            StringIds.donateDescription50,
            StringIds.donateDescription200
    };

    private IabHelper helper;
    private OnQueryInventoryFinishedListener queryListener = new QueryFinishedHandler(this);
    private Inventory inventory;
    private boolean initFailed = false;
    private boolean initialized = false;
    private boolean setupFailed = false;
    private OnInitializedListener initializedListener;
    private OnInitializationFailedListener initFailedListener;
    private OnSetupFailedListener setupFailedListener;

    public DonateManager(Context context) {
        helper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        IabHelper setupHelper = this.helper;
        OnIabSetupFinishedListener setupListener = new SetupFinishedHandler(this);
        // A helper can be set up only once.
        if (setupHelper.mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        setupHelper.logDebug("Starting in-app billing setup.");
        // The connection receives setupListener, so a successful bind reports through the same
        // handler as the failure below.
        setupHelper.mServiceConn = new BillingServiceConnection(setupHelper, setupListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // bind only to the Play Store's billing service
        serviceIntent.setPackage("com.android.vending");
        // If no installed service matches the intent, failure is reported at once, inside this
        // constructor, before any caller could have registered a listener.
        if (!setupHelper.mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            setupHelper.mContext.bindService(serviceIntent, setupHelper.mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Queries again only after a recorded failure, for all seven skus. The flag is cleared first,
     * so isInitFailed reads false while the new query runs.
     */
    public final void retryQueryInventory() {
        if (initFailed) {
            initFailed = false;
            helper.queryInventoryAsync(Lists.newArrayList(donateSkus), queryListener);
        }
    }

    public final boolean isInitFailed() {
        return initFailed;
    }

    public final boolean isSetupFailed() {
        return setupFailed;
    }

    public final void setOnInitializedListener(OnInitializedListener initializedListener) {
        this.initializedListener = initializedListener;
    }

    public final void setOnInitializationFailedListener(OnInitializationFailedListener initFailedListener) {
        this.initFailedListener = initFailedListener;
    }

    public final void setOnSetupFailedListener(OnSetupFailedListener listener) {
        this.setupFailedListener = listener;
    }

    public final IabHelper getHelper() {
        return helper;
    }

    public final Inventory getInventory() {
        return inventory;
    }

    /**
     * The flag is set before the listener runs; if no listener is registered, the flag alone keeps
     * the outcome for isInitialized.
     */
    public static void notifyInitialized(DonateManager manager) {
        manager.initialized = true;
        if (manager.initializedListener != null) {
            manager.initializedListener.onInitialized();
        }
    }

    /**
     * Sets initFailed, which retryQueryInventory later clears to trigger a new query.
     */
    public static void notifyInitFailed(DonateManager manager) {
        manager.initFailed = true;
        if (manager.initFailedListener != null) {
            manager.initFailedListener.onInitializationFailed();
        }
    }

    public static IabHelper getHelperOf(DonateManager manager) {
        return manager.helper;
    }

    public static OnQueryInventoryFinishedListener getQueryListener(DonateManager manager) {
        return manager.queryListener;
    }

    /**
     * Once set, the setup failure flag is never cleared in this class.
     */
    public static void notifySetupFailed(DonateManager manager) {
        manager.setupFailed = true;
        if (manager.setupFailedListener != null) {
            manager.setupFailedListener.onSetupFailed();
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Stores the queried inventory that the fragment reads for prices and purchases, and returns
     * the stored value.
     */
    public static Inventory setInventory(DonateManager manager, Inventory inventory) {
        manager.inventory = inventory;
        return manager.inventory;
    }

    /**
     * Each listener kind has one slot; setting a listener replaces the previous one, and null
     * clears it.
     */
    public interface OnInitializedListener {
        void onInitialized();
    }

    public interface OnInitializationFailedListener {
        void onInitializationFailed();
    }

    public interface OnSetupFailedListener {
        void onSetupFailed();
    }
}
