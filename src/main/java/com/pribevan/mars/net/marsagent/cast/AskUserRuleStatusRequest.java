/*
 * Extends the base agreement lookup by checking whether the logged-in player must accept newer
 * terms. It compares the server's update times with those recorded per player in PlayerPrefs. If
 * either enabled term is newer, it opens the readme panel and notifies the platform. Otherwise it
 * continues with the base class's follow-up action.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.PlayerPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;

public class AskUserRuleStatusRequest extends AskUserRuleBaseRequest
{
    public AskUserRuleStatusRequest(int action){
        super(action);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // Without login info, the recorded times stay 0, so any enabled term with a server time
        // above 0 is shown.
        Long userRuleTime = Long.valueOf("0");      //上次記錄的使用者條款更新時間
        Long privacyTime = Long.valueOf("0");       //上次記錄的隱私權條款更新時間

        // Example: a server time of 200 against a recorded 150 shows that term if it is enabled. A
        // recorded 200 gives 200 > 200, which is false, so it is not shown.
        if (LoginMgr.Instance().HasInfoForLogin()) {
            UjLog.LogDebug("AskUserRuleStatusBase , platform : " + UJConfirmAgreement.Instance().getPlatform());
            String playerID = LoginMgr.Instance().GetPlayerID();        //取得自身 ID
            userRuleTime = PlayerPrefs.forPlayer(playerID).getUserRuleUpdateTime(Long.valueOf("0"));    //取得使用者條款更新時間
            privacyTime = PlayerPrefs.forPlayer(playerID).getPrivacyUpdateTime(Long.valueOf("0"));      //取得隱私權條款更新時間
        }

        //使用者條款是否有開啟 以及 使用者條款版本是否有新版本
        boolean bShowUserRule = (UjTools.IsAskUserRuleEnabled() && userRuleUpdateTime > userRuleTime);
        //隱私權條款是否有開啟 以及 隱私權條款版本是否有新版本
        boolean bShowPrivacy = (UjTools.IsAskPrivacyEnabled() && privacyUpdateTime > privacyTime); 

        //需要重新同意使用者條款
        if (bShowUserRule  || bShowPrivacy)
        {
            // When the panel opens, handleAgreementAction is not called on this path.
            MarsPlatform.OpenReadmePanel(bShowUserRule, bShowPrivacy, userRuleUrl, privacyUrl);
            UjLog.LogInfo("UserRule has been update, OpenReadme.");
            try {
                MarsMain.Instance().SendMessage("1",
                        MarsPlatform.MARS_PLATFORM_MSG_USER_RULE_NEED_UPDATE,
                        new String[]{
                        String.valueOf(userRuleUpdateTime),
                        String.valueOf(privacyUpdateTime),
                        userRuleUrl,
                        privacyUrl});
            } catch (Exception e) {
                // A failure while messaging the platform is only printed; the panel has already
                // been opened.
                e.printStackTrace();
            }
        }
        else {
            //使用者條款、隱私權條款沒有更新，執行接下來的動作
            handleAgreementAction();
        }
    }
}
