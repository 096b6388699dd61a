/*
 * Handles the settings dialog shown after a denial: the positive button opens the app's permission
 * settings without sending a result here, and any other button reports "4".
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class SettingsDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final SettingsDialogRunnable runnable;


    SettingsDialogListener(SettingsDialogRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
            PermissionManager.Instance().OpenPermissionSetting();
        } else {
            this.runnable.scheduler.sendResultMessage("4");
        }

    }
}
