package com.pribevan.mars.view.frame.base;

import android.view.KeyEvent;
import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Frame whose hardware Back key does what its title-bar back button does (or goes back / leaves
 * when the layout has none). ready tells whether its content has finished loading.
 */
public abstract class BackButtonFrameView extends BaseFrameView {
    public boolean ready = false;

    private final View.OnKeyListener rootKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                pressBack();
            }
            return true;
        }
    };

    public BackButtonFrameView(String layoutName, Object[] args) {
        super(layoutName, args);
    }

    protected void pressBack() {
        View back = findViewByName("btnTitleBarBack");
        if (back == null || !back.performClick()) {
            if (MarsViewManager.Instance().hasFrameInStack()) {
                MarsViewManager.Instance().goBack();
            } else {
                MarsViewManager.Instance().destroyAllFrames();
            }
        }
    }

    @Override
    protected void onShow() {
        if (rootView != null) {
            rootView.setOnKeyListener(rootKeyListener);
        }
    }

    @Override
    protected void onHide() {
        if (rootView != null) {
            rootView.setOnKeyListener(null);
        }
    }
}
