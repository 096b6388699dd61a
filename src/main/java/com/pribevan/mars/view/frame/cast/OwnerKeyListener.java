package com.pribevan.mars.view.frame.cast;

import android.view.KeyEvent;
import android.view.View;

/**
 * Root key listener of a frame: Back first closes the soft keyboard, then goes back as the shared
 * back key does.
 */
class OwnerKeyListener implements View.OnKeyListener
{
    final BaseFrameView owner;

    OwnerKeyListener(BaseFrameView base)
    {
        owner = base;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            owner.hideKeyboard(view);

        return BaseFrameView.backKeyListener.onKey(view, keyCode, event);
    }
}
