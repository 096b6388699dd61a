package com.pribevan.mars.view.frame.login;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.cast.WebViewFrameView;
import com.pribevan.mars.view.frame.web.callback.WebViewCallbackHolder;
import com.pribevan.mars.view.frame.webview.client.UjWebChromeClient;

/**
 * Full-screen SDK web page (frame 4: the UJ web page with its token URL; args {url, redirectNo,
 * setId, characterId, nickname}). The page runs with JavaScript and DOM storage; Back goes through
 * its history first. New args (a rebuild after rotation) load args[0] again.
 */
public class UJWebFrame extends WebViewFrameView
{
    public UJWebFrame(Object[] args)
    {
        super("view_webview_page", args);
        WebView webView = getWebView();
        if (webView != null)
        {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewCallbackHolder());
            webView.setWebChromeClient(new UjWebChromeClient());
        }
        onSetArgs(args);
    }

    @Override
    protected void onSetArgs(Object[] args)
    {
        if (args == null || args.length == 0 || args[0] == null)
            return;
        WebView webView = getWebView();
        if (webView != null)
        {
            UjLog.LogInfo("[WebPage] open " + args[0]);
            webView.loadUrl(args[0].toString());
        }
    }

    /** Value of a parameter in the URL's query or fragment; "" when it has none. */
    static String urlParameter(String url, String name)
    {
        Uri uri = Uri.parse(url);
        String value = uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        if (value == null && uri.getFragment() != null)
            value = Uri.parse("f://f?" + uri.getFragment()).getQueryParameter(name);
        return value == null ? "" : value;
    }
}
