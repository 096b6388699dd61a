package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

/**
 * Delete-account warning: the delete button resets the account on the server, logging in first
 * when needed; cancel just closes the dialog.
 */
class DeleteAccountDialogCallback implements UjMaterialAlertDialog.AlertDialogEvent {
    final AccountMenuClickListener owner;

    DeleteAccountDialogCallback(AccountMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        if (buttonType != UjMaterialAlertDialog.ButtonType.Positive) {
            return;
        }
        if (LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)) {
            LoginMgr.Instance().RequestResetAccount();
        } else {
            AccountMenuFrameView.performLogin(owner.owner, LoginMgr.ActionAfterLogin.ACTION_RESETACCOUNT);
        }
    }
}
