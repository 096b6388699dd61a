/*
 * Stand-in for Google Play Billing's ProductDetails (see BillingClient), made from a catalogue
 * entry; one-time products carry their price as OneTimePurchaseOfferDetails.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public final class ProductDetails {
    private final JSONObject data;

    ProductDetails(JSONObject data) {
        this.data = data;
    }

    public String getProductId() {
        return data.optString("productId");
    }

    public String getProductType() {
        return data.optString("type");
    }

    public String getTitle() {
        return data.optString("title");
    }

    public String getDescription() {
        return data.optString("description");
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails(data) : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + data + "'}";
    }

    /**
     * Play Billing reads these from a nested oneTimePurchaseOfferDetails object (formattedPrice,
     * priceAmountMicros, priceCurrencyCode). This stub reads the catalogue entry's flat price
     * fields instead and builds a new object on each call.
     */
    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject data;

        OneTimePurchaseOfferDetails(JSONObject data) {
            this.data = data;
        }

        public long getPriceAmountMicros() {
            return data.optLong("price_amount_micros");
        }

        public String getFormattedPrice() {
            return data.optString("price");
        }

        public String getPriceCurrencyCode() {
            return data.optString("price_currency_code");
        }
    }
}
