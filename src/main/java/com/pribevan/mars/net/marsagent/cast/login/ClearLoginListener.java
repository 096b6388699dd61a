/*
 * Dialog callback that clears the stored login info, closes every frame and reopens the account
 * login frame prefilled with the previous mobile-mail account.
 */
package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class ClearLoginListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final MobileMailLoginCheck owner;

    ClearLoginListener(MobileMailLoginCheck owner) {
        this.owner = owner;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonTypeIn) {
        // The account is read before ClearMarsInfoForLogin runs, so it can still be passed to the
        // reopened frame.
        String account = LoginMgr.Instance().GetMobileMailAccount();
        LoginMgr.Instance().ClearMarsInfoForLogin();
        MarsViewManager.Instance().closeAllFrames();
        // reopen the mobile mail login view with the previous account
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_UJ_ACCOUNT, new Object[]{account});
    }
}
