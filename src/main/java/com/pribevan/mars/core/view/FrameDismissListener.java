/*
 * When the frame dialog is dismissed, the listener logs the manager's current frame id and, if the
 * frame still has a view, asks the input method service to hide the keyboard using that view's
 * window token.
 */
package com.pribevan.mars.core.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Runs when the frame dialog goes away: the soft keyboard the frame's inputs opened is closed with
 * it.
 */
class FrameDismissListener implements DialogInterface.OnDismissListener {
    final FrameManager manager;
    final FrameBase frame;

    FrameDismissListener(FrameManager manager, FrameBase frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UjLog.LogDebug("Frame dialog dismissed, current frame " + manager.getCurrentFrameId());
        // A frame whose view is already gone has no window token to hand over, so nothing is
        // hidden then.
        View view = frame.getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may answer null, and the keyboard step is then skipped.
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
