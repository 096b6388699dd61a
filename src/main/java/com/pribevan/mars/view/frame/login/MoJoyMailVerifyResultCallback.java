/*
 * Moves the three overridden MoJoyMailVerifyCallback results onto the thread
 * VerifyCodeFrameView.runOnUi uses, by wrapping each parent call in a Runnable; the parent, built
 * with the same view, still does the handling.
 */
package com.pribevan.mars.view.frame.login;

/**
 * The code screen's MoJoy verify results (MoJoyMailVerifyCallback) on the UI thread, whichever
 * thread MoJoyMailVerify reports them from.
 */
class MoJoyMailVerifyResultCallback extends MoJoyMailVerifyCallback {

    MoJoyMailVerifyResultCallback(VerifyCodeFrameView view) {
        super(view);
    }

    @Override
    public void onVerifyFinished() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                // MoJoyMailVerifyResultCallback.super is required because an unqualified super
                // inside the anonymous Runnable targets Object.
                MoJoyMailVerifyResultCallback.super.onVerifyFinished();
            }
        });
    }

    @Override
    public void onLocked() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                MoJoyMailVerifyResultCallback.super.onLocked();
            }
        });
    }

    @Override
    public void onStatusUpdated() {
        VerifyCodeFrameView.runOnUi(new Runnable() {
            @Override
            public void run() {
                MoJoyMailVerifyResultCallback.super.onStatusUpdated();
            }
        });
    }
}
