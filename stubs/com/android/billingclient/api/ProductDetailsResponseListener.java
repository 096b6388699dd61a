/* Stand-in for Google Play Billing's ProductDetailsResponseListener (see BillingClient): the products found by a ProductDetails query. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
