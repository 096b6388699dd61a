/*
 * Holds a billing product as a JSONObject with fixed keys, built either from a Play Billing
 * ProductDetails or from a JSON string. The getters read fields with optString, so a missing key
 * returns "". originalJson is the text form: the serialized built object in the first case, the
 * input string in the second. Price fields are filled only when one-time purchase offer details
 * exist, so otherwise the price getters return "". Any JSONException is rethrown unchecked through
 * sneakyThrow.
 */
package com.pribevan.mars.googlebilling.data;

import com.android.billingclient.api.ProductDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class UJBillingProduct {
    public UJBillingProduct(ProductDetails product) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", product.getProductType());
            obj.put("productId", product.getProductId());
            obj.put("title", product.getTitle());
            obj.put("description", product.getDescription());
            if (product.getOneTimePurchaseOfferDetails() != null){
                // Converts micros to units as a double, e.g. 1990000 / 1000000d = 1.99, stored as the
                // text "1.99".
                obj.put("price_amount", String.valueOf((product.getOneTimePurchaseOfferDetails().getPriceAmountMicros()) / 1000000d));
                obj.put("format_price", product.getOneTimePurchaseOfferDetails().getFormattedPrice());
                obj.put("price_currency_code", product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            }

            productJson = obj;
            originalJson = obj.toString();
        } catch (JSONException ex){
            // sneakyThrow throws internally and never returns; the throw keyword only tells the
            // compiler this path ends.
            throw sneakyThrow(ex);
        }
    }

    /**
     * A malformed string makes the JSONException escape this constructor unchecked, so no object
     * is created.
     */
    public UJBillingProduct(String productJsonStr) {
        try {
            JSONObject obj = new JSONObject(productJsonStr);
            productJson = obj;
            originalJson = productJsonStr;
        } catch (JSONException ex) {
            throw sneakyThrow(ex);
        }
    }

    public String getCurrencyCode() {
        return productJson.optString("price_currency_code");
    }

    public String getDescription() {
        return productJson.optString("description");
    }

    public String getFormattedPrice() {
        return productJson.optString("format_price");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPrice() {
        return productJson.optString("price_amount");
    }

    public String getProductId() {
        return productJson.optString("productId");
    }

    public JSONObject getProductJsonObj() {
        return productJson;
    }

    public String getTitle() {
        return productJson.optString("title");
    }

    @Override
    public String toString() {
        return "UJBillingProduct => " + getOriginalJson();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the checked exception passes
        // through undeclared; callers infer T as RuntimeException.
        throw (T) thrown;
    }

    private String originalJson = "";
    private JSONObject productJson = new JSONObject();

}
