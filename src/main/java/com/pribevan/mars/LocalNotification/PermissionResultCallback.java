/*
 * Forwards the outcome of the POST_NOTIFICATIONS request to the scheduler as result "1" on
 * confirm, "2" on cancel or "3" on denial. On denial it first opens the settings dialog when
 * showSettings was requested.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.PermissionManager;

class PermissionResultCallback implements PermissionManager.PermissionRequestCallbacks {
    final LocalNotificationScheduler scheduler;
    final boolean showSettings;


    PermissionResultCallback(LocalNotificationScheduler scheduler, boolean showSettings) {
        this.scheduler = scheduler;
        this.showSettings = showSettings;
    }

    public void OnCancel(String[] permissions) {
        this.scheduler.sendResultMessage("2");
    }

    public void OnConfirm(String[] permissions) {
        this.scheduler.sendResultMessage("1");
    }

    public void OnDenied(String[] permissions) {
        if(this.showSettings) {
            this.scheduler.showSettingsDialog();
        }

        this.scheduler.sendResultMessage("3");
    }
}
