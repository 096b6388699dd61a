/*
 * Stand-in for Google Play Billing's SkuDetails (see BillingClient): a product's details as JSON,
 * in Play's form (productId, type, title, description, price, price_amount_micros,
 * price_currency_code).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject data;

    public SkuDetails(String originalJson) throws JSONException {
        this(new JSONObject(originalJson));
    }

    SkuDetails(JSONObject data) {
        this.data = data;
    }

    public String getSku() {
        return data.optString("productId");
    }

    public String getType() {
        return data.optString("type", BillingClient.SkuType.INAPP);
    }

    public String getOriginalJson() {
        return data.toString();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + data;
    }
}
