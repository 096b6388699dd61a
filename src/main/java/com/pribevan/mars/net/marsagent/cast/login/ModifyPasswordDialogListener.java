/*
 * Dialog callback for the password-change prompt. The positive button opens the password-modify
 * frame. Any other button reports login success to the platform with the access token, session and
 * pass key, then posts message 0 to the view manager.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

class ModifyPasswordDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonTypeIn) {
        // Only Positive is matched; every other button type falls through to default.
        switch (buttonTypeIn) {
            case Positive: {
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_MODIFY_UJ_PASSWORD, null);
            }
            break;
            default:
                //Send Success Result to Platform
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]
                        {LoginMgr.Instance().GetAccessToken(),
                                LoginMgr.Instance().GetLoginSession(),
                                LoginMgr.Instance().GetPassKey()});
                MarsViewManager.Instance().postMessage(0, null);
                break;
        }
    }
}
