/*
 * Agent command that binds an external platform to the logged-in account. buildRequest packs four
 * caller-supplied arguments into one comma-joined data field and sends it with the login session.
 * The reply handler checks the status and cross-checks the returned account and player IDs. It
 * then stores the returned bind list in LoginMgr and notifies the platform layer, and also the
 * view manager when the login UI is showing. A nonzero status goes to the shared failure handler;
 * JSON errors are only logged.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPlatform extends MarsAgentCommand {

    public BindPlatform(int cmd) {

        super(cmd);
        // Request and reply command codes for this command; the constructor's cmd argument goes
        // only to the base class.
        requestCmd = 36;
        replyCmd = 37;
    }

    private  void onPlatformBound(int platId){

    }

    public void handleResponse()
    {
        try {

            String status_str = replyData.getString("status");
            // A non-numeric status throws NumberFormatException, which the JSONException handler
            // below does not catch.
            int status = Integer.parseInt(status_str);
            if(status != 0)
            {
                AgentReplyHandler.handleFailedReply(replyData);
                return;
            }

            // A mismatch on key "0" or "1" is only logged; processing continues and the bind is
            // still applied.
            if (!LoginMgr.Instance().GetAccountID().equals(replyData.getString("0"))) {
                UjLog.LogErr("AccountId not match");
            }

            if (!LoginMgr.Instance().GetPlayerID().equals(replyData.getString("1"))) {
                UjLog.LogErr("PlayerId not match");
            }

            UjTools.SafeToast(UjTools.GetStringResource("BindSuccess"));


            int platformId = replyData.getInt("2");
            // needRestart is used only in the log line at the end.
            int needRestart = replyData.getInt("3");

            onPlatformBound(platformId);

            JSONObject bindList;
            // Key "5" holds the bind list as a JSON string; when it is absent an empty object is
            // stored, so both lists are replaced rather than kept.
            if (!replyData.has("5")) {
                bindList = new JSONObject();
            } else {
                bindList = new JSONObject(replyData.getString("5"));
            }

            LoginMgr.Instance().SetBindPlatformList(bindList);

            // The same object instance is passed to both setters.
            LoginMgr.Instance().SetSysBindPlatformList(bindList);
            // The bind success message carries the player ID and the platform ID as a decimal
            // string.
            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS, new String[]{LoginMgr.Instance().GetPlayerID(), Integer.toString(platformId)});
            if(LoginMgr.Instance().IsLoginUI())
                MarsViewManager.Instance().postMessage(1, null);
            UjLog.LogInfo("Platform "+ platformId + " Is Bind, need restart? " + needRestart);
        } catch (JSONException e) {
            UjLog.LogErr(BindPlatform.class.getSimpleName(), e);
        }
    }

    @Override
    public void onReply() {
        handleResponse();
    }

    @Override
    public String buildRequest() {
        String accountName = requestArgs[0];
        String password = requestArgs[1];
        String platKey = requestArgs[2];
        String platformID = requestArgs[3];
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd",requestCmd);
            obj.put("session",LoginMgr.Instance().GetLoginSession());
            // requestArgs must hold at least four entries, in the order account name, password,
            // platform key, platform ID; they travel as one comma-separated string.
            obj.put("data", accountName+","+password+","+platKey+","+platformID);
        } catch (JSONException e) {
            UjLog.LogErr(BindPlatform.class.getSimpleName(), e);
        }
        // If a put fails, the error is logged and the partly built object is still encoded and
        // returned.
        return encodeRequest(obj);
    }

    @Override
    public void onRequestFailed(String error) {

    }

    @Override
    public void onRequestError(String error, int errorCode) {

    }

}
