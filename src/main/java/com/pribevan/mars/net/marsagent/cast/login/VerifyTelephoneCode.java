/*
 * Agent command that submits a phone verification code, using action 3 on command 109, and logs
 * the user in when the server accepts it. A nonzero status only sends result "0" to the telephone
 * platform. On status 0 it copies the account ID, player ID, new-account flag, optional password
 * and password version from the reply's data object into LoginMgr. It then sends result "1" and
 * starts login by hashed account ID.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.TelephoneLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTelephoneCode extends MarsAgentCommand {

    public VerifyTelephoneCode(int cmd) {
        super(cmd);
        requestCmd = 109;
        replyCmd = 110;
    }

    public void handleResponse()
    {
        try {
            String status_str = replyData.getString("status");
            int status = Integer.parseInt(status_str);
            if(status != 0)
            {
                // On failure, "0" is sent as the result and no login state is changed.
                String result = "0";
                MarsMain.Instance().SendMessage("11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT, new String[]{result});
                return;
            }

            // pass token and login now
            JSONObject data = replyData.getJSONObject("data");
            // Keys "0" to "2" are required; a missing one throws JSONException, which is only
            // logged, and setters that already ran stay applied.
            LoginMgr.Instance().SetAccountID(data.getString("0"));
            LoginMgr.Instance().SetPlayerID(data.getString("1"));
            LoginMgr.Instance().SetIsNewAccount(data.getString("2"));
            // Key "3" is stored only when present and non-empty, so an empty value leaves the
            // earlier password in place.
            if(data.has("3") && !data.getString("3").isEmpty())
                LoginMgr.Instance().SetOnClickPassword(data.getString("3"));
            // Records the service URL that the login went through.
            LoginMgr.Instance().SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);

            LoginMgr.Instance().SetSysAccount(data.getString("0"));
            LoginMgr.Instance().SetSysPlayerID(data.getString("1"));

            if(data.has("4"))
            {
                LoginMgr.Instance().SetPasswordVersion(data.getString("4"));
                LoginMgr.Instance().SetSysPasswordVersion(data.getString("4"));
            }


            //登入結果回傳
            if(LoginMgr.Instance().IsNewAccount())
            {
                // A static flag set only for new accounts; nothing here clears it.
                LoginMgr.ShowSuccessFrame = true;
            }

            //send result to platform
            String result = "1";
            MarsMain.Instance().SendMessage("11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT, new String[]{result});

            // Runs after the platform has been told of success, and passes the same new-account
            // flag.
            LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());

        } catch (JSONException e) {
            UjLog.LogErr(VerifyTelephoneCode.class.getSimpleName(), e);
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
            obj.put("action", 3);
            obj.put("verifyCode", verifyCode);
            obj.put("telephoneNumber", hostPhoneNumber);
            // A fixed placeholder registration ID, sent with every request.
            obj.put("regID", "NOREGID");
        } catch (JSONException e) {
            UjLog.LogErr(VerifyTelephoneCode.class.getSimpleName(), e);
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
