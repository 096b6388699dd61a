package com.pribevan.mars.view.frame.login;

/**
 * Applies args to the quick-account panel on the UI thread: args[0] is the account shown, and the
 * password text is drawn again.
 */
class PostArgsRunnable implements Runnable {
    final AccountInfoFrameView frame;
    final String[] args;

    PostArgsRunnable(AccountInfoFrameView frame, String[] args) {
        this.frame = frame;
        this.args = args;
    }

    @Override
    public void run() {
        frame.setArgs(args);
        if (args != null && args.length > 0) {
            frame.accountId = args[0];
        }
        frame.refreshPasswordText();
    }
}
