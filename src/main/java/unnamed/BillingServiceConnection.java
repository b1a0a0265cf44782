/*
 * Copies the outcome of binding to the billing service into IabHelper's fields and reports it to
 * the setup listener. On connect it keeps the local service object and checks that API version 3
 * supports in-app items for this package. It then records whether subscriptions are supported and
 * marks setup done. On disconnect it only drops the service reference. Each path through
 * onServiceConnected ends in exactly one onIabSetupFinished call, and only a fully completed setup
 * reports code 0.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Connection to the billing service: once bound, checks billing support and finishes the
 * helper's setup.
 */
public final class BillingServiceConnection implements ServiceConnection {
    final IabHelper helper;
    final OnIabSetupFinishedListener listener;

    public BillingServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    /**
     * mSetupDone is left as it was; only the service reference is cleared.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        helper.mService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        helper.logDebug("Billing service connected.");
        // The app has no binder proxy for the interface, so only a service object in this
        // process can be used.
        IInterface local = service.queryLocalInterface(BillingRemoteService.DESCRIPTOR);
        if (!(local instanceof BillingRemoteService)) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            return;
        }
        helper.mService = (BillingRemoteService) local;
        String packageName = helper.mContext.getPackageName();
        try {
            int response = helper.mService.isBillingSupported(3, packageName, "inapp");
            // A non-zero code ends setup with that same code, and mSetupDone stays false, so
            // checkSetupDone keeps throwing.
            if (response != 0) {
                listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            // Subscription support does not gate setup: a non-zero code here only sets the flag to
            // false.
            helper.mSubscriptionsSupported = helper.mService.isBillingSupported(3, packageName, "subs") == 0;
            helper.mSetupDone = true;
        } catch (RemoteException e) {
            // Either isBillingSupported call can throw, and setup is then not marked done.
            listener.onIabSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
            return;
        }
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }
}
