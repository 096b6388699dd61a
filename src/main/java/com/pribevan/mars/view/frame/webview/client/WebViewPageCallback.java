package com.pribevan.mars.view.frame.webview.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * WebViewClient of a plain web page frame: links whose scheme starts with the given scheme ("http"
 * covers https too) open in the page, any other link (mailto:, market:, an app's own scheme) is
 * handed to the system. Load events go to the listener.
 */
public class WebViewPageCallback extends WebViewClient {

    public interface Listener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String url);
    }

    private String pageTag = "";
    private String scheme = "http";
    private Listener listener = null;

    /**
     * @param pageTag  names the page in the log
     * @param scheme   scheme prefix of the links that stay in the page
     * @param listener receives the load events
     */
    public void setup(String pageTag, String scheme, Listener listener) {
        this.pageTag = pageTag;
        this.scheme = scheme;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            MarsMain.Instance().GetActivity().startActivity(intent);
        } catch (Exception e) {
            UjLog.LogErr("[WebPage " + pageTag + "] no app for " + url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (listener != null && request.isForMainFrame()) {
            listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }
}
