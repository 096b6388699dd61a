package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.net.marsagent.MobileMailApi;
import com.pribevan.mars.net.marsagent.MobileMailResultNotifier;
import com.pribevan.mars.platform.MobileMailPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mobile mail account commands of LoginMgr, request 147 with reply 1471: action 1 create
 * {deviceId, account, password} (type 102), 2 modify the password {deviceId, account, password,
 * newPassword} (103), 3 forgot the password {deviceId, account} (104). A status-0 reply carries
 * the API "code", which goes to the mobile mail platform; on MobileMailApi.Success the subclass
 * asks the player to log in again.
 */
abstract class MobileMailAccountCommand extends MarsAgentCommand {

    protected final int action;
    protected String mailAccount = "";

    MobileMailAccountCommand(int type) {
        super(type);
        action = type - 101;
        requestCmd = 147;
        replyCmd = 1471;
    }

    @Override
    public String buildRequest() {
        mailAccount = requestArgs[1];
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", LoginMgr.Instance().GetLoginSession());
            obj.put("action", action);
            obj.put("deviceId", requestArgs[0]);
            obj.put("mobilemailaccount", mailAccount);
            if (action != 3) {
                obj.put("mobilemailpassword", requestArgs[2]);
            }
            if (action == 2) {
                obj.put("newpassword", requestArgs[3]);
            }
        } catch (JSONException e) {
            UjLog.LogErr(getClass().getSimpleName(), e);
        }
        return encodeRequest(obj);
    }

    @Override
    public void onReply() {
        try {
            if (!replySucceeded()) {
                return;
            }
            String code = replyData.getString("code");
            UjLog.LogInfo("Mobile mail action " + action + " code : " + code);
            MobileMailResultNotifier.notifyResult(platformAction(), code);
            if (code.equals(MobileMailApi.Success)) {
                onSuccess();
            }
        } catch (JSONException e) {
            UjLog.LogErr(getClass().getSimpleName(), e);
        }
    }

    private int platformAction() {
        switch (action) {
            case 1: return MobileMailPlatform.CREATE_ACCOUNT;
            case 2: return MobileMailPlatform.MODIFY_PASSWORD;
            default: return MobileMailPlatform.FORGOT_PASSWORD;
        }
    }

    protected abstract void onSuccess();
}
