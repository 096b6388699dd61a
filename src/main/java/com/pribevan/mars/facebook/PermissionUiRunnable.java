package com.pribevan.mars.facebook;

import com.facebook.login.LoginManager;
import com.pribevan.mars.core.MarsMain;

import java.util.Arrays;

/**
 * Asks the user, through Facebook login on the game's activity, for the permissions; the login
 * result reaches the callback the Facebook platform registered.
 */
class PermissionUiRunnable implements Runnable {
    final FacebookManager manager;
    final String[] permissions;
    final int state;

    PermissionUiRunnable(FacebookManager manager, String[] permissions, int state) {
        this.manager = manager;
        this.permissions = permissions;
        this.state = state;
    }

    @Override
    public void run() {
        LoginManager.getInstance().logInWithReadPermissions(MarsMain.Instance().GetActivity(), Arrays.asList(permissions));
    }
}
