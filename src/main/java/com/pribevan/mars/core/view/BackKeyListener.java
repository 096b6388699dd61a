package com.pribevan.mars.core.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * The device's Back key on a frame: does what its title-bar back button does. The SDK's dialog
 * can't be cancelled, so the frame hears Back only here. The key-down is consumed too.
 */
class BackKeyListener implements View.OnKeyListener {
    final FrameBase frame;

    BackKeyListener(FrameBase frame) {
        this.frame = frame;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            frame.pressBack();
        }
        return true;
    }
}
