package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives what the billing client and its tasks report. Response codes are Play's
 * BillingResponseCode values (0 OK).
 */
public interface BillingEventListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult result);

    void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);

    /**
     * Owned purchases found by a restore (all products) or by a query for one product.
     */
    void onPurchasesQueried(BillingResult result, List<Purchase> purchases);

    void onConsumeResponse(BillingResult result, String purchaseToken);

    /**
     * requestType is the code BillingClientWrapper gives the failed request: 2 query, 3 buy,
     * 4 restore, 6 consume, 7 purchase query.
     */
    void onRequestFailed(int requestType, BillingResult result);
}
