package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Start Game on the quick-account panel: the account is in place, so the SDK UI closes and the
 * game takes over.
 */
class StartGameClickListener implements View.OnClickListener {
    final AccountInfoFrameView frame;

    StartGameClickListener(AccountInfoFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        MarsViewManager.Instance().closeAllFrames();
    }
}
