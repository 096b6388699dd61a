package com.pribevan.mars.view.frame.login;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the "more below" arrow of the account menu while the list can still scroll down.
 */
class AccountMenuScrollListener extends RecyclerView.OnScrollListener {
    final AccountManagementFrameView frame;

    AccountMenuScrollListener(AccountManagementFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (frame.arrowImage != null) {
            frame.arrowImage.setVisibility(recyclerView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
