/*
 * Forwards page events from WebViewCallbackHolder to one WebViewFrameView.
 */
package com.pribevan.mars.view.frame.cast;

import android.webkit.WebView;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.web.callback.WebViewCallbackHolder;

/**
 * Page events of the web frame built last, handed to that frame.
 */
class WebViewFrameCallback implements WebViewCallbackHolder.Callback
{
    final WebViewFrameView owner;

    WebViewFrameCallback(WebViewFrameView frame)
    {
        owner = frame;
    }

    @Override
    public boolean onUrlLoading(WebView view, String url)
    {
        // The owner's answer goes back to the holder unchanged, so the frame decides about each
        // url.
        return owner.onUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url)
    {
        // Each new load clears ready, so the frame reads as not ready while the page loads.
        owner.ready = false;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        owner.onPageLoaded(url);
    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String url)
    {
        // Errors are only logged: ready is not changed and the owner is not told.
        UjLog.LogErr("[WebViewFrame] " + url + " failed: " + errorCode + " " + description);
    }
}
