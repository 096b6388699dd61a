package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

/**
 * Switch-account warning for an account bound to no platform: confirm opens the account center,
 * "switch binding" opens the binding list (frame 122), cancel closes the dialog.
 */
class SwitchAccountDialogCallback implements UjMaterialAlertDialog.AlertDialogEvent {
    final AccountMenuClickListener owner;

    SwitchAccountDialogCallback(AccountMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        switch (buttonType) {
            case Positive:
                owner.owner.showAccountCenter();
                break;
            case Negative:
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_ACCOUNT_BINDING, null);
                break;
            default:
                break;
        }
    }
}
