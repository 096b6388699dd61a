package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * After the permission was refused for good: offers, on the main thread, to open the app's
 * settings where notifications can still be allowed.
 */
class SettingsDialogRunnable implements Runnable {
    final LocalNotificationScheduler scheduler;

    SettingsDialogRunnable(LocalNotificationScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        UjMaterialAlertDialog.getInstance()
                .createAlert("", UjTools.GetStringResource("NotificationPermissionSettings"), new SettingsDialogListener(this))
                .setPositiveButton(UjTools.GetStringResource("OpenSettings"))
                .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"))
                .show();
    }
}
