/*
 * Receives the outcome of one startConnection call and updates the wrapper's connected flag and
 * last result. It tells the wrapper's event listener, then runs the success or failure callback
 * given for that attempt.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class ConnectionListener implements BillingClientStateListener {

    final BillingClientWrapper client;
    final Runnable onSuccess;
    final Runnable onFailure;

    ConnectionListener(BillingClientWrapper wrapper, Runnable successCallback, Runnable failureCallback) {
        client = wrapper;
        onSuccess = successCallback;
        onFailure = failureCallback;
    }

    @Override
    public void onBillingServiceDisconnected() {
        client.connected = false;
        try {
            // The event listener is told before the failure callback, and an exception from either
            // is only logged.
            client.eventListener.onBillingServiceDisconnected();
            if (onFailure != null) {
                onFailure.run();
            }
        } catch (Exception e) {
            client.logError(e.getMessage());
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        client.logDebug("Billing Setup finished. Response code: " + result.getResponseCode());
        client.lastResult = result;
        // Any response code other than OK counts as failure: connected is left unchanged and the
        // failure callback runs after the listener is told.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            client.connected = true;
            client.logInfo("Billing setup successful");
            client.eventListener.onBillingSetupFinished(result);
            if (onSuccess != null) {
                onSuccess.run();
            }

            return;
        }

        client.eventListener.onBillingSetupFinished(result);
        if (onFailure != null) {
            onFailure.run();
        }
    }
}
