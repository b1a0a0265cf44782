/*
 * Stand-in for the Play Store's in-app billing service (API version 3), for runs and tests on this
 * machine only: the real service cannot be had here. It answers "unpaid": billing is supported, the
 * SKU details carry a price for every SKU asked, and nothing is owned. No purchase completes by
 * itself: getBuyIntent only hands out a PendingIntent, and an item is owned only after a test calls
 * completePurchase(sku), which returns the result data the billing screen would send back.
 * The app reaches it in its own process: this binder answers
 * queryLocalInterface(BillingRemoteService.DESCRIPTOR) with itself.
 */
package stubs.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.BillingRemoteService;

public class BillingServiceStandIn extends Binder implements BillingRemoteService {
    private final Context context;
    private final Set<String> owned = new LinkedHashSet<String>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    /** Price: the SKU's digits as dollars ("donate_5" costs "$5.00"), else "$1.00". */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skuNames) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skuNames.getStringArrayList("ITEM_ID_LIST")) {
            String digits = sku.replaceAll("\\D", "");
            String price = "$" + (digits.isEmpty() ? "1" : digits) + ".00";
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + price
                    + "\",\"title\":\"" + sku + "\",\"description\":\"" + sku + "\"}");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            for (String sku : owned) {
                skus.add(sku);
                data.add(purchaseData(sku));
                signatures.add("");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /** An owned SKU answers 7 (item already owned); any other gets a buy intent. */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String extraData) {
        Bundle result = new Bundle();
        if (owned.contains(sku)) {
            result.putInt("RESPONSE_CODE", 7);
            return result;
        }
        Intent buy = new Intent("stubs.billing.BUY").setPackage("com.android.vending").putExtra("sku", sku);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String token) {
        owned.remove(token.substring(token.indexOf('.') + 1));
        return 0;
    }

    /** The test's own purchase: the SKU becomes owned; returns the data for onActivityResult (RESULT_OK). */
    public synchronized Intent completePurchase(String sku) {
        owned.add(sku);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private String purchaseData(String sku) {
        return "{\"orderId\":\"standin." + sku + "\",\"packageName\":\"" + context.getPackageName() + "\",\"productId\":\""
                + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"token." + sku + "\"}";
    }
}
