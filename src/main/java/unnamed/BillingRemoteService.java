/*
 * Binder interface to the billing service, whose calls all take an API version and the caller's
 * package name. Each call may cross a process boundary and throw RemoteException. Support checks
 * and consumption return an int code, while detail, purchase and buy-intent queries return a
 * Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote service definition for the Billing in-app payments API.
 */
public interface BillingRemoteService extends IInterface {
	/** Binder descriptor of the billing service interface. */
	String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	public int isBillingSupported(int apiVersion, String packageName,
			String type) throws RemoteException;

	public Bundle getSkuDetails(int apiVersion, String packageName,
			String type, Bundle skuNames) throws RemoteException;

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException;

	public Bundle getBuyIntent(int apiVersion, String packageName,
			String sku, String type, String extraData) throws RemoteException;

	public int consumePurchase(int apiVersion, String packageName,
			String token) throws RemoteException;
}
