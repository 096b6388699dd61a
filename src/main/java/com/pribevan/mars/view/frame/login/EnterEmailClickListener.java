package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * "Enter the address again": the code screen gives way to the address form of the code's kind
 * (back to it when it is below, else in its place), so the next code opens a new code screen with
 * that address, its countdown and its verify results.
 */
class EnterEmailClickListener implements View.OnClickListener
{
    final VerifyCodeFrameView owner;

    EnterEmailClickListener(VerifyCodeFrameView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        int form = VerifyCodeFrameView.codeType == VerifyCodeFrameView.VerifyCodeType.MoJoy
                ? MarsViewManager.FRAME_MOJOY_EMAIL_VERIFY : MarsViewManager.FRAME_EMAIL_VERIFY;
        MarsViewManager manager = MarsViewManager.Instance();
        if (manager.containsFrame(form))
            owner.goBack();
        else if (manager.hasFrameInStack())
            manager.resetToFrame(form);
        else
            manager.postShowFrame(form, true, true, false, null);
    }
}
