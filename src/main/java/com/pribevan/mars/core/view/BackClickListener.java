package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Title-bar back button: returns to the previous frame, or leaves the SDK UI when there is none.
 */
class BackClickListener implements View.OnClickListener {
    final FrameBase frame;

    BackClickListener(FrameBase frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        if (MarsViewManager.Instance().hasFrameInStack()) {
            MarsViewManager.Instance().goBack();
        } else {
            MarsViewManager.Instance().destroyAllFrames();
        }
    }
}
