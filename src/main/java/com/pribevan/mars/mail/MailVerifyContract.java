package com.pribevan.mars.mail;

import org.json.JSONObject;

/**
 * What the server replies and the screens call on an e-mail verification (MailVerify and
 * MoJoyMailVerify).
 */
public interface MailVerifyContract {
    void ResetStatus();

    boolean GetBindStatus();

    void SwitchToView();

    void UpdateStatusData(JSONObject data);

    void SetVerifyPrefix(String prefix);

    void SetVerifyCodeResendTime();

    void SetDailyLockStatus(int lockStatus);

    void SetAccountVerifyLockStatus(int lockStatus);

    void SetVerifyCodeExpiryTime(int expiryTime);

    void SendRequestVerifyCodeResult(int resultCode);

    void SendRequestBindResult(int resultCode);
}
