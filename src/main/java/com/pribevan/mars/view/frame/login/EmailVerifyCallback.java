package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;

/**
 * Mail verify results while the address form is up: once the code is on its way the code screen
 * opens; the rest is logged (MailVerify itself shows the toasts).
 */
class EmailVerifyCallback implements MailVerify.MailVerifyCallback {
    final EmailVerifyFrame frame;

    EmailVerifyCallback(EmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onVerifyCodeSending() {
        frame.onVerifySuccess();
    }

    @Override
    public void onVerifySuccess() {
        UjLog.LogInfo("[EmailVerify] verified");
    }

    @Override
    public void onStatusUpdated() {
        UjLog.LogInfo("[EmailVerify] status updated");
    }

    @Override
    public void onVerifyFailed() {
        UjLog.LogWarn("[EmailVerify] verify failed");
    }

    @Override
    public void onLocked() {
        UjLog.LogErr(UjTools.GetStringResource("email_verify_send_message_failed_prompt"));
    }

    @Override
    public void onNumberRepeated() {
        UjLog.LogErr(UjTools.GetStringResource("email_verify_number_repeat_prompt"));
    }
}
