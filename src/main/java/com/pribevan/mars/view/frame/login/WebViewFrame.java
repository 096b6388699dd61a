/*
 * Loads a caller-supplied URL into a WebView found in a layout that is also chosen by the caller.
 * The constructor connects a WebViewPageCallback that reports to WebPageLoadListener, enables
 * JavaScript and DOM storage, and attaches the close handler. Embedded and fullscreen layouts use
 * the root close button and show the title; any other layout uses an optional image button. The
 * lifecycle hooks are empty and the frame is not persistent.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.base.WebFrame;
import com.pribevan.mars.view.frame.webview.client.WebViewPageCallback;

public class WebViewFrame extends WebFrame {

    WebView webView = null;
    private ImageButton closeImageButton = null;
    /**
     * Both listeners are built in field initializers, after the super constructor returns. Each is
     * handed this frame before the constructor body runs.
     */
    View.OnClickListener closeClickListener = wrapClickListener(new WebViewClickListener(this));
    private WebViewPageCallback.Listener webCallback = new WebPageLoadListener(this);

    private String title;

    // args: [0] url, [1] title, [2] layout name
    public WebViewFrame(Object[] args) {
        // Needs at least three arguments, with String values at indexes 0 and 2. Fewer elements or
        // other types throw here or at the later casts.
        super((String) args[2], args);

        ready = false;

        webView = findWebView();
        // With no WebView the rest of setup is skipped, including onShow, and ready stays false.
        if (null == webView) {
            UjLog.LogErr("!!!!! webView not found");
            return;
        }

        WebViewPageCallback wvcb = new WebViewPageCallback();
        wvcb.setup("2", "http", webCallback);

        String url = (String) args[0];
        webView.setWebViewClient(wvcb);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalFadingEdgeEnabled(true);
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.loadUrl(url);
        markHidden();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Only these two layouts use the root close button and read args[1] as the title.
        if (getLayoutName().equals("view_webview_embedded") || getLayoutName().equals("view_webview_fullscreen")) {
            SetRootBtnCloseOnClicklistener(closeClickListener);

            title = (String) args[1];
            setTitle(title);
            // A null title throws here. An empty title hides the image, for example "" gives
            // INVISIBLE.
            if (title.length() > 0) {
                setImageVisibility(View.VISIBLE);
            } else {
                setImageVisibility(View.INVISIBLE);
            }
        } else {
            closeImageButton = (ImageButton) findView("imageButton");
            // The image button is optional, so layouts without one simply get no close handler.
            if (null != closeImageButton) {
                closeImageButton.setOnClickListener(closeClickListener);
            }
        }

        UjTools.SetSDKLanguage(UjTools.GetSDKLanguage(), false);
        onShow();
    }

    @Override
    protected void onRefresh(Object[] args) {
    }

    /**
     * Empty, so the onShow call that ends the constructor dispatches here and has no effect for
     * this class.
     */
    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDestroy() {
    }

}
