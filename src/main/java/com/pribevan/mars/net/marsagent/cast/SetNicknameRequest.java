/*
 * Sends a nickname change for the current session (cmd 101, reply 102). On a zero status it stores
 * the new name in LoginMgr and clears the pending nickname request.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNicknameRequest extends NetRequest
{
    /**
     * Filled from args[0] when the request path is built and read back when the reply is handled.
     * The reply therefore applies the name this same instance sent.
     */
    String nickname = null;

    public  SetNicknameRequest(int action){
        super(action);
        this.cmd = 101;
        this.replyCmd = 102;
    }

    public void handleSetNicknameReply() {
        try {
            int status = Integer.parseInt(response.getString("status"));

            // On failure, only the error is logged, and LoginMgr keeps its previous nickname.
            if (status != 0)
                UjLog.LogErr(UjTools.GetStringResource("SettingNicknameFail"));
            else {
                LoginMgr.Nickname = nickname;
                UjLog.LogInfo(UjTools.GetStringResource("SettingNicknameFinish"));
                // Called with false only after the name is stored.
                LoginMgr.Instance().RequestSetNickname(false);
            }
        } catch (JSONException e) {
            UjLog.LogErr(SetNicknameRequest.class.getSimpleName(), e);
        }
    }


    @Override
    public void onComplete() {
        handleSetNicknameReply();
    }

    @Override
    public void onResponse(String data){}

    @Override
    public void onResponseError(String errBody, int errCode) {}

    @Override
    public String getRequestPath() {
        nickname = args[0];
        JSONObject perform = new JSONObject();
        try {
                        perform.put("cmd"       , cmd);
                        perform.put("session"   , LoginMgr.Instance().GetLoginSession());
                        perform.put("nickname"  , nickname);

        } catch (JSONException e) {
            UjLog.LogErr(SetNicknameRequest.class.getSimpleName() , e);
        }

        return encodeRequest(perform);
    }

}
