package com.pribevan.mars.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards a click listener of a frame: clicks on a destroyed frame are dropped, and so is any click
 * that comes within the frame's updateIntervalMs of the last accepted one (double taps).
 */
class ClickListenerWrapper implements View.OnClickListener {
    final FrameBase frame;
    final View.OnClickListener listener;

    ClickListenerWrapper(FrameBase frame, View.OnClickListener listener) {
        this.frame = frame;
        this.listener = listener;
    }

    /**
     * Shared by the click, item and touch wrappers of the same frame, so one interval covers them
     * all.
     */
    static boolean accept(FrameBase frame) {
        synchronized (frame.lock) {
            // destroy() drops the view; a frame only marked for destruction is still on screen.
            if (frame.getView() == null) {
                return false;
            }
            long now = SystemClock.uptimeMillis();
            if (frame.lastUpdateTime != 0 && now - frame.lastUpdateTime < frame.updateIntervalMs) {
                return false;
            }
            frame.lastUpdateTime = now;
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && accept(frame)) {
            listener.onClick(v);
        }
    }
}
