/*
 * Asks Play for all owned one-time ("inapp") purchases, with the task as the callback. The answer
 * is narrowed to purchases whose product list contains productId, stored as lastResult, then
 * handed to onPurchasesQueried.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Play for the owned purchases of one product.
 */
class PurchaseQueryTask implements Runnable, PurchasesResponseListener {

    final BillingClientWrapper client;
    final String productId;

    PurchaseQueryTask(BillingClientWrapper wrapper, String id) {
        client = wrapper;
        productId = id;
    }

    @Override
    public void run() {
        // No product filter is set here; the narrowing happens in the callback.
        client.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        client.logDebug("query purchase " + productId + ", status = " + result.getResponseCode());
        client.lastResult = result;
        // A null list from Play gives an empty list, never null; with owned purchases for A and B
        // and productId B, only the B purchase passes.
        List<Purchase> matched = new ArrayList<Purchase>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(productId)) {
                    matched.add(purchase);
                }
            }
        }
        // The result code is passed unchanged, even when nothing matched.
        client.eventListener.onPurchasesQueried(result, matched);
    }
}
