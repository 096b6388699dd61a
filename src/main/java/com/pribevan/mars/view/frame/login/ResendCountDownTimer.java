package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Resend countdown: the resend button shows the seconds left, and is enabled again when they run
 * out; for e-mail codes the re-enter button comes back too.
 */
class ResendCountDownTimer extends CountDownTimer
{
    final VerifyCodeFrameView owner;

    ResendCountDownTimer(VerifyCodeFrameView view, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        owner = view;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        owner.setRegetText("(" + (millisUntilFinished / 1000) + ")");
    }

    @Override
    public void onFinish()
    {
        owner.setRegetText("");
        owner.regetCodeButton.setEnabled(true);
        owner.timerNotStarted = true;
        if (VerifyCodeFrameView.codeType != VerifyCodeFrameView.VerifyCodeType.Phone)
            owner.reEnterEmailButton.setVisibility(View.VISIBLE);
    }
}
