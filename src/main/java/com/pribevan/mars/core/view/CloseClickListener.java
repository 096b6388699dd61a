package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Title-bar close button: leaves the SDK UI, closing every frame.
 */
class CloseClickListener implements View.OnClickListener {
    final FrameBase frame;

    CloseClickListener(FrameBase frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        MarsViewManager.Instance().destroyAllFrames();
    }
}
