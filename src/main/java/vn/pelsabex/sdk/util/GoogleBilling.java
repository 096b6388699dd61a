/*
 * Singleton wrapper around the Play Billing client that loads product details, launches purchases
 * and finishes them. After init connects, onBillingSetupFinished queries details for the stored
 * in-app and subscription ids and caches them in two maps keyed by product id. The launch methods
 * look up a cached entry, or query one or build one from JSON, and then open the purchase screen.
 * Results come back through onPurchasesUpdated, and checkOrder consumes or acknowledges each
 * purchased item before it reports to the listener. The listener and context are single shared
 * fields, so each launch replaces the previous listener, and launching needs init to have been
 * called with an Activity.
 */
package vn.pelsabex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.model.Pay;

public class GoogleBilling implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile GoogleBilling instance;

    private BillingClient billingClient;
    private static final String TAG = GoogleBilling.class.getSimpleName();
    /**
     * Filled only by the details-query callbacks, and read by the launch methods; subsSkuDetails
     * also decides consume versus acknowledge in isSubscription.
     */
    private Map<String, SkuDetails> inAppSkuDetails = new HashMap<>();
    private Map<String, SkuDetails> subsSkuDetails = new HashMap<>();
    private Pay currentPay;
    /**
     * The listener from the most recent launch call; every later purchase, cancel or error
     * callback reports to it, including those for purchases found by queryPurchases.
     */
    private BillingListener billingListener;
    /**
     * Cast to Activity whenever a purchase screen is opened, so the context given to init has to
     * be an Activity for launches to work.
     */
    private Context context;
    /**
     * Static, so the id lists are kept across init calls and shared by the single instance; empty
     * arrays make querySkuDetails skip its request.
     */
    private static String[] inAppSKUS = new String[0];
    private static String[] subsSKUS = new String[0];


    /**
     * The first check avoids taking the lock once the instance exists, and the second stops two
     * threads that both saw null from creating two instances.
     */
    public static GoogleBilling getInstance() {
        if (instance == null) {
            synchronized (GoogleBilling.class) {
                if (instance == null) {
                    instance = new GoogleBilling();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new client that reports purchases to this object; any earlier client held
     * in billingClient is simply replaced.
     */
    public void init(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // The connection result arrives later in onBillingSetupFinished, so launches made before
        // it report the not-ready failure.
        if (!billingClient.isReady()) {
            DebugLog.d("BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * A null list leaves the earlier one for that type in place, so setSkus(new String[]{"a"},
     * null) changes only the in-app ids. The arrays are copied, so later changes by the caller do
     * not reach the stored lists.
     */
    public void setSkus(String[] inappSkuList, String[] subsSkuList) {
        if (inappSkuList != null) {
            inAppSKUS = Arrays.copyOf(inappSkuList, inappSkuList.length);
        }
        if (subsSkuList != null) {
            subsSKUS = Arrays.copyOf(subsSkuList, subsSkuList.length);
        }
        // If the client is not connected yet, the query happens in onBillingSetupFinished instead.
        if (billingClient != null && billingClient.isReady()) {
            querySkuDetails(BillingClient.SkuType.INAPP);
            querySkuDetails(BillingClient.SkuType.SUBS);
        }
    }

    /**
     * Launches a product that must already be in one of the detail caches; use the skuType variant
     * when it may not be cached yet.
     */
    public void launchBillingFlow(String productId, String player_id, String server_id, String txn,
                                  BillingListener billingListener) {
        Pay pay = new Pay(productId, player_id, server_id, txn);
        launchBillingFlow(pay, billingListener);
    }

    /**
     * Unlike launchBillingFlow, a product missing from both caches is fetched on demand using the
     * given type.
     */
    public void launchBillingFlowWithSkuType(String productId, String skuType, String player_id, String server_id, String txn,
                                  BillingListener billingListener) {
        Pay pay = new Pay(productId, player_id, server_id, txn);
        launchBillingFlowInternalWithSkuType(pay, skuType, billingListener);
    }

    /**
     * Launches from product details supplied as a JSON string rather than from the cache.
     */
    public void launchBillingFlow(String productId, String player_id, String server_id, String txn,
                                  String skuDetail, BillingListener billingListener) {
        Pay pay = new Pay(productId, player_id, server_id, txn);
        // A malformed JSON string ends as a gg_purchase_failed failure to the listener, and no
        // purchase screen opens.
        try {
            launchBillingFlowInternal(pay, skuDetail, billingListener);
        } catch (JSONException e) {
            e.printStackTrace();
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_failed));
            }
        }
    }

    /**
     * Failures found before the screen opens go to the listener at once; the actual purchase
     * outcome comes later through onPurchasesUpdated.
     */
    public void launchBillingFlow(Pay pay, BillingListener billingListener) {
        // The listener is stored before any check, so even a launch that fails here becomes the
        // target of later purchase callbacks.
        currentPay = pay;
        this.billingListener = billingListener;

        if (billingClient == null) {
            DebugLog.e("launchBillingFlow: BillingClient is null");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_failed));
            }
            return;
        }


        // A client that exists but is still connecting or disconnected counts as not ready, which
        // gives a message different from the missing-client case.
        if (!billingClient.isReady()) {
            DebugLog.e("launchBillingFlow: BillingClient is not ready");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
            }
            return;
        }
        SkuDetails skuDetails = null;

        // The in-app cache is checked first, so an id present in both caches launches with its
        // in-app details.
        if (inAppSkuDetails.containsKey(pay.getProductId())) {
            skuDetails = inAppSkuDetails.get(pay.getProductId());
        } else if (subsSkuDetails.containsKey(pay.getProductId())) {
            skuDetails = subsSkuDetails.get(pay.getProductId());
        }


        // An id that has not loaded yet, for example because setSkus came after setup or the query
        // failed, reports the not-ready message.
        if (skuDetails == null) {
            DebugLog.e("sku not found:" + pay.getProductId());
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
            }
            return;
        }

        DebugLog.e("sku found:" + pay.getProductId());

        // The player id is sent as the account id and the server id as the profile id, and both
        // come back on the resulting purchase.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(pay.getPlayer_id())
                .setObfuscatedProfileId(pay.getServer_id())
                .build();

        // Only a successful launch is logged; a non-OK result here is not passed to the listener.
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.d("billingResult: " + billingResult.getResponseCode());
        }
    }

    /**
     * Same checks as launchBillingFlow, but a cache miss triggers an asynchronous query for just
     * this product, so a launch may open the screen after the method returns.
     */
    private void launchBillingFlowInternalWithSkuType(Pay pay, String skuType, BillingListener billingListener) {
        currentPay = pay;
        this.billingListener = billingListener;

        if (billingClient == null) {
            DebugLog.e("launchBillingFlow: BillingClient is null");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_failed));
            }
            return;
        }


        if (!billingClient.isReady()) {
            DebugLog.e("launchBillingFlow: BillingClient is not ready");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
            }
            return;
        }
        SkuDetails skuDetails = null;

        if (inAppSkuDetails.containsKey(pay.getProductId())) {
            skuDetails = inAppSkuDetails.get(pay.getProductId());
        } else if (subsSkuDetails.containsKey(pay.getProductId())) {
            skuDetails = subsSkuDetails.get(pay.getProductId());
        }


        // Only this single id is requested, under the type the caller gives, so a wrong type
        // usually yields no match and a not-ready failure.
        if (skuDetails == null) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(pay.getProductId());

             SkuDetailsParams skuDetailsParams = SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build();
            // The callback can run after another launch has changed billingListener, but it uses
            // the pay and listener captured from this call.
            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    String debugMessage = billingResult.getDebugMessage();
                    int responseCode = billingResult.getResponseCode();
                    SkuDetails skuDetails = null;

                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        boolean found = false;
                        if (skuDetailsList != null) {
                            // Process the result.
                            for (SkuDetails value : skuDetailsList) {
                                if (value.getSku() == null) {
                                    continue;
                                }

                                // Entries with a null id are skipped above, and the first entry
                                // whose id matches the requested product is used.
                                if (value.getSku().equals(pay.getProductId())) {
                                    skuDetails = value;
                                    found = true;
                                    // The screen opens before the entry is cached, and a type
                                    // other than INAPP or SUBS opens it without caching anything.
                                    launchGGBillingFolow(pay.getPlayer_id(), pay.getServer_id(), skuDetails);
                                    if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                        inAppSkuDetails.put(skuDetails.getSku(), skuDetails);
                                    } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                        subsSkuDetails.put(skuDetails.getSku(), skuDetails);
                                    }
                                    break;
                                }
                            }
                        }
                        // A successful query that returns no matching product is reported the same
                        // way as a failed query.
                        if (!found) {
                            if (billingListener != null) {
                                billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
                            }
                        }

                    } else {
                        if (billingListener != null) {
                            billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
                        }
                    }
                }
            });

        }else {
            // Cached entry found, so the screen opens at once with no query.
            launchGGBillingFolow(pay.getPlayer_id(), pay.getServer_id(), skuDetails);
        }

    }

    /**
     * Shared launch step for the skuType path; like the other launches, only a successful result
     * is logged.
     */
    private void launchGGBillingFolow(String player_id, String server_id, SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(player_id)
                .setObfuscatedProfileId(server_id)
                .build();
        DebugLog.i("launchGGBillingFolow: ");
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.d("billingResult: " + billingResult.getResponseCode());
        }
    }

    /**
     * Throws JSONException from building SkuDetails, and the public overload turns that into a
     * listener failure.
     */
    private void launchBillingFlowInternal(Pay pay, String skuDetail, BillingListener billingListener) throws JSONException {
        currentPay = pay;
        this.billingListener = billingListener;

        if (billingClient == null) {
            DebugLog.e("launchBillingFlow: BillingClient is null");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_failed));
            }
            return;
        }


        if (!billingClient.isReady()) {
            DebugLog.e("launchBillingFlow: BillingClient is not ready");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
            }
            return;
        }
        // Builds the details straight from the caller's JSON, skipping both caches, so products
        // that were never queried can still be launched.
        SkuDetails skuDetails = new SkuDetails(skuDetail);

        DebugLog.e("sku found:" + pay.getProductId());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(pay.getPlayer_id())
                .setObfuscatedProfileId(pay.getServer_id())
                .build();

        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.d("billingResult: " + billingResult.getResponseCode());
        }
    }

    /**
     * Runs on every successful connect, including reconnects started by
     * onBillingServiceDisconnected, so the caches are refreshed each time.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        DebugLog.d("onBillingSetupFinished");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails(BillingClient.SkuType.INAPP);
            querySkuDetails(BillingClient.SkuType.SUBS);
        }
    }


    /**
     * Finishes purchases the store already holds: purchased in-app items go through checkOrder and
     * so also reach the listener's onSuccess, while purchased subscriptions are only acknowledged,
     * and only if that has not been done yet. Pending or other states are just logged.
     */
    private void queryPurchases(String skuType) {
        if (!billingClient.isReady()) {
            DebugLog.e("queryPurchases: BillingClient is not ready");
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_not_ready));
            }
            return;
        }

        Log.d(TAG, "queryPurchases: INAPP");
        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        if (result != null && result.getPurchasesList() != null) {
            List<Purchase> purchases = result.getPurchasesList();
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (skuType.equals(BillingClient.SkuType.INAPP)) {
                        checkOrder(purchase);
                    } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase( purchase.getPurchaseToken());
                        }
                    }
                } else {
                    DebugLog.d("Đơn hàng chưa thanh toán:" + purchase.getSku());
                }
            }

        }
    }


    /**
     * Consuming lets an in-app item be bought again; the result is only logged, and the listener
     * was already told of success by checkOrder.
     */
    private void consumeAsync(String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    DebugLog.d("Đã mua thành công！");
                } else {
                    DebugLog.e("Mua Thất bại," + "responseCode:" +
                            billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledges a subscription without consuming it; a failure is logged only, with no listener
     * call.
     */
    private void acknowledgePurchase(String purchaseToken) {

        if (billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    DebugLog.e("Xác nhận mua hàng không thành công,"
                            + "responseCode:" + billingResult.getResponseCode()
                            + ",msg:" + billingResult.getDebugMessage());
                    return;
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }


    /**
     * Requests details for every stored id of one type; an unknown type or an empty list sends no
     * request. The callback only adds or overwrites entries, so ids dropped from the lists stay in
     * the caches.
     */
    private void querySkuDetails(String skuType) {
        ArrayList<String> skulst = new ArrayList<>();
        if (skuType.equals(BillingClient.SkuType.INAPP)) {
            Collections.addAll(skulst, inAppSKUS);
        } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
            Collections.addAll(skulst, subsSKUS);
        }

        DebugLog.d("skulst " + skulst.size());
        if (!skulst.isEmpty()) {
            SkuDetailsParams skuDetailsParams = SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skulst)
                    .setType(skuType)
                    .build();
            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();

                    // Every non-OK code only logs, at a level chosen by how expected it is; no
                    // listener hears of a failed details query.
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        case BillingClient.BillingResponseCode.ERROR:
                            DebugLog.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            break;
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            DebugLog.i("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            break;
                        // These response codes are not expected.
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        default:
                            DebugLog.wtf("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            break;

                        // With OK, each returned entry goes into the cache for the queried type,
                        // overwriting an older entry with the same id.
                        case BillingClient.BillingResponseCode.OK:
                            DebugLog.i("onSkuDetailsResponse: " + responseCode + " " + debugMessage + " "
                                    + (skuDetailsList != null ? skuDetailsList.size() : 0));
                            if (skuDetailsList != null) {
                                if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        DebugLog.d("query response:" + skuDetails.getSku());
                                        inAppSkuDetails.put(skuDetails.getSku(), skuDetails);
                                    }
                                } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        subsSkuDetails.put(skuDetails.getSku(), skuDetails);
                                    }
                                }


                                DebugLog.i("onSkuDetailsResponse: count " + inAppSkuDetails.size());
                            }
                    }
                }
            });
        }
    }


    /**
     * Reconnects at once on every disconnect; a successful reconnect leads back to
     * onBillingSetupFinished.
     */
    @Override
    public void onBillingServiceDisconnected() {
        DebugLog.d("onBillingServiceDisconnected");

        billingClient.startConnection(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Log.d(TAG, "onPurchasesUpdated:" + responseCode + debugMessage);
        // Each response code maps to one listener outcome; only OK can produce onSuccess, once per
        // purchase in the list.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        checkOrder(purchase);
                    }
                }

                break;
            // A cancel gives onFail with a null message, so listeners must allow null.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Handle an error caused by a user cancelling the purchase flow.
                if (billingListener != null) {
                    billingListener.onFail(null);
                }

                DebugLog.i("onPurchasesUpdated: User canceled the purchase");
                break;
            // Already owned gets its own message; every other non-OK code is reported as the
            // generic purchase failure.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (billingListener != null) {
                    billingListener.onFail(context.getString(R.string.user_already_owner_item));
                }
                DebugLog.i("onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                if (billingListener != null) {
                    billingListener.onFail(context.getString(R.string.gg_purchase_failed));
                }
                DebugLog.i("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                if (billingListener != null) {
                    billingListener.onFail(context.getString(R.string.gg_purchase_failed));
                }
                break;
        }


    }


    /**
     * A product is acknowledged only if its id is in the subscription cache; any other id,
     * including a subscription whose details never loaded, is consumed.
     */
    private void afterVerified(String sku, String purchaseToken) {
        if (isSubscription(sku)) {
            acknowledgePurchase(purchaseToken);
        } else {
            consumeAsync(purchaseToken);
        }
    }

    /**
     * Public, so callers can finish a purchase they obtained elsewhere; it is also the path for
     * every purchase from onPurchasesUpdated.
     */
    public void checkOrder(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            DebugLog.d("payload " + purchase.getOriginalJson());
            DebugLog.d("signature " + purchase.getSignature());

            String purchaseToken = purchase.getPurchaseToken();
            String sku = purchase.getSku();
            // Consume or acknowledge is only started here and completes later, so onSuccess below
            // runs before that finishing step is done.
            afterVerified(purchase.getSku(), purchaseToken);


            if (billingListener != null) {
                billingListener.onSuccess(sku, purchaseToken, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
            }
        } else {
            if (billingListener != null) {
                billingListener.onFail(context.getString(R.string.gg_purchase_failed));
            }
        }

    }

    /**
     * Decides by cache membership only, so its answer depends on whether the subscription details
     * query has succeeded.
     */
    private boolean isSubscription(String sku) {
        SkuDetails skuDetails = subsSkuDetails.get(sku);
        if (skuDetails != null) {
            return true;
        }
        return false;
    }

    /**
     * onSuccess receives the purchase JSON as signedData together with its signature and order id;
     * onFail may receive null, on cancel.
     */
    public interface BillingListener {
        void onSuccess(String sku, String purchaseToken, String signedData, String orderId, String signature);

        void onFail(String message);
    }
}
