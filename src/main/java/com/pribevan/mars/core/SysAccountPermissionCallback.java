package com.pribevan.mars.core;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Answer to the storage permission request of LoginMgr.CheckUseSysAccount. Once granted, the
 * device-wide account can be read: its legacy placeholder values are cleaned up so the next
 * login check sees it.
 */
class SysAccountPermissionCallback implements PermissionManager.PermissionRequestCallbacks {
    final LoginMgr loginMgr;

    SysAccountPermissionCallback(LoginMgr loginMgr) {
        this.loginMgr = loginMgr;
    }

    @Override
    public void OnConfirm(String[] permissions) {
        UjLog.LogInfo("System account permission granted");
        loginMgr.DefaultDataConverter();
    }

    @Override
    public void OnCancel(String[] permissions) {
        UjLog.LogInfo("System account permission cancelled, the local account is used");
    }

    @Override
    public void OnDenied(String[] permissions) {
        UjLog.LogWarn("System account permission denied, the local account is used");
    }
}
