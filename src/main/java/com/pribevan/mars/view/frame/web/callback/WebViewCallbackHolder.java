/*
 * Routes WebView events into one static Callback shared by every instance. A URL load is taken
 * over only when the callback claims it, a page start is passed on only for URLs the callback does
 * not claim, and only main-frame errors are reported. With no callback set, each event gets the
 * default WebViewClient behaviour.
 */
package com.pribevan.mars.view.frame.web.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK's web frames. It hands every page event to callback, which the web
 * frame built last sets.
 */
public class WebViewCallbackHolder extends WebViewClient {

    public interface Callback {
        boolean onUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onPageError(WebView view, int errorCode, String description, String url);
    }

    /**
     * Static, so the frame that set it last receives the events of every WebView using this
     * client.
     */
    public static Callback callback = null;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // onUrlLoading can run twice for one URL, here and again from onPageStarted, so it needs
        // to give the same answer on a repeat call.
        return callback != null && callback.onUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A redirect to a result URL can arrive here without going through shouldOverrideUrlLoading.
        if (callback != null && !callback.onUrlLoading(view, url)) {
            callback.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images are dropped, so only the page's own error is
        // reported.
        if (callback != null && request.isForMainFrame()) {
            callback.onPageError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }
}
