package com.pribevan.mars.facebook;

import com.facebook.AccessToken;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Checks off the main thread whether the Facebook login is still valid; an expired token is logged
 * out, so the next Facebook login asks the user again.
 */
class TokenCheckTask implements FacebookManager.FacebookTaskCallback {
    final FacebookManager manager;
    private boolean expired = false;

    TokenCheckTask(FacebookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStarted() {
        UjLog.LogInfo("[Facebook] checking the login token");
    }

    @Override
    public void runInBackground() {
        expired = AccessToken.getCurrentAccessToken() != null && !manager.isLoggedIn();
    }

    @Override
    public void onFinished() {
        if (expired) {
            UjLog.LogInfo("[Facebook] token expired, logging out");
            manager.logOut();
        }
    }
}
