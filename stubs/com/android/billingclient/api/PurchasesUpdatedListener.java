/* Stand-in for Google Play Billing's PurchasesUpdatedListener (see BillingClient): the outcome of a purchase flow (purchases null unless paid). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
