/*
 * Handles button clicks on a login dialog opened from LoginOptionsFrame. Positive starts
 * LoginByOneClickV2 with a fixed argument. Neutral opens the player-login frame. Any other button
 * type matches no case and does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class LoginDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {

    final LoginOptionsFrame frame;

    LoginDialogListener(LoginOptionsFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType btnType) {
        switch(btnType) {
            case Positive:
                LoginMgr.Instance().LoginByOneClickV2(109);
                break;
            case Neutral:
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_PLAYER_LOGIN, null);
                break;
        }
    }

}
