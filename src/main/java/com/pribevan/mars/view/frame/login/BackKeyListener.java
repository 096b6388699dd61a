/*
 * Routes the back key on the agreement WebView to handleConfirm with false, treating it as a
 * decline.
 */
package com.pribevan.mars.view.frame.login;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final ReadmeFrameView owner;

    BackKeyListener(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Non-down events are consumed, so one back press acts only once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ReadmeFrameView.handleConfirm(owner, false);
            return true; // 消費事件，不會讓事件繼續往 WebView 傳
        }
        return false;
    }
}
