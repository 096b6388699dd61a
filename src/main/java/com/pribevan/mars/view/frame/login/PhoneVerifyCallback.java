package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;

/**
 * Telephone verify results while the number entry is up: the area codes fill the picker, a code on
 * its way opens the code screen; the rest is logged (TelephoneVerify shows the toasts).
 */
class PhoneVerifyCallback implements TelephoneVerify.VerifyCallback {
    final PhoneVerifyFrame frame;

    PhoneVerifyCallback(PhoneVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void OnAreaCodeListReady() {
        frame.showAreaCodes();
    }

    @Override
    public void onVerifyCodeSending() {
        frame.onCodeSending();
    }

    @Override
    public void onCodeResent() {
        UjLog.LogInfo("[PhoneVerify] code sent again");
    }

    @Override
    public void onTimeout() {
        UjLog.LogWarn("[PhoneVerify] code expired");
    }

    @Override
    public void onLocked() {
        UjLog.LogWarn("[PhoneVerify] sending locked");
    }

    @Override
    public void onStatusUpdated() {
        UjLog.LogInfo("[PhoneVerify] status updated");
    }

    @Override
    public void onVerifyFinished() {
        UjLog.LogInfo("[PhoneVerify] verified");
    }

    @Override
    public void onNumberRepeated() {
        UjLog.LogWarn("[PhoneVerify] number already used");
    }
}
