package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.ViewController;

class ModifyPasswordDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonTypeIn) {
        // Positive opens view 105. Any other button reports login success to the platform with the
        // access token, session and pass key.
        switch (buttonTypeIn) {
            case Positive: {
                ViewController.getInstance().openView(MarsViewManager.FRAME_MODIFY_UJ_PASSWORD);
            }
            break;
            default:
                //Send Success Result to Platform
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]
                        {LoginMgr.Instance().GetAccessToken(),
                                LoginMgr.Instance().GetLoginSession(),
                                LoginMgr.Instance().GetPassKey()});
                // The view is closed with code 0 only after the success message is sent.
                ViewController.getInstance().finishView(0, null);
                break;
        }
    }
}
