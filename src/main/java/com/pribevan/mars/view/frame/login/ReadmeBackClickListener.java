package com.pribevan.mars.view.frame.login;

import android.view.View;

/**
 * Back on the agreement page counts as declining.
 */
class ReadmeBackClickListener implements View.OnClickListener {
    final ReadmeFrameView owner;

    ReadmeBackClickListener(ReadmeFrameView readme) {
        owner = readme;
    }

    @Override
    public void onClick(View v) {
        ReadmeFrameView.handleConfirm(owner, false);
    }
}
