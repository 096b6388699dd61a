package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password of the logged-in account (LoginMgr.ModifyMarsPassword), request 146 with
 * reply 1461; args {oldPassword, newPassword}. A status-0 reply may carry the new
 * passwordVersion; the new password is stored as the account's password, and the change-password
 * screen, when it is the one on screen, says so and closes.
 */
public class PasswordModify extends MarsAgentCommand {

    private String newPassword = "";

    public PasswordModify(int cmd) {
        super(cmd);
        requestCmd = 146;
        replyCmd = 1461;
    }

    @Override
    public String buildRequest() {
        newPassword = requestArgs[1];
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", LoginMgr.Instance().GetLoginSession());
            obj.put("oldPassword", requestArgs[0]);
            obj.put("newPassword", newPassword);
        } catch (JSONException e) {
            UjLog.LogErr(PasswordModify.class.getSimpleName(), e);
        }
        return encodeRequest(obj);
    }

    @Override
    public void onReply() {
        try {
            if (!replySucceeded()) {
                return;
            }
            LoginMgr.Instance().SetOnClickPassword(newPassword);
            storePasswordVersion(LoginMgr.Instance());
            UjLog.LogInfo("Password modified, version " + LoginMgr.Instance().GetPasswordVersion());
            if (MarsViewManager.Instance().getCurrentFrameId() == MarsViewManager.FRAME_CHANGE_PASSWORD) {
                UjTools.SafeToast(UjTools.GetStringResource("text_password_changed"));
                MarsViewManager.Instance().closeCurrentFrame();
            }
        } catch (JSONException e) {
            UjLog.LogErr(PasswordModify.class.getSimpleName(), e);
        }
    }
}
