/*
 * Sends a PGS token for a session (cmd 125, reply 1251). On completion it reports result "0" to
 * the platform. The constructor argument only reaches the base class, since cmd is overwritten
 * here. An error sends no message.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncPgsDataRequest extends NetRequest {
    public SyncPgsDataRequest(int cmd) {
        super(cmd);
        this.cmd = 125;
        this.replyCmd = 1251;
    }

    @Override
    public void onComplete() {
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SYNC_PGS_DATA_RESULT, new String[]{"0"});
    }

    @Override
    public void onResponse(String data) {}

    @Override
    public void onResponseError(String errBody, int errCode) {
    }

    @Override
    public String getRequestPath() {
        // The arguments must be ordered session first and token second.
        String requestSession = args[0];
        String PGSToken =  args[1];

        JSONObject perform = new JSONObject();
        try {
            perform.put("cmd"       , cmd);
            perform.put("session"   , requestSession);
            perform.put("PGSToken"  , PGSToken);
        } catch (JSONException e) {
            UjLog.LogErr(SyncPgsDataRequest.class.getSimpleName() , e);
        }

        return encodeRequest(perform);
    }


}
