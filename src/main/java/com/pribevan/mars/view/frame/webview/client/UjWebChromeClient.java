package com.pribevan.mars.view.frame.webview.client;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * WebChromeClient of the SDK's pages: the page's console goes to the SDK log.
 */
public class UjWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        UjLog.LogDebug("[WebPage] " + message.sourceId() + ":" + message.lineNumber() + " " + message.message());
        return true;
    }
}
