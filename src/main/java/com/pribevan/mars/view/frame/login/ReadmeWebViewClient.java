package com.pribevan.mars.view.frame.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Agreement page loading: the countdown starts once the page has finished loading, and starts
 * again for each new page.
 */
class ReadmeWebViewClient extends WebViewClient {
    final ReadmeFrameView owner;

    ReadmeWebViewClient(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        owner.ready = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!owner.ready) {
            owner.ready = true;
            owner.countdownTimer.start();
        }
    }
}
