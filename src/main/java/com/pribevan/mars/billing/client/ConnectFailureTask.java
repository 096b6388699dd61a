package com.pribevan.mars.billing.client;

/**
 * Runs when a connection attempt ends without a ready client. The event listener has already
 * been told by ConnectionListener, so this only records the outcome in the log.
 */
class ConnectFailureTask implements Runnable {

    final BillingClientWrapper client;

    ConnectFailureTask(BillingClientWrapper wrapper) {
        client = wrapper;
    }

    @Override
    public void run() {
        client.logWarning("Billing connection failed. Response code: " + client.lastResult.getResponseCode());
    }
}
