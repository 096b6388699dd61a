package com.pribevan.mars.view.frame.cast;

import android.view.View;
import android.webkit.WebView;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.web.callback.WebViewCallbackHolder;

public abstract class WebViewFrameView extends FrameBase
{
    private int referenceWidth = 1600;
    private int referenceHeight = 900;
    public boolean ready = false;

    /**
     * Static and shared, so the layout listener of every instance works on the WebView of the most
     * recently built or shown frame.
     */
    static WebView webView = null;

    Object[] args;
    String viewName;

    private View.OnKeyListener keyListener = new WebViewKeyListener(this);
    private View.OnClickListener rootBackListener = wrapClickListener(new RootBackClickListener(this));
    private View.OnLayoutChangeListener layoutChangeListener = new WebViewLayoutListener(this);

    public WebViewFrameView(String view_name, Object[] args)
    {
        super(view_name);

        this.args = args;

        ready = true;
        viewName = view_name;

        webView = (WebView) findView("webview");

        if (webView == null)
            UjLog.LogErr("!!!!! webView not found");

        // Replaces the global callback, so only the latest frame receives WebView callbacks.
        WebViewCallbackHolder.callback = new WebViewFrameCallback(this);

        SetOnKeyListener(keyListener);
        SetOnOrientationChangeListener(layoutChangeListener);
        SetRootBtnBackOnClicklistener(rootBackListener);
    }


    /**
     * The listener goes on both rootView and the WebView, so keys arrive whichever of them holds
     * focus.
     */
    private void SetOnKeyListener(View.OnKeyListener listener)
    {
        if (listener != null)
        {
            if (rootView != null)
                rootView.setOnKeyListener(listener);
            else
                UjLog.LogErr("Couldn't set key listener to a null webview");

            if(webView != null)
                webView.setOnKeyListener(listener);
        }
    }

    private void SetOnOrientationChangeListener(View.OnLayoutChangeListener listener)
    {
        if (listener != null)
            rootView.addOnLayoutChangeListener(listener);
    }


    @Override
    protected void onSetArgs(Object[] args)
    {
    }

    @Override
    protected void onShow()
    {
        // A frame shown again (going back) takes the shared WebView and page callback back.
        webView = (WebView) findView("webview");
        WebViewCallbackHolder.callback = new WebViewFrameCallback(this);
    }

    @Override
    protected void onHide()
    {
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }

    protected String getViewName()
    {
        return viewName;
    }

    protected WebView getWebView()
    {
        return webView;
    }

    @Override
    protected void onDestroy()
    {
    }

    /**
     * A page asks to open url. True when the frame handled it (a sign-in result, say), false to
     * let the WebView load it.
     */
    protected boolean onUrlLoading(String url)
    {
        return false;
    }

    /**
     * The page finished loading; the frame counts as ready from then on.
     */
    protected void onPageLoaded(String url)
    {
        ready = true;
    }

    /**
     * Back key or title back: the page history first, then the previous frame, then out of the
     * SDK UI.
     */
    protected void leave()
    {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            MarsViewManager.Instance().closeCurrentFrame();
    }


    // Scales the page by the short edge relative to the reference layout size.
    int calcInitialScale(int width, int height)
    {
        // Example: 1600x900 gives percentage 1 and 100 * 1.778 - 10 = 167.8, cast down to 167;
        // 2340x1080 gives 1.2 and about 201.
        float refWidth = referenceWidth;
        float refHeight = referenceHeight;
        float shortEdge = width > height ? height : width;
        float percentage = shortEdge / refHeight;
        float result = ((percentage * 100 * (refWidth / refHeight)) - percentage * 10);

        return (int) result;
    }
}
