/*
 * Uploads one client log entry to the server with cmd 30 and the login session. No reply command
 * is set, and every callback is empty, so nothing is done with the outcome.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLogRequest extends NetRequest
{
    public ReportLogRequest(int action)
    {
        super(action);

        this.cmd = 30;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onResponse(String data){}

    @Override
    public void onResponseError(String errBody, int errCode) {}

    @Override
    public String getRequestPath() {
        // Expects exactly this argument order (log text, stack trace, numeric type, save flag);
        // fewer than four arguments throws.
        String logStr       = args[0];
        String stackTrace   = args[1];
        String logType      = args[2];
        String saveLog      = args[3];
        JSONObject perform = new JSONObject();
        try {
            perform.put("cmd"               , cmd);
            perform.put("session"           , LoginMgr.Instance().GetLoginSession());
            // A non-numeric type throws NumberFormatException, which the JSONException handler
            // below does not catch.
            perform.put("l2s_type"          , Integer.valueOf(logType));
            perform.put("l2s_log"           , logStr);
            perform.put("l2s_stackTrace"    , stackTrace);
            perform.put("l2s_saveLog"       , saveLog);
        } catch (JSONException e) {
            UjLog.LogErr(ReportLogRequest.class.getSimpleName(), e);
        }

        return encodeRequest(perform);
    }

}
