/*
 * Applies phone verification events to VerifyCodeFrameView. A status update clears the code and
 * restarts the countdown, and a repeated number clears the code. A lock either leaves the screen
 * or re-enables the resend button, depending on TelephoneVerify's lock status.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.MarsViewManager;

class TelephoneVerifyCallback implements com.pribevan.mars.TelephoneVerify.TelephoneVerify.VerifyCallback {

    final VerifyCodeFrameView owner;

    TelephoneVerifyCallback(VerifyCodeFrameView view) {
        owner = view;
    }

    @Override
    public void onCodeResent() {}

    @Override
    public void onTimeout() {}

    @Override
    public void onLocked() {
        // While TelephoneVerify still reports a lock, the screen is left through goBack; otherwise
        // a new code may be requested.
        if (TelephoneVerify.Instance().GetLockStatus()) {
            owner.goBack();
        } else {
            owner.regetCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onStatusUpdated() {
        owner.codeInput.setText("");
        owner.startCountdown();
    }

    @Override
    public void onVerifyFinished() {
        // As in the mail callbacks, a non-true goBack clears the login UI flag and opens
        // FRAME_NONE.
        if (true != owner.goBack()) {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_NONE, null);
        }
    }

    @Override
    public void onVerifyCodeSending() {}

    /**
     * The area codes matter only to the number entry; the code screen just notes them.
     */
    @Override
    public void OnAreaCodeListReady() {
        UjLog.LogInfo("[VerifyCodeView] area code list ready");
    }

    @Override
    public void onNumberRepeated() {
        owner.codeInput.setText("");
    }
}
