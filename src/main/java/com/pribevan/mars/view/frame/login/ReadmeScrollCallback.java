package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.webkit.WebView;

import com.pribevan.mars.core.view.UJWebViewBase;

/**
 * Reading the loaded page to its end enables Agree at once; the countdown is no longer needed.
 */
class ReadmeScrollCallback implements UJWebViewBase.OnScrollBottomListener {
    final ReadmeFrameView owner;

    ReadmeScrollCallback(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public void onScrollBottom(WebView v) {
        if (!owner.ready || owner.agreeButton.isEnabled()) {
            return;
        }
        owner.countdownTimer.cancel();
        owner.countdownText.setVisibility(View.INVISIBLE);
        owner.agreeButton.setEnabled(true);
    }
}
