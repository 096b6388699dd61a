package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;

/**
 * Confirm of the "delete account failed (status)-phase" dialog: the game gets the failed result
 * {status, playerId, phase} under MARS_PLATFORM_MSG_ACCOUNT_DELETED, and no action waits for a
 * login any more.
 */
class DeleteAccountFailedListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final DeleteAccount owner;
    final int status;
    final int phase;

    DeleteAccountFailedListener(DeleteAccount owner, int status, int phase) {
        this.owner = owner;
        this.status = status;
        this.phase = phase;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonTypeIn) {
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ACCOUNT_DELETED,
                new String[]{String.valueOf(status), owner.playerId, String.valueOf(phase)});
    }
}
