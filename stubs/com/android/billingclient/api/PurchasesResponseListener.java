/* Stand-in for Google Play Billing's PurchasesResponseListener (see BillingClient): the unconsumed purchases of a type. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
