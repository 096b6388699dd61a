/*
 * Verifies one purchase for the manager and, when verifyPurchase returns -1, reports the failure
 * by a toast and a message to MarsMain.
 */
package com.pribevan.mars.billing;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.GooglePlatform;

class PurchaseRunnable implements Runnable {

    final GooglePurchaseManager owner;
    final String token;
    final String orderId;

    PurchaseRunnable(GooglePurchaseManager manager, String purchaseToken, String purchaseOrderId) {
        owner = manager;
        token = purchaseToken;
        orderId = purchaseOrderId;
    }

    @Override
    public void run() {
        if (owner.verifyPurchase(token, owner.packageName, owner.publicKey, owner.developerId, orderId, owner.connected) == -1) {
            // %S upper-cases both the resource text and the code.
            UjTools.SafeToast(String.format("%S%S", UjTools.GetStringResource("PurchaseFail"), 67005));
            MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{ String.valueOf(67005) });
        }

        // purchasing is cleared whatever the verification result, but only when verifyPurchase
        // returns normally.
        owner.purchasing = false;
    }
}
