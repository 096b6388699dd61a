/*
 * Agent command that asks the server to send a phone verification message, using action 2 on
 * command 109, and records the outcome on TelephoneLoginPlatform. On status 0 it stores an
 * absolute expiry time and the message count and resets the failed count. Statuses 4, 5, 8 and 9
 * set a count or show a toast. Every parsed status, including ones with no case, is forwarded to
 * the platform together with the optional platform code.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.platform.TelephoneLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerifyMessage extends MarsAgentCommand {

    public SendVerifyMessage(int cmd) {
        super(cmd);
        requestCmd = 109;
        replyCmd = 110;
    }

    public void handleResponse() {
        try {
            // Defaults to empty, so the forwarded array always has two entries even when the reply
            // lacks platformCode.
            String platformCode = "";
            if (replyData.has("platformCode"))
                platformCode = replyData.getString("platformCode");
            String status_str = replyData.getString("status");
            int status = Integer.parseInt(status_str);

            switch (status) {
                case 0:
                    // The reply's expiry is in seconds relative to now; with now at 1000 and
                    // "300", the stored expiry is 1300.
                    long expiry = UjTools.GetSystemSeconds() + Long.parseLong(replyData.getString("expiry"));
                    int count = Integer.parseInt(replyData.getString("messageCount"));
                    TelephoneLoginPlatform.Instance().SetVerifyCodeExpiry(expiry);
                    TelephoneLoginPlatform.Instance().SetMessageCount(count);
                    TelephoneLoginPlatform.Instance().SetVerifyMessageFailedCount(0);
                    break;
                case 4:
                    // Status 4 sets the count to 20 without touching the expiry or the failed
                    // count.
                    TelephoneLoginPlatform.Instance().SetMessageCount(20);
                    break;
                case 5:
                    String platCodeDisplay = "";
                    if (!platformCode.isEmpty())
                        platCodeDisplay = "(" + platformCode + ")";
                    UjTools.SafeToast(UjTools.GetStringResource("phone_verify_send_message_failed_prompt") + platCodeDisplay);
                    break;
                case 9:
                    UjTools.SafeToast(UjTools.GetStringResource("account_is_rest"));
                    break;
                case 8:
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_AccountLock"));
                    break;
            }

            //send result to platform
            String result = "" + status;
            // Sent for every status, including ones with no case above, on channel "11" rather
            // than the "1" used by the account commands.
            MarsMain.Instance().SendMessage("11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_SEND_MESSAGE_RESULT, new String[]{result, platformCode});

        } catch (JSONException e) {
            UjLog.LogErr(SendVerifyMessage.class.getSimpleName(), e);
        }
    }

    @Override
    public void onReply() {
        handleResponse();
    }

    @Override
    public String buildRequest() {
        String session = requestArgs[0];
        String verifyCode = requestArgs[1];
        String hostPhoneNumber = requestArgs[2];
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", session);
            // Shares command code 109 with VerifyTelephoneCode, which sends action 3; the action
            // field tells the two requests apart.
            obj.put("action", 2);
            obj.put("verifyCode", verifyCode);
            obj.put("telephoneNumber", hostPhoneNumber);
            obj.put("language_code", UjTools.GetSDKLanguage());
        } catch (JSONException e) {
            UjLog.LogErr(SendVerifyMessage.class.getSimpleName(), e);
        }
        return encodeRequest(obj);
    }

    @Override
    public void onRequestFailed(String error) {

    }

    @Override
    public void onRequestError(String error, int errorCode) {

    }

}
