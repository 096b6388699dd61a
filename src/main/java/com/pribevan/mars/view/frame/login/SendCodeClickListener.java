package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;

/**
 * Send button of the e-mail verify form: a well-formed address is remembered and a code is
 * requested for it; a bad one shows MailFormatError.
 */
class SendCodeClickListener implements View.OnClickListener {
    final EmailVerifyFrame frame;

    SendCodeClickListener(EmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        String email = String.valueOf(frame.emailInput.getText()).trim();
        if (!UjTools.IsEmailAddress(email)) {
            frame.emailInputLayout.setError(UjTools.GetStringResource("MailFormatError"));
            return;
        }
        MailVerify.SetEmailAddressCache(email);
        MailVerify.Instance().RequestSendVerifyCode(email);
    }
}
