package com.pribevan.mars.facebook;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Checks off the main thread whether the current Facebook token holds the permissions; if it does,
 * the result is handled at once, otherwise the user is asked for them on the main thread.
 */
class PermissionRequestTask implements FacebookManager.FacebookTaskCallback {
    final FacebookManager manager;
    final int state;
    final String[] permissions;
    private boolean granted = false;

    PermissionRequestTask(FacebookManager manager, int state, String[] permissions) {
        this.manager = manager;
        this.state = state;
        this.permissions = permissions;
    }

    @Override
    public void onStarted() {
        UjLog.LogInfo("[Facebook] checking permissions, state " + state);
    }

    @Override
    public void runInBackground() {
        boolean all = true;
        for (String permission : permissions) {
            if (!manager.hasPermission(permission)) {
                all = false;
                break;
            }
        }
        granted = all;
    }

    @Override
    public void onFinished() {
        if (granted) {
            manager.handlePermissionResult(state, permissions);
        } else {
            manager.requestPermissionsOnUi(permissions, state);
        }
    }
}
