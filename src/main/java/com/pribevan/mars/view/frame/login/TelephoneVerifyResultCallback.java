/*
 * Defers each telephone verify result to the UI thread. Each override posts a Runnable through
 * VerifyCodeFrameView.runOnUi that calls the inherited TelephoneVerifyCallback handler, and adds
 * no logic of its own.
 */
package com.pribevan.mars.view.frame.login;

/**
 * The code screen's telephone verify results (TelephoneVerifyCallback) on the UI thread, whichever
 * thread TelephoneVerify reports them from.
 */
class TelephoneVerifyResultCallback extends TelephoneVerifyCallback {

    TelephoneVerifyResultCallback(VerifyCodeFrameView view) {
        super(view);
    }

    /**
     * The call returns before the inherited handling has run, so its effects on the screen come
     * later.
     */
    @Override
    public void onLocked() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                // The qualified TelephoneVerifyResultCallback.super is needed because a plain
                // super inside the anonymous Runnable would name the Runnable's superclass, not
                // TelephoneVerifyCallback.
                TelephoneVerifyResultCallback.super.onLocked();
            }
        });
    }

    @Override
    public void onStatusUpdated() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                TelephoneVerifyResultCallback.super.onStatusUpdated();
            }
        });
    }

    @Override
    public void onVerifyFinished() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                TelephoneVerifyResultCallback.super.onVerifyFinished();
            }
        });
    }

    @Override
    public void onNumberRepeated() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                TelephoneVerifyResultCallback.super.onNumberRepeated();
            }
        });
    }
}
