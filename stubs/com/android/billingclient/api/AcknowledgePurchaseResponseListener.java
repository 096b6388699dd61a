/* Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (see BillingClient): the outcome of an acknowledge. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
