package com.pribevan.mars.view.frame.base;

/**
 * Frame whose hardware Back key does what its title-bar back button does, as FrameBase gives every
 * frame. ready tells whether its content has finished loading.
 */
public abstract class BackButtonFrameView extends BaseFrameView {
    public boolean ready = false;

    public BackButtonFrameView(String layoutName, Object[] args) {
        super(layoutName, args);
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }
}
