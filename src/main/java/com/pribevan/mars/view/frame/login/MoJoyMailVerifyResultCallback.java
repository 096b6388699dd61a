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
        VerifyCodeFrameView.runOnUi(() -> MoJoyMailVerifyResultCallback.super.onVerifyFinished());
    }

    @Override
    public void onLocked() {
        VerifyCodeFrameView.runOnUi(() -> MoJoyMailVerifyResultCallback.super.onLocked());
    }

    @Override
    public void onStatusUpdated() {
        VerifyCodeFrameView.runOnUi(() -> MoJoyMailVerifyResultCallback.super.onStatusUpdated());
    }
}
