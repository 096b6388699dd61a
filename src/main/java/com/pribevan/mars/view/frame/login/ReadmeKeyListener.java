/*
 * Handles key events on the agreement view. Back is consumed on both press and release, while
 * every other key returns false and is left to the view.
 */
package com.pribevan.mars.view.frame.login;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key on the agreement frame counts as declining.
 */
class ReadmeKeyListener implements View.OnKeyListener {
    final ReadmeFrameView owner;

    ReadmeKeyListener(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Acting only on ACTION_UP means one Back press declines once, not twice.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            ReadmeFrameView.handleConfirm(owner, false);
        }
        return true;
    }
}
