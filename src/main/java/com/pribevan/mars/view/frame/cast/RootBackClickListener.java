package com.pribevan.mars.view.frame.cast;

import android.view.View;

/**
 * Title back button of a web frame: same as its Back key.
 */
class RootBackClickListener implements View.OnClickListener
{
    final WebViewFrameView owner;

    RootBackClickListener(WebViewFrameView frame)
    {
        owner = frame;
    }

    @Override
    public void onClick(View view)
    {
        owner.leave();
    }
}
