/*
 * Handles the rationale dialog: the positive button requests the permission with settings fallback
 * enabled, and any other button reports result "4" to MarsMain.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class RationaleDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final RationaleDialogRunnable runnable;


    RationaleDialogListener(RationaleDialogRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
            this.runnable.scheduler.requestNotificationPermission(true);
        } else {
            this.runnable.scheduler.sendResultMessage("4");
        }

    }
}
