/*
 * Applies mail verification events to VerifyCodeFrameView. A send shows the mail prefix, clears
 * the code field and starts the countdown. An invalid code clears the field, lock and
 * repeated-number events log a localized message, and status updates are ignored.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.view.MarsViewManager;

class MailVerifyCallback implements MailVerify.VerifyCallback {

    final VerifyCodeFrameView owner;

    MailVerifyCallback(VerifyCodeFrameView view) {
        owner = view;
    }

    @Override
    public void onVerifyCodeSending() {
        owner.showMailPrefix();
        owner.codeInput.setText("");
        owner.startCountdown();
    }

    @Override
    public void onCodeInvalid() {
        owner.codeInput.setText("");
    }

    @Override
    public void onLocked() {
        UjLog.LogErr(
            UjTools.GetStringResource("email_verify_send_message_failed_prompt")
        );
    }

    @Override
    public void onVerifyFinished() {
        // When goBack does not report true, the login UI flag is cleared and FRAME_NONE is opened
        // instead.
        if (true != owner.goBack()) {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_NONE, null);
        }
    }

    @Override
    public void onNumberRepeated() {
        UjLog.LogErr(UjTools.GetStringResource("email_verify_number_repeat_prompt"));
    }

    @Override
    public void onStatusUpdated() {}
}
