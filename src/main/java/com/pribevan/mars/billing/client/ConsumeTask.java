/*
 * Starts an asynchronous consume of the prepared request, with the task itself as Play's callback.
 * When Play answers, the result is stored as the wrapper's lastResult and passed on, with the
 * token, to the event listener.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Consumes one purchase and hands Play's answer to the event listener.
 */
class ConsumeTask implements Runnable, ConsumeResponseListener {

    final BillingClientWrapper client;
    final ConsumeParams params;

    ConsumeTask(BillingClientWrapper wrapper, ConsumeParams consumeParams) {
        client = wrapper;
        params = consumeParams;
    }

    @Override
    public void run() {
        client.billingClient.consumeAsync(params, this);
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        client.logDebug("onConsumeResponse, status = " + result.getResponseCode());
        client.lastResult = result;
        client.eventListener.onConsumeResponse(result, purchaseToken);
    }
}
