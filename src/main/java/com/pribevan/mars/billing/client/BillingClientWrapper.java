/*
 * Wraps a Play BillingClient built with pending purchases enabled and the caller's purchase
 * listener, and starts connecting as soon as it is created. Each request is wrapped in a task and
 * sent through runOnConnected. runOnConnected pairs the task with a RequestFailureTask carrying a
 * per-request code, and runWhenReady runs it now, after a reconnect, or after rebuilding a closed
 * client. Debug and info logs print only while the static debug flag is on.
 */
package com.pribevan.mars.billing.client;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingClientWrapper {
	private static boolean debugEnabled;
	private static String licenseKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
	private final String tag;
	boolean connected;
	private PurchasesUpdatedListener purchaseListener;
	BillingClient billingClient;
	BillingEventListener eventListener;
	BillingResult lastResult;
	Activity activity;

	public BillingClientWrapper(String param, Activity activity, BillingEventListener listener, PurchasesUpdatedListener purchaseUpdateListener) {
		this.tag = "MARSBillingClient";
		// If building the client throws, the error is only logged and billingClient stays null,
		// which connectWithCallbacks then reports as a failed init.
		this.eventListener = null;
		this.purchaseListener = null;
		this.lastResult = BillingResult.newBuilder().build();
		this.activity = null;
		this.logDebug("Init Billing client.");

		try {
			// The key is static, so each new wrapper replaces it for all instances.
			BillingClientWrapper.licenseKey = param;
			this.activity = activity;
			this.eventListener = listener;
			this.purchaseListener = purchaseUpdateListener;
			this.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this.purchaseListener).build();
			this.logDebug("Starting setup.");
			this.connect();
		} catch(Exception ex) {
			this.logError(ex.getMessage());
		}
	}

	public void connect() {
		// With no success callback, a successful connect only notifies the event listener through
		// ConnectionListener.
		this.connectWithCallbacks(null, new ConnectFailureTask(this));
	}

	public static boolean isDebugEnabled() {
		return BillingClientWrapper.debugEnabled;
	}

	public void restorePurchases() {
		this.runOnConnected(new ReconnectTask(this), 4);
	}

	public boolean isClientReady() {
		return this.billingClient != null && this.billingClient.isReady();
	}

	private boolean connectWithCallbacks(Runnable onSuccess, Runnable onFailure) {
		if(this.billingClient == null) {
			this.logWarning("Billing init failed, mBillingClient==null");
			return false;
		}

		// When the client is already ready neither callback runs and true is returned; false means
		// only that no client exists.
		if(!this.billingClient.isReady()) {
			this.lastResult = BillingResult.newBuilder().build();
			this.billingClient.startConnection(new ConnectionListener(this, onSuccess, onFailure));
		}

		return true;
	}

	void logError(String msg) {
		Log.e("MARSBillingClient", "Billing Client error: " + msg);
	}

	void logWarning(String msg) {
		Log.w("MARSBillingClient", "Billing Client warning: " + msg);
	}

	public static void setDebugEnabled(boolean param) {
		BillingClientWrapper.debugEnabled = param;
	}

	void logInfo(String msg) {
		if(BillingClientWrapper.debugEnabled) {
			Log.i("MARSBillingClient", msg);
		}
	}

	private void runWhenReady(Runnable onSuccess, Runnable onFailure) {
		// Without an event listener the task never runs and the failure task runs instead.
		if(this.eventListener == null) {
			if (onFailure != null) {
				onFailure.run();
			}

			return;
		}

		switch(this.billingClient.getConnectionState()) {
		case BillingClient.ConnectionState.DISCONNECTED: {
			this.logWarning("billing client disconnected. restart billing service");
			this.connectWithCallbacks(onSuccess, onFailure);
			break;
		}
		// A client still connecting runs the task at once, without waiting for setup to finish.
		case BillingClient.ConnectionState.CONNECTING:
		case BillingClient.ConnectionState.CONNECTED: {
			onSuccess.run();
			break;
		}
		case BillingClient.ConnectionState.CLOSED: {
			this.logWarning("billing client die. Create new one.");
			// The closed client is ended and replaced by one built with the same activity and
			// purchase listener, and the task runs once that one connects.
			this.billingClient.endConnection();
			this.billingClient = BillingClient.newBuilder(this.activity).enablePendingPurchases().setListener(this.purchaseListener).build();
			this.connectWithCallbacks(onSuccess, onFailure);
			break;
		}
		}
	}

	private void queryProductDetails(List<QueryProductDetailsParams.Product> products) {
		this.logDebug("Query the purchase async");
		this.runOnConnected(new QueryTask(this, products), 2);
	}

	void logDebug(String msg) {
		if(BillingClientWrapper.debugEnabled) {
			Log.d("MARSBillingClient", msg);
		}
	}

	private void runOnConnected(Runnable onSuccess, int errorCode) {
		// The code tells RequestFailureTask which request failed: 2 product query, 3 purchase, 4
		// restore, 6 consume, 7 purchase query.
		this.runWhenReady(onSuccess, new RequestFailureTask(this, errorCode));
	}

	public void disconnect() {
		if(this.billingClient != null) {
			this.billingClient.endConnection();
		}
	}

	public void queryInAppProducts(List<String> productIds) {
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		for(String productId : productIds) {
			// Every ID is queried as a one-time product.
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductType(BillingClient.ProductType.INAPP).setProductId(productId).build());
		}

		this.queryProductDetails(products);
	}

	public void launchPurchase(
			ProductDetails productDetails,
			String obfuscatedAccountId,
			String obfuscatedProfileId,
			String offerToken,
			String pendingDesignId) {
		// BuyTask takes the profile ID before the offer token and account ID, unlike this method's
		// parameter order.
		this.runOnConnected(
				new BuyTask(this, productDetails, obfuscatedProfileId, offerToken, obfuscatedAccountId, pendingDesignId),
				3);
	}

	public void consumePurchase(String purchaseToken) {
		final ConsumeParams consumeParams;

		this.logDebug("consumeAsync ");

		consumeParams = ConsumeParams.newBuilder()
				.setPurchaseToken(purchaseToken)
				.build();

		this.runOnConnected(new ConsumeTask(this, consumeParams), 6);
	}

	public void queryPurchase(String productId, String type) {
		this.runOnConnected(new PurchaseQueryTask(this, productId), 7);
	}
}
