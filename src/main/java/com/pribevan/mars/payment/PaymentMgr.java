package com.pribevan.mars.payment;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pribevan.mars.core.MarsMain;

/**
 * Chooses how payments are reported: through Google Play when the Play Store app is on the device,
 * otherwise through the UJ (Pribevan) channel.
 */
public class PaymentMgr {
    static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

    private static PaymentMgr instance;

    public static synchronized PaymentMgr Instance() {
        if (instance == null) {
            instance = new PaymentMgr();
        }
        return instance;
    }

    /**
     * @return true when the Google Play Store app is installed.
     */
    public boolean checkGoogleInstallApp() {
        Context context = MarsMain.Instance().GetContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
