package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;

/**
 * Resend: the button is disabled and a new code is requested for the same address or number (the cached one); the
 * verify result restarts the countdown.
 */
class RegetClickListener implements View.OnClickListener
{
    final VerifyCodeFrameView owner;

    RegetClickListener(VerifyCodeFrameView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        owner.regetCodeButton.setEnabled(false);
        switch (VerifyCodeFrameView.codeType)
        {
            case Email:
                MailVerify.Instance().RequestSendVerifyCode(owner.addressValue);
                break;
            case MoJoy:
                MoJoyMailVerify.Instance().RequestSendVerifyCode(MoJoyMailVerify.GetEmailAddressCache());
                break;
            case Phone:
                TelephoneVerify.Instance().RequestResendVerifyCode();
                break;
        }
    }
}
