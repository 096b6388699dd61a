package com.pribevan.mars.core.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches of a view to a Handler.Callback: the message's what is the event action, arg1
 * and arg2 the touch position in the view, obj the event. Touches on a destroyed frame are not
 * handed on.
 */
class TouchListenerWrapper implements View.OnTouchListener {
    final FrameBase frame;
    final android.os.Handler.Callback callback;

    TouchListenerWrapper(FrameBase frame, android.os.Handler.Callback callback) {
        this.frame = frame;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (callback == null || frame.isDestroyed()) {
            return false;
        }
        Message msg = Message.obtain(null, event.getActionMasked(), (int) event.getX(), (int) event.getY(), event);
        return callback.handleMessage(msg);
    }
}
