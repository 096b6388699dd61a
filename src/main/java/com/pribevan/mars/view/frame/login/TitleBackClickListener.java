package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.view.MarsViewManager;

/**
 * Title back of the code screen: the previous frame, or out of the SDK UI when there is none.
 */
class TitleBackClickListener implements View.OnClickListener
{
    final VerifyCodeFrameView owner;

    TitleBackClickListener(VerifyCodeFrameView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        if (!owner.goBack())
        {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_NONE, null);
        }
    }
}
