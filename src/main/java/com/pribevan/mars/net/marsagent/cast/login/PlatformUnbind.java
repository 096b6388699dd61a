/*
 * Sends the session, the platform type and the token. A successful reply's remaining bind list
 * goes into both the local and the device-wide stores, and the login screen is refreshed when it
 * is showing.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbinds an SNS account from the logged-in account (LoginMgr.RequestUnBindPlatform), request
 * 145 with reply 1451; args {platformType, token}. A status-0 reply carries the remaining bind
 * list ("bindList", object), which replaces the stored one.
 */
public class PlatformUnbind extends MarsAgentCommand {

    public PlatformUnbind(int cmd) {
        super(cmd);
        requestCmd = 145;
        replyCmd = 1451;
    }

    @Override
    public String buildRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", LoginMgr.Instance().GetLoginSession());
            // requestArgs needs at least two entries in this order; a shorter array throws an
            // index exception that the JSONException handler does not catch.
            obj.put("platformType", requestArgs[0]);
            obj.put("token", requestArgs[1]);
        } catch (JSONException e) {
            UjLog.LogErr(PlatformUnbind.class.getSimpleName(), e);
        }
        return encodeRequest(obj);
    }

    @Override
    public void onReply() {
        try {
            if (!replySucceeded()) {
                return;
            }
            JSONObject bindList = replyData.optJSONObject("bindList");
            // A reply without a "bindList" object clears both stores, so IsBindFacebook then finds
            // no "_FB_" key.
            if (bindList == null) {
                bindList = new JSONObject();
            }
            LoginMgr.Instance().SetBindPlatformList(bindList);
            LoginMgr.Instance().SetSysBindPlatformList(bindList);
            UjLog.LogInfo("Platform " + requestArgs[0] + " unbound, bind list " + bindList);
            // Message 1 is posted only while IsLoginUI() is true.
            if (LoginMgr.Instance().IsLoginUI()) {
                MarsViewManager.Instance().postMessage(1, null);
            }
        } catch (JSONException e) {
            UjLog.LogErr(PlatformUnbind.class.getSimpleName(), e);
        }
    }
}
