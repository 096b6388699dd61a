package com.pribevan.mars.view.frame.base;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.view.FrameBase;

/**
 * Frame with resume and refresh hooks: onResume runs each time it is shown, onRefresh each time it
 * gets new args, and also on every show when shouldRefresh says so.
 */
public abstract class RefreshableFrame extends FrameBase {
    protected Object[] args;

    public RefreshableFrame(String layoutName, Object[] args) {
        super(layoutName);
        this.args = args;
    }

    /** Whether every show also redraws the content from the args. */
    protected boolean shouldRefresh() {
        return false;
    }

    /** Hook: the frame is on screen again. */
    protected void onResume() {
        if (rootView != null) {
            rootView.requestFocus();
        }
    }

    /** Hook: new args for the frame's content. */
    protected void onRefresh(Object[] args) {
        this.args = args;
    }

    @Override
    protected void onShow() {
        onResume();
        if (shouldRefresh()) {
            onRefresh(args);
        }
    }

    @Override
    protected void onSetArgs(Object[] args) {
        onRefresh(args);
    }

    /** A hidden frame takes its soft keyboard with it. */
    @Override
    protected void onHide() {
        hideKeyboard();
    }

    protected void hideKeyboard() {
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        args = null;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
