/*
 * Restores by asking Play for all owned one-time ("inapp") purchases, with the task as the
 * callback. After the result is stored as lastResult, the list is forwarded unfiltered to
 * onPurchasesQueried. Unlike PurchaseQueryTask, a null list from Play reaches the listener as
 * null.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * Restore: asks Play for every owned one-time product, so that purchases left unconsumed (lost
 * orders) can be claimed.
 */
class ReconnectTask implements Runnable, PurchasesResponseListener {

    final BillingClientWrapper client;

    ReconnectTask(BillingClientWrapper wrapper) {
        client = wrapper;
    }

    @Override
    public void run() {
        client.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        client.logDebug("restore purchases, status = " + result.getResponseCode());
        client.lastResult = result;
        client.eventListener.onPurchasesQueried(result, purchases);
    }
}
