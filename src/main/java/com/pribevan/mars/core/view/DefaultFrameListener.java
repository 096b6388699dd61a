package com.pribevan.mars.core.view;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Listener every slot of a frame starts with: the message has no handler in that frame, so it is
 * only logged.
 */
class DefaultFrameListener implements FrameBase.FrameListener {
    final FrameBase frame;

    DefaultFrameListener(FrameBase frame) {
        this.frame = frame;
    }

    @Override
    public void onMessage(FrameMessage data) {
        UjLog.LogWarn("[" + frame.getClass().getSimpleName() + "] no handler for frame message "
                + (data == null ? "null" : String.valueOf(data.what)));
    }
}
