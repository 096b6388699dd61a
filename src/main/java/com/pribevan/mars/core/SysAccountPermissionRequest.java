package com.pribevan.mars.core;

import com.pribevan.mars.core.common.PermissionManager;

/**
 * Asks, on the main thread, for the storage permissions the device-wide account needs. Several may
 * be posted by one login; only the first one that finds them missing and no request waiting asks.
 */
class SysAccountPermissionRequest implements Runnable {
    final LoginMgr loginMgr;
    final String[] permissions;
    final PermissionManager.PermissionRequestCallbacks callback;

    SysAccountPermissionRequest(LoginMgr loginMgr, String[] permissions, PermissionManager.PermissionRequestCallbacks callback) {
        this.loginMgr = loginMgr;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (PermissionManager.PERMISSION_REQUEST_STATUS == PermissionManager.REQUEST_STATUS_WAITING) {
            return;
        }
        if (PermissionManager.Instance().CheckPermissions(permissions)) {
            return;
        }
        PermissionManager.Instance().RequestPermissions(permissions, callback);
    }
}
