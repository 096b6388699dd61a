package com.pribevan.mars.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pribevan.mars.billing.client.BaseBillingManager;
import com.pribevan.mars.billing.client.BillingEventListener;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.googlebilling.data.BillingRequest;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchases of the mars SDK. Orders are created and verified by the Mars server; Play
 * only sells and consumes. Results go to the game on channel "2" (GooglePlatform).
 *
 * Start: initialize → Play connection → product list from the server (ProductListQuery) → product
 * details from Play → init message "1".
 * Purchase: purchase → server order (ItemOrderQuery) → Play purchase screen → purchased → server
 * verification (OrderConfirm) → consume → consume record (ConsumeStore) → server report
 * (PurchaseReport) → messages "2" and "10". A purchase that Play does not report as purchased, or
 * that the server does not accept, is never consumed nor reported as finished.
 * Lost orders: queryPurchases → OrderDispatcher (order states, claim, verify) → finishPurchases.
 *
 * The three values the game gives to initialize after the key are the character values the Mars
 * server reads as server id, character id and character name (ProductListQuery, OrderConfirm,
 * PurchaseReport, OrderVerify); they are kept in BaseBillingManager's three fields in that order
 * and checked together by validateInfo.
 */
public class GooglePurchaseManager extends BaseBillingManager implements BillingEventListener, PurchasesUpdatedListener {

    // MarsAgent request ids of the Google purchase requests.
    static final int REQUEST_PRODUCT_LIST = 31;
    static final int REQUEST_ITEM_ORDER = 32;
    static final int REQUEST_ORDER_CONFIRM = 33;
    static final int REQUEST_PURCHASE_REPORT = 34;
    static final int REQUEST_ORDER_LIST = 35;

    // Start-up steps held in one FlagSet; the inventory is ready when all three are set.
    static final int FLAG_CONNECTED = 1;
    static final int FLAG_PRODUCT_LIST = 2;
    static final int FLAG_PRODUCT_DETAILS = 4;
    static final int FLAGS_READY = FLAG_CONNECTED | FLAG_PRODUCT_LIST | FLAG_PRODUCT_DETAILS;

    // Phases of a purchase in the PurchaseQueue: purchased (to verify) or pending at Play (unpaid).
    static final int PHASE_PURCHASED = 1;
    static final int PHASE_PENDING = 5;

    // Status codes sent to the game besides Play's and the server's.
    static final int STATUS_NOT_INITIALIZED = 67001;
    static final int STATUS_CREATE_ORDER_FAIL = 67005;
    static final int STATUS_MISS_CHARACTER_INFO = 67026;
    static final int STATUS_INVENTORY_NOT_READY = 67039;
    static final int STATUS_LOST_GOLD = 67041;
    static final int STATUS_ALREADY_INITIALIZED = 41009;

    private static GooglePurchaseManager instance;

    /** Play connection is up. Read by PurchaseRunnable. */
    boolean connected = false;
    /** An order or a Play purchase screen is in progress. */
    boolean purchasing = false;

    private final FlagSet flags = new FlagSet();
    private final PurchaseQueue purchaseQueue = new PurchaseQueue();
    private final ConsumeStore consumeStore = new ConsumeStore();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, ProductDetails> productDetails = Collections.synchronizedMap(new HashMap<String, ProductDetails>());
    private final List<String> productIds = new ArrayList<String>();
    // Server orders by Play product id; the receipt is the UJ order id.
    private final Map<String, BillingRequest> orders = new HashMap<String, BillingRequest>();
    // Purchases consumed after verification, and lost orders finished through OrderDispatcher, by token.
    private final Map<String, Purchase> consuming = new HashMap<String, Purchase>();
    private final Map<String, Purchase> finishing = new HashMap<String, Purchase>();
    // UJ order id of a consumed purchase and Play order id of a sent report, by token.
    private final Map<String, String> consumedOrderIds = new HashMap<String, String>();
    private final Map<String, String> reports = new HashMap<String, String>();

    private Purchase verifying = null;
    private String launchingProductId = "";
    // Code of a purchase screen Play refused at launch; Play may report it once more to the listener.
    private int refusedLaunchCode = 0;
    private String countryCode = "";
    private int lastErrorCode = 0;
    private boolean initReported = false;
    private boolean inventoryRequested = false;

    public static synchronized GooglePurchaseManager instance() {
        if (instance == null) {
            instance = new GooglePurchaseManager();
        }
        return instance;
    }

    public static GooglePurchaseManager getInstance() {
        return instance();
    }

    /**
     * @return 0 when the connection starts, 41009 when it is already set up for the same values,
     *         67026 when the character values are only partly given, 67001 without an activity.
     */
    public synchronized int initialize(String key, String serverId, String characterId, String characterName, String country) {
        key = key == null ? "" : key;
        country = country == null ? "" : country;
        Activity activity = MarsMain.Instance().GetActivity();
        if (activity == null) {
            lastErrorCode = STATUS_NOT_INITIALIZED;
            return STATUS_NOT_INITIALIZED;
        }

        if (!validateInfo(serverId, characterId, characterName)) {
            lastErrorCode = STATUS_MISS_CHARACTER_INFO;
            return STATUS_MISS_CHARACTER_INFO;
        }

        boolean started = getClient() != null;
        if (started && isInventoryReady() && !isConfigChanged(serverId, characterId, characterName) && countryCode.equals(country) && licenseKey.equals(key)) {
            return STATUS_ALREADY_INITIALIZED;
        }

        packageName = serverId;
        publicKey = characterId;
        developerId = characterName;
        licenseKey = key;
        countryCode = country;
        initReported = false;

        if (!started) {
            consumeStore.loadFromStore();
            initClient(activity, this, this);
        } else if (connected) {
            // Another character or country, or a start that failed: the product list is asked again.
            flags.clearFlags(FLAG_PRODUCT_LIST | FLAG_PRODUCT_DETAILS);
            requestProductList();
        } else {
            getClient().connect();
        }

        return 0;
    }

    public int initialize(String key, String serverId, String characterId, String characterName, int iabTypeOrApiDomain) {
        UjLog.LogDebug("initialize billing, iab type = " + iabTypeOrApiDomain);
        return initialize(key, serverId, characterId, characterName, "");
    }

    public boolean isInventoryReady() {
        return (flags.getFlags() & FLAGS_READY) == FLAGS_READY;
    }

    public Object getLastErrorCode() {
        return lastErrorCode;
    }

    public boolean canQueryPurchases() {
        return connected && isClientConnected();
    }

    public ProductDetails getProductDetails(String productId) {
        return productDetails.get(productId);
    }

    /**
     * Queries the details of the server's products again; the answer goes to the game as "16".
     */
    public synchronized void queryInventory() {
        if (productIds.isEmpty()) {
            sendInventory(0);
            return;
        }
        inventoryRequested = true;
        queryInAppProducts(new ArrayList<String>(productIds));
    }

    /**
     * Looks for owned purchases that were never consumed; OrderDispatcher takes them from there.
     */
    public void queryPurchases() {
        restore();
    }

    /**
     * Asks the server for the number of orders waiting for their gold; the count comes as "10".
     *
     * @return 0 when sent, -1 when the request could not be sent, 67001 before initialize.
     */
    public int requestOrderList() {
        if (packageName == null) {
            return STATUS_NOT_INITIALIZED;
        }
        int result = NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, REQUEST_ORDER_LIST,
                new String[]{ packageName, publicKey, developerId });
        return result == -1 ? -1 : 0;
    }

    /**
     * Creates the server order for a product; the purchase screen opens when the order arrives.
     *
     * @param productId the game's item id, a decimal number the server maps to a Play product.
     * @param accountId passed to the server as extra information of the order.
     * @return 0 when the order request is sent, else a failure code.
     */
    public synchronized int purchase(String productId, String accountId) {
        if (!isInventoryReady()) {
            return STATUS_INVENTORY_NOT_READY;
        }
        if (purchasing) {
            return STATUS_CREATE_ORDER_FAIL;
        }

        purchasing = true;
        int result = NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, REQUEST_ITEM_ORDER,
                new String[]{ productId, packageName, publicKey, developerId, accountId == null ? "" : accountId, countryCode });
        if (result == -1) {
            purchasing = false;
            return STATUS_CREATE_ORDER_FAIL;
        }
        return 0;
    }

    /**
     * Consumes orders the server has finished (lost orders handed on by OrderDispatcher).
     */
    public synchronized void finishPurchases(List<Purchase> purchases) {
        if (getClient() == null) {
            UjLog.LogWarn("finishPurchases before initialize");
            return;
        }
        for (Purchase purchase : purchases) {
            finishing.put(purchase.getPurchaseToken(), purchase);
            getClient().consumePurchase(purchase.getPurchaseToken());
        }
    }

    // ----- server replies -----

    /**
     * ProductListQuery: the server's products for this game and country.
     */
    public synchronized void onQueryResult(int status, ArrayList<String> allList, ArrayList<String> sList, HashMap<String, String> ujPlatformCodes) {
        if (status != 0) {
            lastErrorCode = status;
            reportInit(false);
            return;
        }

        productIds.clear();
        for (String id : allList) {
            if (!productIds.contains(id)) productIds.add(id);
        }
        for (String id : sList) {
            if (!productIds.contains(id)) productIds.add(id);
        }
        UjLog.LogDebug("server products: " + productIds + ", platform codes: " + ujPlatformCodes);
        flags.addFlags(FLAG_PRODUCT_LIST);

        if (productIds.isEmpty()) {
            flags.addFlags(FLAG_PRODUCT_DETAILS);
            reportInit(true);
        } else {
            queryInAppProducts(new ArrayList<String>(productIds));
        }
    }

    /**
     * ItemOrderQuery: the server order for a purchase.
     */
    public synchronized void onVerifyResult(int status, String ujOrderId, String designId, String productId, String obfuscatedProfileId, String obfuscatedAccountId) {
        if (status != 0) {
            lastErrorCode = status;
            purchasing = false;
            // Lost gold (67041) has already gone to the game as message "18".
            if (status != STATUS_LOST_GOLD) {
                sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, String.valueOf(status));
            }
            return;
        }

        ProductDetails details = productDetails.get(productId);
        if (details == null || getClient() == null) {
            UjLog.LogWarn("order " + ujOrderId + " names a product not in the inventory: " + productId);
            lastErrorCode = STATUS_INVENTORY_NOT_READY;
            purchasing = false;
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, String.valueOf(STATUS_INVENTORY_NOT_READY));
            return;
        }

        orders.put(productId, BillingRequest.of("inapp", productId, ujOrderId));
        launchingProductId = productId;
        refusedLaunchCode = 0;
        final ProductDetails product = details;
        final String accountId = obfuscatedAccountId;
        final String profileId = obfuscatedProfileId;
        final String design = designId;
        // Play's purchase screen is opened from the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getClient().launchPurchase(product, accountId, profileId, "", design);
            }
        });
    }

    /**
     * OrderConfirm: the server's verification of the purchase being verified.
     */
    public synchronized void onVerifyResult(int status, String ujOrderId, String productId, String purchaseToken, int platformCode) {
        Purchase purchase = verifying;
        if (purchase == null) {
            UjLog.LogWarn("verify result without a purchase: " + status);
            return;
        }
        verifying = null;

        if (status != 0) {
            // Not accepted: the purchase stays unconsumed at Play, so it is never credited here.
            lastErrorCode = status;
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, String.valueOf(status));
            verifyNext();
            return;
        }

        UjLog.LogDebug("purchase verified: " + ujOrderId + ", " + productId + ", platform code " + platformCode);
        String token = purchase.getPurchaseToken();
        consuming.put(token, purchase);
        consumedOrderIds.put(token, ujOrderId.equals("") ? orderIdOf(purchase) : ujOrderId);
        getClient().consumePurchase(token);
    }

    /**
     * PurchaseReport: the server took note of a consumed purchase.
     */
    public synchronized void onVerifyResult(int status, String ujOrderId, String productId, String payOrderId, String purchaseToken, int orderCount) {
        String playOrderId = reports.remove(purchaseToken);
        if (status != 0) {
            // The consume record stays and is reported again at the next start.
            lastErrorCode = status;
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, String.valueOf(status));
            return;
        }

        if (playOrderId != null) {
            consumeStore.removeOrder(playOrderId);
        }
        sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG, ujOrderId, productId, payOrderId);
        sendToGame(GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, String.valueOf(orderCount));
    }

    // ----- Play -----

    @Override
    public synchronized void onBillingServiceDisconnected() {
        connected = false;
        flags.clearFlags(FLAG_CONNECTED);
    }

    @Override
    public synchronized void onBillingSetupFinished(BillingResult result) {
        int code = result.getResponseCode();
        if (code != 0) {
            connected = false;
            lastErrorCode = code;
            // 3 = BILLING_UNAVAILABLE: no Play billing on this device.
            if (code == 3) {
                sendToGame(GooglePlatform.GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG, String.valueOf(code));
            }
            reportInit(false);
            return;
        }

        connected = true;
        flags.addFlags(FLAG_CONNECTED);
        if (!flags.hasFlags(FLAG_PRODUCT_LIST)) {
            requestProductList();
        }
        resendConsumeReports();
    }

    @Override
    public synchronized void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        int code = result.getResponseCode();
        if (code != 0) {
            lastErrorCode = code;
            reportInit(false);
            if (inventoryRequested) {
                inventoryRequested = false;
                sendInventory(code);
            }
            return;
        }

        if (details != null) {
            for (ProductDetails product : details) {
                productDetails.put(product.getProductId(), product);
            }
        }
        flags.addFlags(FLAG_PRODUCT_DETAILS);
        reportInit(true);
        if (inventoryRequested) {
            inventoryRequested = false;
            sendInventory(0);
        }
    }

    @Override
    public synchronized void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        purchasing = false;

        if (code == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // 1 = PURCHASED, 2 = PENDING (not paid yet: it waits in the queue).
                if (purchase.getPurchaseState() == 1) {
                    purchaseQueue.setPhase(purchase, PHASE_PURCHASED);
                } else if (purchase.getPurchaseState() == 2) {
                    purchaseQueue.setPhase(purchase, PHASE_PENDING);
                    sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_UPDATED_MSG, firstProduct(purchase), String.valueOf(purchase.getPurchaseState()));
                }
            }
            verifyNext();
            return;
        }

        if (code == refusedLaunchCode) {
            // Already reported when the launch was refused.
            refusedLaunchCode = 0;
            return;
        }
        lastErrorCode = code;
        if (code == 1) {
            // USER_CANCELED
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG, String.valueOf(code));
        } else {
            onPurchaseRefused(code);
        }
    }

    private void onPurchaseRefused(int code) {
        sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, String.valueOf(code));
        // 7 = ITEM_ALREADY_OWNED: an earlier purchase of it was never consumed.
        if (code == 7 && getClient() != null) {
            getClient().queryPurchase(launchingProductId, "inapp");
        }
    }

    @Override
    public synchronized void onPurchasesQueried(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != 0 || purchases == null) {
            lastErrorCode = result.getResponseCode();
            return;
        }

        int count = 0;
        for (Purchase purchase : purchases) {
            String token = purchase.getPurchaseToken();
            // Only paid purchases that this manager is not handling right now are lost orders.
            if (purchase.getPurchaseState() != 1 || isInFlight(token) || purchaseQueue.size() > 0 && purchaseQueue.getPhase(token) != 0) {
                continue;
            }
            OrderDispatcher.getInstance().addPendingPurchase(purchase);
            count++;
        }
        if (count > 0) {
            OrderDispatcher.getInstance().sendPendingOrderInfo();
        }
    }

    @Override
    public synchronized void onConsumeResponse(BillingResult result, String purchaseToken) {
        int code = result.getResponseCode();

        Purchase finished = finishing.remove(purchaseToken);
        if (finished != null) {
            UjLog.LogDebug("lost order " + orderIdOf(finished) + " consumed, status = " + code);
            return;
        }

        Purchase purchase = consuming.remove(purchaseToken);
        if (purchase == null) {
            UjLog.LogWarn("consume result for an unknown purchase, status = " + code);
            return;
        }

        String ujOrderId = consumedOrderIds.remove(purchaseToken);
        if (code != 0) {
            lastErrorCode = code;
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, String.valueOf(code));
        } else {
            consumeStore.recordConsume(ujOrderId, purchase, String.valueOf(code));
            sendReport(purchaseToken, orderIdOf(purchase), ujOrderId, String.valueOf(code), purchase.getSignature());
        }
        verifyNext();
    }

    @Override
    public synchronized void onRequestFailed(int requestType, BillingResult result) {
        int code = result.getResponseCode();
        lastErrorCode = code;
        switch (requestType) {
            case 2:
                reportInit(false);
                if (inventoryRequested) {
                    inventoryRequested = false;
                    sendInventory(code);
                }
                break;
            case 3:
                purchasing = false;
                refusedLaunchCode = code;
                onPurchaseRefused(code);
                break;
            case 6:
                // The purchases stay unconsumed at Play and come back as lost orders.
                finishing.clear();
                if (!consuming.isEmpty()) {
                    consuming.clear();
                    consumedOrderIds.clear();
                    sendToGame(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, String.valueOf(code));
                    verifyNext();
                }
                break;
            default:
                UjLog.LogWarn("billing request " + requestType + " failed: " + code);
                break;
        }
    }

    // ----- steps -----

    /**
     * Sends a purchased purchase to the server for verification (PurchaseRunnable).
     *
     * @return -1 when it can't be sent; then the next purchase in the queue follows.
     */
    synchronized int verifyPurchase(String token, String serverId, String characterId, String characterName, String orderId, boolean clientConnected) {
        Purchase purchase = verifying;
        int result = -1;
        if (purchase != null && purchase.getPurchaseToken().equals(token) && clientConnected) {
            UjLog.LogDebug("verify order " + orderId + " for " + characterName);
            result = NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, REQUEST_ORDER_CONFIRM,
                    new String[]{ purchase.getSignature(), purchase.getOriginalJson(), orderId, serverId, characterId });
        }
        if (result == -1) {
            verifying = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    verifyNext();
                }
            });
        }
        return result;
    }

    /**
     * Takes the next purchased purchase from the queue; pending ones go back to its end.
     */
    private synchronized void verifyNext() {
        if (verifying != null || !consuming.isEmpty()) {
            return;
        }

        int waiting = purchaseQueue.size();
        for (int i = 0; i < waiting; i++) {
            Purchase next = purchaseQueue.poll();
            if (next == null) {
                break;
            }
            if (purchaseQueue.getPhase(next.getPurchaseToken()) == PHASE_PENDING) {
                // Back to the end of the queue until Play reports it purchased.
                purchaseQueue.setPhase(next, PHASE_PENDING);
                continue;
            }

            verifying = next;
            BillingRequest order = orders.get(firstProduct(next));
            String orderId = order != null ? order.getReceipt() : orderIdOf(next);
            mainHandler.post(new PurchaseRunnable(this, next.getPurchaseToken(), orderId));
            return;
        }
    }

    private void requestProductList() {
        int result = NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, REQUEST_PRODUCT_LIST,
                new String[]{ licenseKey, countryCode, packageName, publicKey, developerId });
        if (result == -1) {
            lastErrorCode = STATUS_NOT_INITIALIZED;
            reportInit(false);
        }
    }

    private void sendReport(String token, String playOrderId, String ujOrderId, String consumeStatus, String signature) {
        reports.put(token, playOrderId);
        int result = NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, REQUEST_PURCHASE_REPORT,
                new String[]{ token, ujOrderId, consumeStatus, packageName, publicKey, signature });
        if (result == -1) {
            reports.remove(token);
            UjLog.LogWarn("purchase report not sent, kept for the next start: " + ujOrderId);
        }
    }

    /**
     * Reports again the consumed purchases whose report the server never acknowledged.
     */
    private void resendConsumeReports() {
        for (Map.Entry<String, Map<String, String>> entry : consumeStore.getConsumedOrders().entrySet()) {
            Map<String, String> record = entry.getValue();
            String token = tokenOf(record.get("OriginalJson"));
            if (token.equals("") || reports.containsKey(token)) {
                continue;
            }
            sendReport(token, entry.getKey(), record.get("UJOrderID"), consumeStore.getConsumeResult(entry.getKey()), record.get("Signature"));
        }
    }

    private void reportInit(boolean succeeded) {
        if (initReported) {
            return;
        }
        if (succeeded && !isInventoryReady()) {
            return;
        }
        initReported = true;
        if (succeeded) {
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, "1");
        } else {
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, "0", String.valueOf(lastErrorCode));
        }
    }

    private void sendInventory(int status) {
        if (status != 0) {
            sendToGame(GooglePlatform.GOOGLE_PLATFORM_QUERY_INVENTORY_MSG, String.valueOf(status), "");
            return;
        }
        JSONArray products = new JSONArray();
        for (String id : productIds) {
            ProductDetails details = productDetails.get(id);
            if (details != null) {
                products.put(new UJBillingProduct(details).getProductJsonObj());
            }
        }
        sendToGame(GooglePlatform.GOOGLE_PLATFORM_QUERY_INVENTORY_MSG, "0", products.toString());
    }

    private boolean isInFlight(String token) {
        return consuming.containsKey(token) || finishing.containsKey(token) || reports.containsKey(token)
                || verifying != null && verifying.getPurchaseToken().equals(token);
    }

    private static String firstProduct(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        return skus == null || skus.isEmpty() ? "" : skus.get(0);
    }

    private static String orderIdOf(Purchase purchase) {
        return purchase.getOrderId() == null ? "" : purchase.getOrderId();
    }

    private static String tokenOf(String originalJson) {
        try {
            return new JSONObject(originalJson == null ? "" : originalJson).optString("purchaseToken", "");
        } catch (JSONException e) {
            return "";
        }
    }

    private static void sendToGame(String msgId, String... values) {
        MarsMain.Instance().SendMessage("2", msgId, values);
    }
}
