package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONException;

/**
 * The reply of SendCodeRequest (1281), on the UI thread: a status-0 reply gives the code's expiry
 * ("verifyCodeExpiryTime"); the result with the optional "platformCode" goes to TelephoneVerify as
 * the result of a resent code.
 */
class SendCodeReplyTask implements Runnable {
    final SendCodeRequest owner;

    SendCodeReplyTask(SendCodeRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            int status = Integer.parseInt(owner.replyData.getString("status"));
            String platformCode = owner.replyData.optString("platformCode", "");
            if (status == 0) {
                TelephoneVerify.Instance().SetVerifyCodeExpiryTime(
                        Integer.parseInt(owner.replyData.getString("verifyCodeExpiryTime")));
                TelephoneVerify.Instance().SendTelephoneVerifyStatus();
            }
            TelephoneVerify.Instance().HandleResendResult(status, platformCode);
        } catch (JSONException e) {
            UjLog.LogErr(SendCodeReplyTask.class.getSimpleName(), e);
        }
    }
}
