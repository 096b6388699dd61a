package com.pribevan.mars.view.frame.base;

import android.webkit.WebView;

import com.pribevan.mars.core.view.FrameBase;

/**
 * Frame around a web page (a WebView with the id "webview"). ready tells whether the page has
 * finished loading; new args go to onRefresh.
 */
public abstract class WebFrame extends FrameBase {
    public boolean ready = false;
    protected Object[] args;
    private final String layoutName;

    public WebFrame(String layoutName, Object[] args) {
        super(layoutName);
        this.layoutName = layoutName;
        this.args = args;
    }

    protected WebView findWebView() {
        return (WebView) findView("webview");
    }

    protected String getLayoutName() {
        return layoutName;
    }

    @Override
    protected void onSetArgs(Object[] args) {
        this.args = args;
        onRefresh(args);
    }

    protected abstract void onRefresh(Object[] args);
}
