/*
 * Agent command for logging in with a mobile-mail account and password. buildRequest takes the
 * session, account and password from requestArgs, keeps the account and password in fields and
 * sends them. handleResponse later uses the kept account. Every status-zero reply has its API code
 * passed to the result notifier. Only the success code stores the mail account, refreshes the
 * login UI and dispatches an SNS login with the game account and mail account.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.net.marsagent.MobileMailApi;
import com.pribevan.mars.net.marsagent.MobileMailResultNotifier;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MailAccountLogin extends MarsAgentCommand {

    /**
     * Set by buildRequest and read on a successful reply; it stays empty until buildRequest has
     * run.
     */
    private String mailAccount;
    private String mailPassword;
    String apiCode = "";
    String gameAccount;

    public MailAccountLogin(int cmd) {

        super(cmd);
        requestCmd = 82;
        replyCmd = 821;

        this.mailAccount = "";
        this.mailPassword = "";
        this.apiCode = "";
        this.gameAccount = "";

    }

    public void handleResponse()
    {
        String status_str;
        try {
            status_str = replyData.getString("status");
            int status = Integer.parseInt(status_str);

            if(status != 0)
            {
                AgentReplyHandler.handleFailedReply(replyData);
                return;
            }
            // Status 0 only means the call went through; the API code compared below decides
            // whether the login succeeded.
            apiCode = replyData.getString("code");

            //登入結果回傳
            UjLog.LogInfo("API Reply Code : " + apiCode);
            MobileMailResultNotifier.notifyResult(MobileMailPlatform.LOGIN, apiCode);


            if(apiCode.equals(MobileMailApi.Success))
            {
                gameAccount = replyData.getString("gameaccount");
                UjLog.LogInfo("登入成功 UJ_id : " + gameAccount);

                LoginMgr.Instance().SetMobileMailAccount(mailAccount);
                LoginMgr.Instance().SetSysMobileMailAccount(mailAccount);

                if(LoginMgr.Instance().IsLoginUI())
                    MarsViewManager.Instance().postMessage(0, null);
                // The second argument is the game account and the mail account joined with a
                // comma, e.g. "123,a@b".
                LoginMgr.Instance().RequestDispatcherSns(MobileMailResultNotifier.MOBILE_MAIL_PLATFORM_ID, gameAccount + "," + mailAccount);
            }

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    @Override
    public void onReply() {
        handleResponse();
    }

    @Override
    public String buildRequest() {

        String session = requestArgs[0];
        mailAccount = requestArgs[1];
        mailPassword = requestArgs[2];

        // Only the account is logged; the password is not written to the log.
        UjLog.LogInfo("MailAccount : " + mailAccount);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cmd", requestCmd);
            jsonObj.put("session",session);
            jsonObj.put("mobilemailaccount", mailAccount);
            jsonObj.put("mobilemailpassword", mailPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encodeRequest(jsonObj);
    }

    @Override
    public void onRequestFailed(String error) {
    }


    @Override
    public void onRequestError(String error, int errorCode) {

    }

}
