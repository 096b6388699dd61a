package com.pribevan.mars.facebook;

/**
 * The Facebook manager (FacebookManager) under the name the purchase tracking uses.
 */
public final class FacebookMgr {
    private FacebookMgr() {}

    public static FacebookManager getInstance() {
        return FacebookManager.getInstance();
    }
}
