package com.pribevan.mars.view.frame.base;

import android.view.View;

import com.pribevan.mars.core.view.FrameBase;

/**
 * Frame built from a layout name and its open args. New args reach the subclass through
 * applyArgs.
 */
public abstract class BaseFrameView extends FrameBase {
    protected Object[] args;

    public BaseFrameView(String layoutName, Object[] args) {
        super(layoutName);
        this.args = args;
    }

    public View findViewByName(String name) {
        return findView(name);
    }

    /** Shows or hides the title bar's back button. */
    protected void setRootVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    @Override
    protected void onSetArgs(Object[] args) {
        this.args = args;
        applyArgs(args);
    }

    protected abstract void applyArgs(Object[] args);
}
