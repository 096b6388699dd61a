package com.pribevan.mars.view.frame.login;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the "more below" arrow of the platform list while the list can still scroll down.
 */
class BindingScrollListener extends RecyclerView.OnScrollListener {
    final AccountBindingFrame frame;

    BindingScrollListener(AccountBindingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (frame.imageDown != null) {
            frame.imageDown.setVisibility(recyclerView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
