/*
 * Wraps an adapter's item-click listener so that a row click reaches it only when
 * ClickListenerWrapper.accept lets it through.
 */
package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;

/**
 * List-row version of ClickListenerWrapper, with the same guard.
 */
class ItemClickListenerWrapper implements UJRViewAdapterBase.OnItemClickListener {
    final FrameBase frame;
    final UJRViewAdapterBase.OnItemClickListener listener;

    ItemClickListenerWrapper(FrameBase frame, UJRViewAdapterBase.OnItemClickListener listener) {
        this.frame = frame;
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, UJRViewHolder holder, int position) {
        // accept also stamps the frame's lastUpdateTime, so a row tap and a button tap within
        // updateIntervalMs of each other count as one.
        if (listener != null && ClickListenerWrapper.accept(frame)) {
            listener.onItemClick(view, holder, position);
        }
    }
}
