/*
 * Stores one record per consumed Play purchase, holding its original JSON, signature,
 * caller-supplied order ID and consume result, in an in-memory map keyed by the purchase's Play
 * order ID. recordConsume and removeOrder write the whole map back to preferences after every
 * change. loadFromStore rebuilds the map from that saved JSON, so it should run before records are
 * read after a restart.
 */
package com.pribevan.mars.billing;

import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps consume records keyed by Play order ID and mirrors the whole map to MarsPrefs under
 * "Billing_Consume_Backup".
 */
public class ConsumeStore {
    private final Map<String, Map<String, String>> consumedOrders = new HashMap<>();
    private String note = "";
    private final List<String> consumedIds = new ArrayList<String>();

    public Map<String, Map<String, String>> getConsumedOrders() {
        // The copy is shallow: callers get a new outer map but the same per-order maps that this
        // store keeps.
        return new HashMap<>(consumedOrders);
    }

    public void saveToStore() {
        try {
            // An empty map is saved as "" rather than "{}", and "" is the value loadFromStore
            // treats as nothing stored.
            if (consumedOrders.isEmpty()) {
                MarsPrefs.Instance().setString("Billing_Consume_Backup", "");
            } else {
                JSONObject storeObj = new JSONObject();

                for (String orderKey : consumedOrders.keySet()) {
                    JSONObject orderObj = new JSONObject();
                    Map<String, String> orderValue = getOrderData(orderKey);

                    for (String key : orderValue.keySet()) {
                        orderObj.put(key, orderValue.get(key));
                    }

                    // Each order becomes a nested object of string fields, e.g.
                    // {"A":{"UJOrderID":"u1","consumeResultCode":"0",...}}.
                    storeObj.put(orderKey, orderObj);
                }

                MarsPrefs.Instance().setString("Billing_Consume_Backup", storeObj.toString());
            }
        } catch (JSONException e) {
            // On a JSON error setString is skipped, so the preference keeps its previous value.
            UjLog.LogWarn(e.getMessage());
        }
    }

    public void loadFromStore() {
        // With nothing saved, the in-memory map is left untouched, so records added earlier in
        // this session survive.
        if (MarsPrefs.Instance().getString("Billing_Consume_Backup", "").equals("")) {
            MarsPrefs.Instance().setString("Billing_Consume_Backup", "");
            return;
        }

        consumedOrders.clear();

        try {
            String backupData = MarsPrefs.Instance().getString("Billing_Consume_Backup", new JSONObject().toString());
            JSONObject storeData = new JSONObject(backupData);

            Iterator<String> keys = storeData.keys();

            while (keys.hasNext()) {
                String orderKey = keys.next();
                JSONObject orderObj = storeData.getJSONObject(orderKey);
                Map<String, String> dataItem = new HashMap<>();
                Iterator<String> itemKeys = orderObj.keys();

                while (itemKeys.hasNext()) {
                    String itemKey = itemKeys.next();
                    dataItem.put(itemKey, orderObj.optString(itemKey));
                }

                consumedOrders.put(orderKey, dataItem);
            }
        } catch (JSONException e) {
            // The map was cleared first, so if parsing fails midway it keeps only the orders read
            // before the failure.
            UjLog.LogWarn(e.getMessage());
        }
    }

    public void recordConsume(String orderID, Purchase purchase, String result) {

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("OriginalJson", purchase.getOriginalJson());
        dataMap.put("Signature", purchase.getSignature());
        dataMap.put("UJOrderID", orderID);
        dataMap.put("consumeResultCode", result);

        // The key is the Play order ID, not the orderID argument, and a second consume of the same
        // Play order replaces the earlier record.
        consumedOrders.put(purchase.getOrderId(), dataMap);

        this.saveToStore();
    }

    /**
     * Returns the stored map itself, not a copy, or null when the order is unknown.
     */
    public Map<String, String> getOrderData(String orderID) {

        if (consumedOrders.containsKey(orderID))
            return consumedOrders.get(orderID);

        return null;
    }

    public void removeOrder(String orderID) {
        // Preferences are rewritten only when a record was actually removed.
        if (consumedOrders.containsKey(orderID)) {
            UjLog.LogDebug("remove consume order data ...=>" + orderID);
            consumedOrders.remove(orderID);
            saveToStore();
        }
    }

    public String getConsumeResult(String orderID) {
        String consumeResult = "";

        Map<String, String> orderItem = getOrderData(orderID);

        // Unknown orders give ""; a loaded record lacking consumeResultCode gives null.
        if (orderItem != null)
            consumeResult = orderItem.get("consumeResultCode");

        return consumeResult;
    }
}
