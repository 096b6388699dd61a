/*
 * Routes a tap on a platform row of the account binding list to the owning AccountBindingFrame,
 * choosing unbind or bind from the row's linked state at the moment of the tap.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.view.rview.delegate.AccountBindingItemDelegate;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

/**
 * Platform row tap: a linked platform is unbound, any other is bound.
 */
class BindingItemDelegate extends AccountBindingItemDelegate {
    final AccountBindingFrame frame;

    BindingItemDelegate(AccountBindingFrame frame) {
        this.frame = frame;
    }

    @Override
    protected void onPlatformClick(SinglePlatformItem item) {
        if (item.isLinked()) {
            frame.unbindPlatform(item.platformID);
        } else {
            frame.bindPlatform(item.platformID);
        }
    }
}
