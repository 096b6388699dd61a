package com.pribevan.mars.core.view;

import android.content.DialogInterface;
import android.view.View;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Runs when the frame dialog appears: the frame's view takes the focus so its key listeners get
 * the Back key.
 */
class FrameShowListener implements DialogInterface.OnShowListener {
    final FrameManager manager;
    final FrameBase frame;

    FrameShowListener(FrameManager manager, FrameBase frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        UjLog.LogDebug("Frame shown: " + manager.getCurrentFrameId());
        View view = frame.getView();
        if (view != null) {
            view.requestFocus();
        }
    }
}
