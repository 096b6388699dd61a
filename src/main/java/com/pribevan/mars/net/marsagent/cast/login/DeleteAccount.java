/*
 * Agent command that asks the server to delete an account. buildRequest sends the account and
 * player IDs from requestArgs with the login session. On success, handleResponse notifies the
 * platform, clears local login data and posts message 0 to the view manager. A failed reply that
 * carries a phase shows a confirm-only dialog whose listener gets the status and phase; without a
 * phase it goes to the shared failure handler. A request failure or error resets the after-login
 * action to none.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccount extends MarsAgentCommand {

    String accountId;
    String playerId;
    private boolean deleting = false;

    public DeleteAccount(int cmd) {
        super(cmd);
        requestCmd = 126;
        replyCmd = 1261;
    }

    public void handleResponse()
    {
        try {
            String status_str = replyData.getString("status");
            int status = Integer.parseInt(status_str);
            if(status != 0)
            {
                if (replyData.has("phase")) {
                    // Phase arrives as a string and is parsed; for status 3 and phase 2 the
                    // message reads "<text>(3)-2".
                    int phase = Integer.parseInt(replyData.getString("phase"));
                    DeleteAccountFailedListener listener = new DeleteAccountFailedListener(this, status, phase);
                    String message = String.format("%s(%s)-%s", UjTools.GetStringResource("delete_account_failed"), String.valueOf(status), String.valueOf(phase));
                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", message, listener).show();
                }else{
                    AgentReplyHandler.handleFailedReply(replyData);
                }
                return;
            }
            //刪除本地帳號資料
            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ACCOUNT_DELETED, new String[]{String.valueOf(status),LoginMgr.Instance().GetPlayerID()});
            // Clearing comes after the message is sent, because the message reads GetPlayerID()
            // first.
            LoginMgr.Instance().ClearMarsInfoForLogin();


            MarsViewManager.Instance().postMessage(0, null);
        } catch (JSONException e) {
            UjLog.LogErr(DeleteAccount.class.getSimpleName(), e);
        }
    }

    @Override
    public void onReply() {
        handleResponse();
    }

    @Override
    public String buildRequest() {

        // Kept in fields as well as sent; requestArgs[0] and [1] must both be present.
        accountId = requestArgs[0];
        playerId = requestArgs[1];

        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", LoginMgr.Instance().GetLoginSession());
            obj.put("accountId", accountId);
            obj.put("playerId", playerId);
        } catch (JSONException e) {
            UjLog.LogErr(DeleteAccount.class.getSimpleName(), e);
        }

        return encodeRequest(obj);
    }

    @Override
    public void onRequestFailed(String error) {

        // Drops any pending after-login action when the request fails.
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);

    }

    @Override
    public void onRequestError(String error, int errorCode) {

        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
    }

}
