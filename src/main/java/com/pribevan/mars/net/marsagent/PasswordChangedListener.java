/*
 * Logs the user out when the password-changed alert is answered, then reopens the matching login
 * screen and tells the platform the password was modified. Which screen opens depends on
 * MobileMailPlatform.IsBindEmail(). A mail-bound user gets the UJ account login, pre-filled with
 * the mail account. Other users get the player login, pre-filled with the player ID. In both
 * branches the value is read before ClearMarsInfoForLogin runs.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.view.MarsViewManager;

class PasswordChangedListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final String account;

    PasswordChangedListener(String account) {
        this.account = account;
    }

    /**
     * The button type is never read, so every button on the alert leads to the same logout.
     */
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        //登出帳號
        String fixAccount = "";
        if (MobileMailPlatform.IsBindEmail()) {
            fixAccount = LoginMgr.Instance().GetMobileMailAccount(); //避免下一行執行時會清除掉account
            LoginMgr.Instance().ClearMarsInfoForLogin();
            MarsViewManager.Instance().closeAllFrames();
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_UJ_ACCOUNT, new Object[]{fixAccount});
        } else {
            //playerID 維持是登出時的帳戶為登入
            String playerID = LoginMgr.Instance().GetPlayerID(); //避免下一行執行時會清除掉account
            LoginMgr.Instance().ClearMarsInfoForLogin();
            MarsViewManager.Instance().closeAllFrames();
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_PLAYER_LOGIN, new Object[]{playerID});
        }
        // Runs after either login frame opens. It reports the account handed to the constructor,
        // not the value read in the branch above.
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED,
                new String[]{this.account});
    }
}
