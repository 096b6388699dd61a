/*
 * Tracks whether a WebViewFrame's page is loaded. ready turns false when a load starts and true
 * when it finishes, and load errors are only logged.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.webview.client.WebViewPageCallback;

/**
 * Load events of a web page frame: ready while the page is loaded.
 */
class WebPageLoadListener implements WebViewPageCallback.Listener {
    final WebViewFrame frame;

    WebPageLoadListener(WebViewFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onPageStarted(String url) {
        frame.ready = false;
    }

    @Override
    public void onPageFinished(String url) {
        frame.ready = true;
    }

    @Override
    public void onPageError(int errorCode, String description, String url) {
        // ready is left as it is here, and only a later onPageFinished sets it true.
        UjLog.LogErr("[WebViewFrame] " + url + " failed: " + errorCode + " " + description);
    }
}
