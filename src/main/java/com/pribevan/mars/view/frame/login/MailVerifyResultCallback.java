/*
 * Each overridden result is wrapped in a Runnable handed to VerifyCodeFrameView.runOnUi, and the
 * Runnable calls the parent MailVerifyCallback's version of the same method. The parent's handling
 * is therefore kept unchanged; only the thread it runs on changes.
 */
package com.pribevan.mars.view.frame.login;

/**
 * The code screen's mail verify results (MailVerifyCallback) on the UI thread, whichever thread
 * MailVerify reports them from.
 */
class MailVerifyResultCallback extends MailVerifyCallback {

    /**
     * The same VerifyCodeFrameView goes to the parent constructor; this class keeps no fields of
     * its own.
     */
    MailVerifyResultCallback(VerifyCodeFrameView view) {
        super(view);
    }

    @Override
    public void onVerifyCodeSending() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                // The qualified super is required: inside the anonymous Runnable an unqualified
                // super call would resolve against the Runnable's superclass, Object, not
                // MailVerifyCallback.
                MailVerifyResultCallback.super.onVerifyCodeSending();
            }
        });
    }

    @Override
    public void onCodeInvalid() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                MailVerifyResultCallback.super.onCodeInvalid();
            }
        });
    }

    @Override
    public void onLocked() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                MailVerifyResultCallback.super.onLocked();
            }
        });
    }

    @Override
    public void onVerifyFinished() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                MailVerifyResultCallback.super.onVerifyFinished();
            }
        });
    }

    @Override
    public void onNumberRepeated() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                MailVerifyResultCallback.super.onNumberRepeated();
            }
        });
    }
}
