/*
 * Treats a tap on the decline or root back button as a refusal by calling handleConfirm with
 * false.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ReadmeFrameView owner;

    CloseClickListener(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public void onClick(View v) {
        ReadmeFrameView.handleConfirm(owner, false);
    }
}
