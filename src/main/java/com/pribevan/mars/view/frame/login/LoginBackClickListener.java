package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Back button of the account login frames: the previous frame, or out of the SDK UI.
 */
class LoginBackClickListener implements View.OnClickListener
{
    final AccountLoginFrameView owner;

    LoginBackClickListener(AccountLoginFrameView frame)
    {
        owner = frame;
    }

    @Override
    public void onClick(View v)
    {
        MarsViewManager.Instance().closeCurrentFrame();
    }
}
