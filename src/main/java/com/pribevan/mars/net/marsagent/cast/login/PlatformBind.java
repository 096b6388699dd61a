package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds an SNS account to the logged-in account (LoginMgr.RequestBindPlatform), request 144 with
 * reply 1441; args {deviceId, platformType, bindMode, token}. The reply is read as BindPlatform
 * reads its own: "0" accountId, "1" playerId, "2" platform type, "3" need-restart flag, "5" the
 * bind list as JSON text.
 */
public class PlatformBind extends BindPlatform {

    public PlatformBind(int cmd) {
        super(cmd);
        requestCmd = 144;
        replyCmd = 1441;
    }

    @Override
    public String buildRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", LoginMgr.Instance().GetLoginSession());
            obj.put("deviceId", requestArgs[0]);
            obj.put("platformType", requestArgs[1]);
            obj.put("bindMode", requestArgs[2]);
            obj.put("token", requestArgs[3]);
        } catch (JSONException e) {
            UjLog.LogErr(PlatformBind.class.getSimpleName(), e);
        }
        return encodeRequest(obj);
    }
}
