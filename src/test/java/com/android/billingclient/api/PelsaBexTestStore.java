package com.android.billingclient.api;

/** Test code only: lets the billing stand-in's purchase flows end paid. */
public class PelsaBexTestStore {
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }
}
