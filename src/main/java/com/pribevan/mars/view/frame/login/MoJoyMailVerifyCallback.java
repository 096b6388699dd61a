/*
 * Applies MoJoyMailVerify events to VerifyCodeFrameView. Here a status update, not the send event,
 * shows the prefix, clears the code field and restarts the countdown. A lock only clears the
 * field, and the sending and timeout events do nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.view.MarsViewManager;

class MoJoyMailVerifyCallback implements MoJoyMailVerify.VerifyCallback {

    final VerifyCodeFrameView owner;

    MoJoyMailVerifyCallback(VerifyCodeFrameView view) {
        owner = view;
    }

    @Override
    public void onVerifyCodeSending() {}

    @Override
    public void onVerifyFinished() {
        // Ends the same way as the other verify callbacks: without a true result from goBack, the
        // login UI flag is cleared and FRAME_NONE is opened.
        if (true != owner.goBack()) {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_NONE, null);
        }
    }

    @Override
    public void onLocked() {
        owner.codeInput.setText("");
    }

    @Override
    public void onStatusUpdated() {
        owner.showMoJoyPrefix();
        owner.codeInput.setText("");
        owner.startCountdown();
    }

    @Override
    public void onNumberRepeated() {
        UjLog.LogErr(
            UjTools.GetStringResource("email_verify_number_repeat_prompt")
        );
    }

    @Override
    public void onTimeout() {}
}
