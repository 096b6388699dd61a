/*
 * Flips the owning AccountInfoFrameView's passwordVisible flag on each tap, then has the frame
 * redraw the password text from that flag.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

/**
 * Eye button: shows or masks the one-click password.
 */
class PasswordVisibilityClickListener implements View.OnClickListener {
    final AccountInfoFrameView frame;

    PasswordVisibilityClickListener(AccountInfoFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        frame.passwordVisible = !frame.passwordVisible;
        frame.refreshPasswordText();
    }
}
