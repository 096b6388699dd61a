/*
 * Base for billing managers. It holds the billing configuration and one BillingClientWrapper,
 * created once by initClient, through which restores and product queries go. Before initClient the
 * client is null; restore and queryInAppProducts catch the resulting exception and log it.
 */
package com.pribevan.mars.billing.client;

import android.app.Activity;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.List;

public abstract class BaseBillingManager {

    private BillingClientWrapper client;
    public String publicKey;
    public String packageName;
    public String developerId;
    protected String licenseKey = "";

    protected BillingClientWrapper getClient() {
        return client;
    }

    public boolean isClientConnected()
    {
        return client != null && client.isClientReady();
    }

    public String getPublicKey() { return publicKey; }

    /**
     * Debug logging is a static setting of BillingClientWrapper, so it is shared by every manager
     * and client.
     */
    public boolean isDebugEnabled() { return BillingClientWrapper.isDebugEnabled(); }

    public String getPackageName() { return packageName; }

    protected void dispose() {
        UjLog.LogDebug("UJGoogleBillingManager dispose...");
        // Only a ready client is disconnected; a client still connecting is left alone.
        if (client != null && client.isClientReady()) {
            client.disconnect();
        }
    }

    public void restore() {
        try {
            this.client.restorePurchases();
        } catch (Exception e) {
            UjLog.LogWarn(e.getMessage());
        }
    }

    public String getDeveloperId() { return developerId; }

    public void setDebugEnabled(boolean enabled) {
        UjLog.LogDebug("set billing debug msg : " + enabled);
        BillingClientWrapper.setDebugEnabled(enabled);
    }

    protected boolean isConfigChanged(String pkgName, String key, String devId) {
        // packageName, publicKey and developerId must be non-null, since equals is called on them;
        // a difference in any one of them counts as a change.
        if (packageName.equals(pkgName)
                && publicKey.equals(key)
                && developerId.equals(devId)) {
            return false;
        } else {
            return true;
        }
    }

    protected void initClient(final Activity activity, final BillingEventListener eventListener, final PurchasesUpdatedListener purchaseUpdateListener) {
        // Later calls keep the first client and ignore the new activity and listeners.
        if (this.client == null) {
            this.client = new BillingClientWrapper(licenseKey, activity, eventListener, purchaseUpdateListener);
        }
    }

    // Valid when all three values are empty or all three are set.
    protected boolean validateInfo(String pkgName, String key, String devId) {
        // Arguments must be non-null; e.g. ("com.app", "", "") fails with a warning while ("", "",
        // "") passes.
        if (pkgName.equals("")
                && key.equals("")
                && devId.equals("")) {
            return true;
        } else {
            if (pkgName.equals("")
                    || key.equals("")
                    || devId.equals("")) {
                UjLog.LogWarn("miss some character info");
                return false;
            }

            return true;
        }
    }

    public void queryInAppProducts(List<String> ids) {
        try {
            UjLog.LogDebug("QueryInventoryInApp");
            this.client.queryInAppProducts(ids);
        } catch (Exception e) {
            UjLog.LogWarn(e.getMessage());
        }
    }
}
