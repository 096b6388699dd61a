package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

import org.json.JSONObject;

/**
 * Handles what the Mars service says besides a request's own answer: server messages (SVRCB
 * entries with reply 56) and replies whose status is not 0. A failure entry may carry "errmsg"
 * (text for the user) and, for STATUS_PASSWORD_MODIFIED, "account".
 */
public class AgentReplyHandler {

    /** The session was taken over by another login (the game is asked to log in again, 17). */
    public static final int STATUS_ILLEGAL_SESSION = 17;
    /** The password was changed elsewhere: the player is logged out and asked to log in. */
    public static final int STATUS_PASSWORD_MODIFIED = 18;
    /** The pass key is no longer valid (the game is asked to log in again, 19). */
    public static final int STATUS_ILLEGAL_PASSKEY = 19;

    /** A server message (reply 56): "msg" is shown, a non-zero "status" is handled as a failure. */
    public static void handle(JSONObject message) {
        UjLog.LogInfo("Server message : " + message);
        String text = message.optString("msg", "");
        if (!text.isEmpty()) {
            UjTools.SafeToast(text);
        }
        if (message.has("status") && statusOf(message) != 0) {
            handleFailedReply(message);
        }
    }

    public static void handleFailedReply(JSONObject reply) {
        int status = statusOf(reply);
        String errorText = reply.optString("errmsg", "");
        UjLog.LogErr("Reply " + reply.optString("reply") + " failed, status = " + status + " " + errorText);
        switch (status) {
            case STATUS_ILLEGAL_SESSION:
                LoginMgr.Instance().CurrentLoginState = LoginMgr.LoginState.DUPLICATE;
                LoginMgr.Instance().CheckLoginState();
                break;
            case STATUS_ILLEGAL_PASSKEY:
                LoginMgr.Instance().CurrentLoginState = LoginMgr.LoginState.DIRTY;
                LoginMgr.Instance().CheckLoginState();
                break;
            case STATUS_PASSWORD_MODIFIED:
                String account = reply.optString("account", LoginMgr.Instance().GetPlayerID());
                UjMaterialAlertDialog.getInstance()
                        .createOnlyConfirmDialog("", errorText, new PasswordChangedListener(account)).show();
                break;
            default:
                UjTools.SafeToast(errorText + "(" + status + ")");
                break;
        }
    }

    /** The "status" of an entry as a number (it may come as a number or a numeric string); -1 when unreadable. */
    static int statusOf(JSONObject entry) {
        try {
            return Integer.parseInt(entry.optString("status", "-1").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
