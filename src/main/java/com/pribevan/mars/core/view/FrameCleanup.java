package com.pribevan.mars.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Runs after frames were torn down or redrawn: the soft keyboard that a frame's input opened is
 * closed on the UI thread, and the memory the released views held is handed back on a worker
 * thread.
 */
class FrameCleanup implements Runnable {

    void execute() {
        MarsMain.Instance().GetActivity().runOnUiThread(this);
        Thread collector = new Thread(new Runnable() {
            @Override
            public void run() {
                System.gc();
            }
        }, "FrameCleanup");
        collector.setDaemon(true);
        collector.start();
    }

    @Override
    public void run() {
        try {
            View decor = MarsMain.Instance().GetActivity().getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && decor != null) {
                imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
            }
        } catch (Exception e) {
            UjLog.LogErr(FrameCleanup.class.getSimpleName(), e);
        }
    }
}
