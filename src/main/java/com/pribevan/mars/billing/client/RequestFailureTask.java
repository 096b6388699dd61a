package com.pribevan.mars.billing.client;

/**
 * Reports a request that could not run because the client did not connect.
 */
class RequestFailureTask implements Runnable {

    final BillingClientWrapper client;
    final int requestType;

    RequestFailureTask(BillingClientWrapper wrapper, int errorCode) {
        client = wrapper;
        requestType = errorCode;
    }

    @Override
    public void run() {
        client.logWarning("Billing request " + requestType + " failed. Response code: " + client.lastResult.getResponseCode());
        if (client.eventListener != null) {
            client.eventListener.onRequestFailed(requestType, client.lastResult);
        }
    }
}
