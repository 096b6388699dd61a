package com.pribevan.mars.view.frame.login;

import android.view.View;

/**
 * Puts the quick-account panel back to how it opens: the password masked again.
 */
class AccountInfoResetClickListener implements View.OnClickListener {
    final AccountInfoFrameView frame;

    AccountInfoResetClickListener(AccountInfoFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        frame.passwordVisible = false;
        frame.refreshPasswordText();
    }
}
