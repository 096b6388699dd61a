/*
 * Builds one details query from the whole product list and starts it asynchronously on the
 * wrapper's billing client. Each run creates its own ProductDetailsListener, constructed with this
 * task.
 */
package com.pribevan.mars.billing.client;

import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

/**
 * Queries the details of the given products; ProductDetailsListener hands the answer on.
 */
class QueryTask implements Runnable {

    final BillingClientWrapper client;
    /**
     * Every entry goes into a single query; the list is handed to the builder as given.
     */
    final List<QueryProductDetailsParams.Product> products;

    QueryTask(BillingClientWrapper wrapper, List<QueryProductDetailsParams.Product> productList) {
        client = wrapper;
        products = productList;
    }

    @Override
    public void run() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        client.billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(this));
    }
}
