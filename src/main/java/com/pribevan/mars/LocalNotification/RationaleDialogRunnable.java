/*
 * Builds and shows the permission rationale alert from string resources, with confirm and cancel
 * buttons; the choice goes to a RationaleDialogListener, which is handed this runnable and through
 * it the scheduler.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Shows, on the main thread, why notifications need the permission before it is asked.
 */
class RationaleDialogRunnable implements Runnable {
    final LocalNotificationScheduler scheduler;

    RationaleDialogRunnable(LocalNotificationScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // The empty title leaves the message as the alert's only text.
        UjMaterialAlertDialog.getInstance()
                .createAlert("", UjTools.GetStringResource("NotificationPermissionRationale"), new RationaleDialogListener(this))
                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"))
                .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"))
                .show();
    }
}
