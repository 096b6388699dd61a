/*
 * Passes a product details query's result on to the wrapper's event listener, then logs each
 * returned product when the query succeeded.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

class ProductDetailsListener implements ProductDetailsResponseListener {

    final QueryTask queryTask;

    ProductDetailsListener(QueryTask task) {
        queryTask = task;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        try {
            queryTask.client.logDebug("onProductDetailsResponse, status = " + result.getResponseCode());
            // The listener gets every result, errors included, before the response code is
            // checked; any exception it throws is logged rather than propagated.
            queryTask.client.eventListener.onProductDetailsResponse(result, details);

            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }

            // Per-product logs appear only with debug enabled.
            for (ProductDetails productDetails : details) {
                queryTask.client.logDebug("onProductDetailsResponse, = " + productDetails.toString());
            }
        } catch (Exception e) {
            queryTask.client.logError(e.getMessage());
        }
    }
}
