package com.pribevan.mars.view.frame.cast;

import android.view.KeyEvent;
import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Back key shared by the frames: back to the previous frame, or out of the SDK UI when there is
 * none. The key-down is consumed too, so it does not reach the game.
 */
class BackKeyListener implements View.OnKeyListener
{
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;

        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (MarsViewManager.Instance().hasFrameInStack())
                MarsViewManager.Instance().goBack();
            else
                MarsViewManager.Instance().closeAllFrames();
        }
        return true;
    }
}
