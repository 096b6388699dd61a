/*
 * Builds a one-product purchase request from details fixed at construction, with each optional id
 * added only when it is set, then launches it on the wrapper's activity. Play's immediate answer
 * always overwrites the wrapper's lastResult, and a non-zero code goes to the event listener as a
 * failed request.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;

/**
 * Opens Play's purchase screen for one product. The outcome of the purchase arrives through the
 * PurchasesUpdatedListener; a launch that Play refuses is reported here as request type 3.
 */
class BuyTask implements Runnable {

    final BillingClientWrapper client;
    final ProductDetails productDetails;
    /**
     * The three ids are optional: a null or empty value leaves that builder setting untouched.
     */
    final String obfuscatedProfileId;
    final String offerToken;
    final String obfuscatedAccountId;
    /**
     * Used here only in the debug log line.
     */
    final String designId;

    BuyTask(BillingClientWrapper wrapper, ProductDetails details, String profileId, String token, String accountId, String pendingDesignId) {
        client = wrapper;
        productDetails = details;
        obfuscatedProfileId = profileId;
        offerToken = token;
        obfuscatedAccountId = accountId;
        designId = pendingDesignId;
    }

    @Override
    public void run() {
        client.logDebug("launch purchase " + productDetails.getProductId() + ", design id = " + designId);

        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        // Only offers (subscriptions) carry a token; one-time products are bought without one.
        if (offerToken != null && !offerToken.equals("")) {
            productParams.setOfferToken(offerToken);
        }

        // The flow always carries exactly one product, the one fixed at construction.
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams.build()));
        if (obfuscatedAccountId != null && !obfuscatedAccountId.equals("")) {
            flowParams.setObfuscatedAccountId(obfuscatedAccountId);
        }
        if (obfuscatedProfileId != null && !obfuscatedProfileId.equals("")) {
            flowParams.setObfuscatedProfileId(obfuscatedProfileId);
        }

        // Code 0 only means the purchase screen opened.
        BillingResult result = client.billingClient.launchBillingFlow(client.activity, flowParams.build());
        client.lastResult = result;
        // A launch answered with code 0 sends no event from here.
        if (result.getResponseCode() != 0) {
            client.logWarning("launchBillingFlow failed. Response code: " + result.getResponseCode());
            client.eventListener.onRequestFailed(3, result);
        }
    }
}
