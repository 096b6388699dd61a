/*
 * Moves Play purchases through a server check before they are finished. Pending purchases are
 * collected with addPendingPurchase and reported by sendPendingOrderInfo. updateOrderStates takes
 * the server's codes, hands some purchases straight to GooglePurchaseManager.finishPurchases and
 * keeps the rest as ready, announcing them to MarsMain. claimAll or claimOrder moves ready
 * purchases into a queue sent one request at a time. onOrderFinished records the in-flight
 * purchase as finished, sends the next one, and once the queue is empty finishes the whole batch.
 * All state lives in the one instance from getInstance.
 */
package com.pribevan.mars.billing;

import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDispatcher {
    private static OrderDispatcher instance;
    private List<Purchase> pendingPurchases = new ArrayList<>();
    private List<Purchase> finished = new ArrayList<>();
    private List<Purchase> readyPurchases = new ArrayList<>();
    private List<Purchase> dispatchQueue = new ArrayList<>();
    private Map<String, String> designIds = new HashMap<>();
    private Purchase current = null;

    /**
     * Keyed by order ID; e.g. order "A" for SKU "gem1" with design "d7" gives
     * {"A":{"productID":"gem1","designID":"d7"}}. Only the first SKU of each purchase is sent.
     */
    private String buildOrderJson() {
        JSONObject mapData = new JSONObject();
        try {
            for (int i = 0; i < readyPurchases.size(); i++) {
                Purchase purchase = readyPurchases.get(i);
                if (!designIds.containsKey(purchase.getOrderId())) continue;
                JSONObject splitObj = new JSONObject();
                splitObj.put("productID", purchase.getSkus().get(0));
                splitObj.put("designID", designIds.get(purchase.getOrderId()));
                mapData.put(purchase.getOrderId(), splitObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapData.toString();
    }

    public static OrderDispatcher getInstance(){
        if(instance == null)
            instance = new OrderDispatcher();
        return instance;
    }

    public void dispatchNext() {
        if (dispatchQueue.size() <= 0) return;
        // Only one purchase is in flight at a time; it stays in current until onOrderFinished
        // moves it to finished.
        current = dispatchQueue.remove(0);

        String packageName = GooglePurchaseManager.getInstance().getPackageName();
        String publicKey = GooglePurchaseManager.getInstance().getPublicKey();
        String developerId = GooglePurchaseManager.getInstance().getDeveloperId();

        // Request 38 carries the billing configuration from GooglePurchaseManager plus this
        // purchase's signature and original JSON.
        NetAgent.getInstance().sendRequest(
                NetworkDefine.AgentID.MarsAgent,
                38,
                new String[]{ packageName, publicKey, developerId, current.getSignature(), current.getOriginalJson() }
        );
    }

    public void addPendingPurchase(Purchase purchase) {
        pendingPurchases.add(purchase);
    }

    public int getQueueSize() {
        return dispatchQueue.size();
    }

    public void onOrderFinished() {
        if (current != null) {
            finished.add(current);
            current = null;
        }

        if (dispatchQueue.size() > 0) {
            dispatchNext();
        } else {
            // A copy is passed so that clearing finished right after does not empty the list
            // handed over.
            GooglePurchaseManager.getInstance().finishPurchases(new ArrayList<>(finished));
            finished.clear();
        }
    }

    public void claimAll() {
        if (readyPurchases.size() <= 0) return;
        // Queued purchases not yet sent are dropped and replaced by every ready purchase.
        dispatchQueue.clear();
        dispatchQueue.addAll(readyPurchases);
        readyPurchases.clear();
        dispatchNext();
    }

    /**
     * Sends order ID to first SKU as JSON. Pending orders stay until updateOrderStates clears them.
     */
    public void sendPendingOrderInfo() {
        if (pendingPurchases.size() <= 0) return;

        Map<String, String> map = new HashMap<>();

        // Duplicate order IDs collapse into one map entry, e.g. {"A":"gem1"}, and only the first
        // SKU is sent.
        for (int i = 0; i < pendingPurchases.size(); i++) {
            Purchase purchase = pendingPurchases.get(i);
            map.put(purchase.getOrderId(), purchase.getSkus().get(0));
        }

        JSONObject json = new JSONObject(map);

        NetAgent.getInstance().sendRequest(
                NetworkDefine.AgentID.MarsAgent,
                37,
                new String[]{ json.toString() });
    }

    // Orders whose info code is 60 or 100 are finished right away; the rest wait for dispatch.
    public void updateOrderStates(Map<String, String> orderInfos, Map<String, String> designIdInfo) {
        // Every list except pendingPurchases is reset, so an earlier round's results are
        // discarded, including unsent queued purchases and unflushed finished ones.
        readyPurchases.clear();
        finished.clear();
        dispatchQueue.clear();
        designIds.clear();

        for (int i = 0; i < pendingPurchases.size(); i++) {
            Purchase purchase = pendingPurchases.get(i);
            if (orderInfos.containsKey(purchase.getOrderId())) {
                // Info codes must be decimal integers; otherwise Integer.parseInt throws, and the
                // exception leaves pendingPurchases uncleared.
                int infoID = Integer.parseInt(orderInfos.get(purchase.getOrderId()));
                if (infoID != 60 && infoID != 100) {
                    readyPurchases.add(purchase);
                    designIds.put(purchase.getOrderId(), designIdInfo.get(purchase.getOrderId()));
                } else {
                    finished.add(purchase);
                }
            } else {
                // Purchases missing from orderInfos are only logged, then dropped when
                // pendingPurchases is cleared.
                UjLog.LogWarn("can't find " + purchase.getOrderId() + " info");
            }
        }

        pendingPurchases.clear();

        if (finished.size() > 0) {
            GooglePurchaseManager.getInstance().finishPurchases(new ArrayList<>(finished));
            finished.clear();
        }

        if (readyPurchases.size() > 0) {
            // Ready purchases are announced with the JSON from buildOrderJson and stay in
            // readyPurchases until claimAll or claimOrder takes them.
            MarsMain.Instance().SendMessage(
                    "2",
                    GooglePlatform.GOOGLE_PLATFORM_GPP_SEND_ORDER_INFO,
                    new String[]{ buildOrderJson() });
        }
    }

    public void claimOrder(String[] orderIds) {
        if (readyPurchases.size() <= 0) return;
        dispatchQueue.clear();

        // Dispatch follows the order of orderIds; IDs not among the ready purchases are skipped,
        // and if none match, dispatchNext finds an empty queue and sends nothing.
        for (int i = 0; i < orderIds.length; i++) {
            for (int j = 0; j < readyPurchases.size(); j++) {
                Purchase purchase = readyPurchases.get(j);
                if (purchase.getOrderId().equals(orderIds[i])) {
                    dispatchQueue.add(purchase);
                    break;
                }
            }
        }

        readyPurchases.removeAll(dispatchQueue);

        dispatchNext();
    }
}
