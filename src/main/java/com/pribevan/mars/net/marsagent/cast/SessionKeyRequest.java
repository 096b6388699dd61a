/*
 * Requests a session key for the current login session (cmd 94, reply 95). On a zero status it
 * hands the key to DSSManager, which the voice download code also uses. Errors and raw responses
 * are ignored.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionKeyRequest extends NetRequest
{
    public SessionKeyRequest(int action)
    {
        super(action);
        this.cmd = 94;
        this.replyCmd = 95;
    }

    @Override
    public void onComplete() {

        try {
            // The status arrives as a string and is parsed. A missing key is logged through the
            // JSONException handler, but non-numeric text throws NumberFormatException uncaught.
            int status = Integer.parseInt(response.getString("status"));
            if (status != 0)
            {
                // A non-zero status leaves the key DSSManager already holds unchanged.
                return;
            }
            String sessionKey = response.getString("sessionKey");
            DSSManager.Instance().SetSessionKey(sessionKey);
            
        } catch (JSONException e) {
            UjLog.LogErr(SessionKeyRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponse(String data){}

    @Override
    public void onResponseError(String errBody, int errCode) {}

    @Override
    public String getRequestPath() {
        JSONObject perform = new JSONObject();
        try {
            perform.put("cmd"       , cmd);
            perform.put("session"   , LoginMgr.Instance().GetLoginSession());
        } catch (JSONException e) {
            UjLog.LogErr(SessionKeyRequest.class.getSimpleName() , e);
        }

        return encodeRequest(perform);
    }

}
