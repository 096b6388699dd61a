/*
 * Touch listener for a frame's root view that hides the soft keyboard through its owner and
 * returns false so the touch is not consumed.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener
{
    final BaseFrameView owner;

    HideKeyboardTouchListener(BaseFrameView base)
    {
        owner = base;
    }

    @Override
    public boolean onTouch(View frameView, MotionEvent motionEvent)
    {
        owner.hideKeyboard(frameView);
        return false;
    }
}
