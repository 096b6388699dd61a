/*
 * Asks the server (cmd 107, reply 108) for the user-rule and privacy-policy URLs and their update
 * times. It stores them in UJConfirmAgreement and records in MarsPrefs when the next automatic
 * check is due. After a reply or an error, handleAgreementAction either opens the user center or
 * continues the hash-account login. Subclasses override onComplete, call super first, and then
 * compare the stored times.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.view.MarsViewManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AskUserRuleBaseRequest extends NetRequest
{

    /**
     * These keep their empty and zero defaults until onComplete fills them from the reply.
     * Subclasses read them after calling super.onComplete().
     */
    protected String userRuleUrl = "";
    protected String privacyUrl = "";
    protected Long userRuleUpdateTime = Long.valueOf("0");
    protected Long privacyUpdateTime = Long.valueOf("0");

    public AskUserRuleBaseRequest(int action)
    {
        super(action);
        cmd         = 107;
        replyCmd    = 108;
    }

    /**
     * Picks the follow-up from the action UJConfirmAgreement holds. Only the user-center action
     * opens a frame; every other action resumes login with the current new-account flag.
     */
    protected void handleAgreementAction() {

        switch (UJConfirmAgreement.Instance().getAction()) {
            case ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL:
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_USER_CENTER, null);
                break;
            default:
                LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());
                break;
        }
    }

    @Override
    public void onComplete() {

        UjLog.LogDebug("OnNetReply, args:" + Arrays.toString(args));

        // The opt getters return "" and 0 for missing keys. A reply without "time" therefore
        // stores 0, which never counts as newer than a recorded time of 0.
        userRuleUrl             = response.optString("uURL");
        privacyUrl              = response.optString("pURL");
        userRuleUpdateTime      = response.optLong("time");
        privacyUpdateTime       = response.optLong("ptime");

        UJConfirmAgreement.Instance().setAgreementInfo(userRuleUpdateTime, privacyUpdateTime, userRuleUrl, privacyUrl);

        // currentTimeMillis()/1000 gives seconds, so USER_RULE_AUTO_UPDATE_TIME is added to a
        // seconds value. For example, 1000 s now plus a 600 offset stores 1600.
        Long updateTime = System.currentTimeMillis() / 1000 + MarsDefine.USER_RULE_AUTO_UPDATE_TIME;
        MarsPrefs.Instance().setLong("Mars_UserRule_UpdateTime", updateTime);  // 紀錄下次更新的時間點.
    }

    @Override
    public String getRequestPath() {

        JSONObject perform = new JSONObject();
        try {
            UjLog.LogDebug("GetTransmitData");
            perform.put("cmd", cmd);
            // Sent with an empty session instead of the login session. The player ID goes
            // separately under "p".
            perform.put("session", "");
            perform.put("id", UjTools.GetStringResource("gameid")); // 使用本地gameid不需要等login的時候回傳的
            perform.put("comp", UjTools.GetSDKCompany());
            perform.put("lang", UjTools.GetSDKLanguage());
            perform.put("option", UjTools.GetStringResource("AskUserRuleCheckOption"));
            perform.put("p", LoginMgr.Instance().GetPlayerID());

        } catch (JSONException e) {
            UjLog.LogErr(getClass().getSimpleName(), e);
        }
        return encodeRequest(perform);
    }

    @Override
    public void onResponse(String data) {
        handleAgreementAction();
    }

    @Override
    public void onResponseError(String errBody, int errCode) {
        UjLog.LogDebug("OnResponseCodeError - ");
        handleAgreementAction();
    }


}
