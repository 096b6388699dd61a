package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.FrameMgr;
import com.pribevan.mars.view.MarsViewManager;

/**
 * "Enter the address again": back to the address form of the code's kind.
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
        if (VerifyCodeFrameView.codeType == VerifyCodeFrameView.VerifyCodeType.MoJoy)
            FrameMgr.Instance().showFrame(MarsViewManager.FRAME_MOJOY_EMAIL_VERIFY);
        else
            FrameMgr.Instance().showFrame(MarsViewManager.FRAME_EMAIL_VERIFY);
    }
}
