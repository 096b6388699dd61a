package com.pribevan.mars.facebook;

/**
 * After a login that lacked permissions was logged out: asks for them again.
 */
class PermissionRetryRunnable implements Runnable {
    final FacebookManager manager;
    final int state;
    final String[] permissions;

    PermissionRetryRunnable(FacebookManager manager, int state, String[] permissions) {
        this.manager = manager;
        this.state = state;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        new PermissionUiRunnable(manager, permissions, state).run();
    }
}
