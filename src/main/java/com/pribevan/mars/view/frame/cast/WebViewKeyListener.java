package com.pribevan.mars.view.frame.cast;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key on a web frame: back in the page history first, then out of the frame.
 */
class WebViewKeyListener implements View.OnKeyListener
{
    final WebViewFrameView owner;

    WebViewKeyListener(WebViewFrameView frame)
    {
        owner = frame;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;

        if (event.getAction() == KeyEvent.ACTION_UP)
            owner.leave();
        return true;
    }
}
