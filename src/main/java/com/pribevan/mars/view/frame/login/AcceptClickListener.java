/*
 * Forwards a tap on the agree button to ReadmeFrameView.handleConfirm with true, accepting the
 * page on screen.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {

    final ReadmeFrameView owner;

    AcceptClickListener(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public void onClick(View v) {
        ReadmeFrameView.handleConfirm(owner, true);
    }
}
