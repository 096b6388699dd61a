package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Agreement countdown: shows the seconds left, and enables Agree when it runs out.
 */
class ReadmeCountDownTimer extends CountDownTimer {
    final ReadmeFrameView owner;

    ReadmeCountDownTimer(ReadmeFrameView readme, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = readme;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so 9.4 s left shows 10.
        owner.countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        owner.countdownText.setVisibility(View.INVISIBLE);
        owner.agreeButton.setEnabled(true);
    }
}
