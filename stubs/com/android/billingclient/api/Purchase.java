/*
 * Stand-in for Google Play Billing's Purchase (see BillingClient): the purchase data as JSON, as Play
 * gives it (orderId, packageName, productId, purchaseTime, purchaseState, purchaseToken, quantity,
 * acknowledged, obfuscated ids), and its signature. The stand-in store has no signing key: the
 * signature is the Base64 SHA-256 digest of the original JSON. Only BillingClient makes purchases.
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    /** The product type it was bought as (inapp or subs); not part of Play's data. */
    final String type;
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    Purchase(String originalJson, String type) throws JSONException {
        this.originalJson = originalJson;
        this.type = type;
        this.data = new JSONObject(originalJson);
        this.signature = sign(originalJson);
    }

    /** The same purchase once acknowledged, with new data and signature. */
    Purchase acknowledged() {
        try {
            return new Purchase(new JSONObject(originalJson).put("acknowledged", true).toString(), type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return data.optString("orderId");
    }

    public String getPackageName() {
        return data.optString("packageName");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", 0) == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public boolean isAcknowledged() {
        return data.optBoolean("acknowledged");
    }

    public String getSku() {
        return data.optString("productId");
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(getSku()));
    }

    public List<String> getProducts() {
        return getSkus();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
