/*
 * Receives MoJoyMailVerify results for a MoJoyEmailVerifyFrame. Success calls the frame's
 * onVerifySuccess. A send failure or a repeated number only logs a localized message. Sent, cancel
 * and timeout are ignored.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;

class MoJoyVerifyCallback implements MoJoyMailVerify.Listener {

    final MoJoyEmailVerifyFrame frame;
    MoJoyVerifyCallback(MoJoyEmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onSent() {

    }

    @Override
    public void onSendFailed() {
        // Only written to the error log; nothing here shows the message to the user or changes the
        // frame.
        UjLog.LogErr(UjTools.GetStringResource("email_verify_send_message_failed_prompt"));
    }

    @Override
    public void onVerified() {
        frame.onVerifySuccess();
    }

    @Override
    public void onNumberRepeat() {
        UjLog.LogErr(UjTools.GetStringResource("email_verify_number_repeat_prompt"));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTimeout() {
    }
}
