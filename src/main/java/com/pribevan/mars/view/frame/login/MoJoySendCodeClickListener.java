package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;

/**
 * Send button of the MoJoy e-mail form: a code is requested for a well-formed address (which
 * MoJoyMailVerify.RequestSendVerifyCode remembers); a bad one shows MailFormatError.
 */
class MoJoySendCodeClickListener implements View.OnClickListener {
    final MoJoyEmailVerifyFrame frame;

    MoJoySendCodeClickListener(MoJoyEmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        String email = String.valueOf(frame.emailInput.getText()).trim();
        if (!UjTools.IsEmailAddress(email)) {
            frame.emailInputLayout.setError(UjTools.GetStringResource("MailFormatError"));
            return;
        }
        MoJoyMailVerify.Instance().RequestSendVerifyCode(email);
    }
}
