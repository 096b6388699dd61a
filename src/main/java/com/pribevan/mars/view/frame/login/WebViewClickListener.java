package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Close button of a web page frame: the previous frame, or out of the SDK UI.
 */
class WebViewClickListener implements View.OnClickListener {
    final WebViewFrame frame;

    WebViewClickListener(WebViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        MarsViewManager.Instance().closeCurrentFrame();
    }
}
