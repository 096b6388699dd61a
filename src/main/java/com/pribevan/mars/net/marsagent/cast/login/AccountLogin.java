package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.MarsAgentCommand;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login commands LoginMgr sends, request 140 with reply 1401; the action is the request type:
 * 1 by hashed account id {deviceId, accountId, playerId, passwordVersion} (the stored one-click
 * password goes along), 2 and 3 one-click {deviceId, "0"}, 4 by player id {playerId}, 5 and 8 by
 * SNS token {deviceId, platformType, token}.
 * A status-0 reply carries session, passKey, accessToken, accountId, playerId and optionally
 * isNew ("1" for a new account), password (a new one-click password), passwordVersion and
 * bindList (object); they are stored through LoginMgr, the game gets MARS_PLATFORM_MSG_SUCCESS
 * {accessToken, session, passKey} (after a password-change question when the login was asked for
 * ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD), the quick-account panel shows a new one-click account,
 * and the action waiting for the login runs.
 */
public class AccountLogin extends MarsAgentCommand {

    private final int action;

    public AccountLogin(int type) {
        super(type);
        action = type;
        requestCmd = 140;
        replyCmd = 1401;
    }

    @Override
    public String buildRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", requestCmd);
            obj.put("session", LoginMgr.Instance().GetLoginSession());
            obj.put("action", action);
            obj.put("gameid", LoginMgr.Instance().GetGameID());
            switch (action) {
                case 1:
                    obj.put("deviceId", requestArgs[0]);
                    obj.put("accountId", requestArgs[1]);
                    obj.put("playerId", requestArgs[2]);
                    obj.put("passwordVersion", requestArgs[3]);
                    obj.put("password", LoginMgr.Instance().GetOneClickPassword());
                    break;
                case 2:
                case 3:
                    obj.put("deviceId", requestArgs[0]);
                    obj.put("platformType", requestArgs[1]);
                    break;
                case 4:
                    obj.put("playerId", requestArgs[0]);
                    break;
                default:
                    obj.put("deviceId", requestArgs[0]);
                    obj.put("platformType", requestArgs[1]);
                    obj.put("token", requestArgs[2]);
                    break;
            }
        } catch (JSONException e) {
            UjLog.LogErr(AccountLogin.class.getSimpleName(), e);
        }
        return encodeRequest(obj);
    }

    @Override
    public void onReply() {
        try {
            int status = Integer.parseInt(replyData.getString("status"));
            if (status != 0) {
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
                AgentReplyHandler.handleFailedReply(replyData);
                return;
            }

            LoginMgr login = LoginMgr.Instance();
            String accountId = replyData.getString("accountId");
            String playerId = replyData.getString("playerId");
            login.SetAccountID(accountId);
            login.SetPlayerID(playerId);
            login.SetIsNewAccount(replyData.optString("isNew", "0"));
            // After SetPlayerID: the password is stored encrypted with the player id. A blank one
            // keeps the stored password unless a typed one waits (LoginByPlayerIDWithPassword).
            String password = replyData.optString("password", "");
            if (!password.isEmpty() || login.InputPassword != null) {
                login.SetOnClickPassword(password);
            }
            storePasswordVersion(login);
            JSONObject bindList = replyData.optJSONObject("bindList");
            if (bindList != null) {
                login.SetBindPlatformList(bindList);
                login.SetSysBindPlatformList(bindList);
            }
            login.SetSysAccount(accountId);
            login.SetSysPlayerID(playerId);
            login.SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);

            login.SetLoginSession(replyData.getString("session"));
            // The DSS uploads carry a session key of their own, asked for with the new session.
            NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 22, new String[0]);
            login.SetPassKey(replyData.getString("passKey"));
            login.SetAccessToken(replyData.optString("accessToken", ""));
            login.CurrentLoginState = LoginMgr.LoginState.LOGIN_SUCCESS;
            UjLog.LogInfo("Login success, player " + playerId);

            if (login.GetActionAfterLogin() == LoginMgr.ActionAfterLogin.ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD) {
                // The dialog finishes this login: Positive opens the password change (105), any
                // other button reports the success (ModifyPasswordDialogListener).
                login.SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
                UjMaterialAlertDialog.getInstance()
                        .createAlert(UjTools.GetStringResource("title_modify_uj_password"), "", new ModifyPasswordDialogListener())
                        .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"))
                        .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"))
                        .show();
                return;
            }
            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS,
                    new String[]{login.GetAccessToken(), login.GetLoginSession(), login.GetPassKey()});
            // A new one-click account first shows its player id and password.
            if (login.IsNewAccount() && (action == 2 || action == 3)) {
                LoginMgr.ShowSuccessFrame = true;
            }
            if (LoginMgr.ShowSuccessFrame) {
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_QUICK_ACCOUNT_INFO, null);
            } else if (login.IsLoginUI()) {
                MarsViewManager.Instance().postMessage(0, null);
            }
            runActionAfterLogin(login);
        } catch (JSONException e) {
            UjLog.LogErr(AccountLogin.class.getSimpleName(), e);
        }
    }

    /** Runs what was put off until the login (SetActionAfterLogin), once. */
    private void runActionAfterLogin(LoginMgr login) {
        LoginMgr.ActionAfterLogin pending = login.GetActionAfterLogin();
        login.SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
        switch (pending) {
            case ACTION_BINDFACEBOOK: login.BindByFacebook(); break;
            case ACTION_BINDGOOGLE: login.BindByGooglePlay(); break;
            case ACTION_BINDTWITTER: login.BindByTwitter(); break;
            case ACTION_BINDAPPLE: login.BindByApple(); break;
            case ACTION_BINDDMM: login.BindBySNS(22, 0, new String[0]); break;
            case ACTION_UNBINDFACEBOOK: login.UnBindFacebook(); break;
            case ACTION_UNBINDGOOGLE: login.UnBindGooglePlay(); break;
            case ACTION_UNBINDTWITTER: login.UnBindTwitter(); break;
            case ACTION_UNBINDAPPLE: login.UnBindApple(); break;
            case ACTION_UNBINDDMM: login.UnBindSNS(22, null); break;
            case ACTION_RESETACCOUNT: login.RequestResetAccount(); break;
            case ACTION_VERIFY_EMAIL: MailVerify.Instance().SwitchToView(); break;
            case ACTION_MOJOY_VERIFY_EMAIL: MoJoyMailVerify.Instance().SwitchToView(); break;
            case ACTION_VERTIFY_MOBILE: TelephoneVerify.Instance().SwitchToView(); break;
            case ACTION_OPEN_USER_CENTER_PANEL: MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_USER_CENTER, null); break;
            case ACTION_MODIFY_QUICKACCOUNT_PASSWORD: MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_CHANGE_PASSWORD, null); break;
            case ACTION_MODIFY_MOBILEMAIL_PASSWORD: MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_MODIFY_UJ_PASSWORD, null); break;
            case ACTION_OPEN_NEWS: MarsPlatform.OpenNewsPanel(); break;
            case ACTION_OPEN_FAQ: MarsPlatform.OpenFaqPanel(); break;
            case ACTION_OPEN_CUSTOM_SERVICE: PribevanPlatform.StartUJWeb(login.GetPlayerID(), "", "5", ""); break;
            default:
                UjLog.LogDebug("Action after login : " + pending);
                break;
        }
    }

    @Override
    public void onRequestFailed(String error) {
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
    }

    @Override
    public void onRequestError(String error, int errorCode) {
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
    }
}
