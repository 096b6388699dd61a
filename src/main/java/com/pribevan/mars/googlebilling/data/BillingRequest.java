/*
 * Mutable holder for a billing request's product type, product ID and receipt; the setters return
 * this so of() can chain them, and every field starts as "" or false.
 */
package com.pribevan.mars.googlebilling.data;

public class BillingRequest {

    public static BillingRequest of(String productType, String productId, String receipt) {
        BillingRequest request = new BillingRequest();
        return request.setProductType(productType).setProductId(productId).setReceipt(receipt);
    }

    public BillingRequest setProductId(String value) {
        this.productId = value;
        return this;
    }

    public BillingRequest setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public BillingRequest setReceipt(String value) {
        this.receipt = value;
        return this;
    }

    public String getReceipt() {
        return this.receipt;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    private String productId = "";
    private String receipt = "";
    private String productType = "";
    private boolean enabled = false;
}
