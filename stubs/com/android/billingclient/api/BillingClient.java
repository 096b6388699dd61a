/*
 * Stand-in for Google Play Billing's BillingClient, which can't be reached here; written from this
 * project's callers (PelsaBex GoogleBilling and the mars billing client), with both the SkuDetails and
 * the ProductDetails forms they use. It connects at once and answers product queries from the
 * catalogue the run names in the system property stub.billing.products
 * ("id:price:currency[:subs],...", e.g. "gem_100:22000:VND"); ids not in it are not found.
 * A purchase flow ends unpaid (USER_CANCELED). Only a test in this package may set it to paid
 * through the package-private field paid: then the listener gets a signed Purchase, and consume,
 * acknowledge and the purchase queries work on the purchases bought in this process.
 * Callbacks run on the main thread, posted as Play's are.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /** Purchases end paid only while a test in this package sets this; nothing else writes it. */
    static boolean paid;

    /** Purchases bought and not consumed, in this process, for every client. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted; no purchase here is ever pending. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener and without enablePendingPurchases, whereas Play Billing's
         * build throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return state;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (state == ConnectionState.CLOSED) {
            post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR, "client was closed; build a new one")));
            return;
        }
        // Setup here always ends OK and onBillingServiceDisconnected is never called, whereas Play
        // Billing can fail to bind or can lose its service.
        state = ConnectionState.CONNECTING;
        post(() -> {
            if (state == ConnectionState.CONNECTING) {
                state = ConnectionState.CONNECTED;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String id : params.getSkusList()) {
            JSONObject product = findProduct(id, params.getSkuType());
            if (product != null) {
                found.add(new SkuDetails(product));
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            JSONObject product = findProduct(wanted.productId, wanted.productType);
            if (product != null) {
                found.add(new ProductDetails(product));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Returns OK once the flow is shown; its outcome reaches the purchases listener: unpaid
     * (USER_CANCELED) unless a test set paid. Errors are returned and also sent to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used and no purchase screen is shown, whereas Play Billing shows
        // its screen over that activity.
        String productId;
        String type;
        if (params.skuDetails != null) {
            productId = params.skuDetails.getSku();
            type = params.skuDetails.getType();
        } else {
            ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
            productId = details.getProductId();
            type = details.getProductType();
        }
        if (!isReady()) {
            return failFlow(disconnected());
        }
        if (findProduct(productId, type) == null) {
            return failFlow(result(BillingResponseCode.ITEM_UNAVAILABLE, "product not in the catalogue: " + productId));
        }
        if (!paid) {
            deliver(result(BillingResponseCode.USER_CANCELED, "stand-in store: the purchase is not paid"), null);
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase;
        synchronized (OWNED) {
            for (Purchase owned : OWNED) {
                if (owned.getProducts().contains(productId)) {
                    return failFlow(result(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned: " + productId));
                }
            }
            purchase = newPurchase(productId, type, params);
            OWNED.add(purchase);
        }
        deliver(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult outcome = disconnected();
        if (isReady()) {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
            synchronized (OWNED) {
                Purchase owned = findOwned(params.getPurchaseToken());
                if (owned != null) {
                    OWNED.remove(owned);
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
        }
        BillingResult reply = outcome;
        post(() -> responseListener.onConsumeResponse(reply, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult outcome = disconnected();
        if (isReady()) {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
            synchronized (OWNED) {
                Purchase owned = findOwned(params.getPurchaseToken());
                if (owned != null) {
                    OWNED.set(OWNED.indexOf(owned), owned.acknowledged());
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
        }
        BillingResult reply = outcome;
        post(() -> responseListener.onAcknowledgePurchaseResponse(reply));
    }

    /** The unconsumed purchases of a type, answered at once. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(null);
        }
        return new Purchase.PurchasesResult(ownedOfType(skuType));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = ownedOfType(params.productType);
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    private static List<Purchase> ownedOfType(String type) {
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase owned : OWNED) {
                if (owned.type.equals(type)) {
                    list.add(owned);
                }
            }
        }
        return list;
    }

    private static Purchase findOwned(String token) {
        for (Purchase owned : OWNED) {
            if (owned.getPurchaseToken().equals(token)) {
                return owned;
            }
        }
        return null;
    }

    private Purchase newPurchase(String productId, String type, BillingFlowParams params) {
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", "GPA.STUB-" + UUID.randomUUID());
            data.put("packageName", context.getPackageName());
            data.put("productId", productId);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("purchaseToken", UUID.randomUUID().toString());
            data.put("quantity", 1);
            data.put("acknowledged", false);
            data.putOpt("obfuscatedAccountId", params.obfuscatedAccountId);
            data.putOpt("obfuscatedProfileId", params.obfuscatedProfileId);
            return new Purchase(data.toString(), type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The run's catalogue entry for the id and type, in the JSON form of Play's product details, or
     * null. Read on every query, so a run or test may name products at any time.
     */
    private static JSONObject findProduct(String productId, String type) {
        for (String entry : System.getProperty("stub.billing.products", "").split(",")) {
            String[] part = entry.trim().split(":");
            String entryType = part.length > 3 && part[3].equals(SkuType.SUBS) ? SkuType.SUBS : SkuType.INAPP;
            if (part.length < 3 || !part[0].equals(productId) || !entryType.equals(type)) {
                continue;
            }
            try {
                JSONObject product = new JSONObject();
                product.put("productId", part[0]);
                product.put("type", entryType);
                product.put("title", part[0]);
                product.put("description", part[0]);
                product.put("price", part[1] + " " + part[2]);
                product.put("price_amount_micros", Math.round(Double.parseDouble(part[1]) * 1000000d));
                product.put("price_currency_code", part[2]);
                return product;
            } catch (JSONException | NumberFormatException e) {
                throw new IllegalArgumentException("bad stub.billing.products entry: " + entry, e);
            }
        }
        return null;
    }

    private BillingResult failFlow(BillingResult error) {
        deliver(error, null);
        return error;
    }

    private void deliver(BillingResult outcome, List<Purchase> purchases) {
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(outcome, purchases));
        }
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "billing client is not connected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private void post(Runnable callback) {
        mainThread.post(callback);
    }
}
