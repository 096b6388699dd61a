/*
 * Dialog callback that, whichever button is pressed, records that the user should be asked to
 * change the mobile-mail password after logging in, then opens the account login frame.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class AskModifyPasswordListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final MobileMailPasswordCheck owner;

    AskModifyPasswordListener(MobileMailPasswordCheck owner) {
        this.owner = owner;
    }
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonTypeIn) {
        // The button type is never checked, so every choice in the dialog takes this path.
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD);
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_UJ_ACCOUNT, null);
    }
}
