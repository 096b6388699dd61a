/*
 * A platform-list delegate that matches every item. It fills the icon, the name and a linked or
 * not-linked image chosen by item.isLinked(). Each row's tap calls the subclass's onPlatformClick.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.View;

import com.pribevan.mars.view.rview.base.ItemViewDelegate;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

/**
 * Platform row: icon, name and linked / not-linked image. A tap on the row goes to
 * onPlatformClick with the row's platform.
 */
public abstract class AccountBindingItemDelegate implements ItemViewDelegate<SinglePlatformItem> {

    @Override
    public String getItemLayoutName() {
        return "view_item_platform";
    }

    @Override
    public boolean isForViewType(SinglePlatformItem item, int position) {
        // It accepts every item, so it must be the only delegate, or the last one, in its adapter.
        return true;
    }

    @Override
    public void convert(UJRViewHolder holder, final SinglePlatformItem item, int position) {
        holder.setImage("imgItemIcon", item.getPlatformIconName());
        holder.setText("textItemTitle", item.getPlatformName());
        holder.setImage("imgItemLinked", item.isLinked()
                ? item.getPlatformLinkedImage() : item.getPlatformNotLinkedImage());
        // This replaces any item click listener the adapter set during the same bind, so platform
        // rows report taps only here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlatformClick(item);
            }
        });
    }

    /**
     * The item is captured when the row is bound, so the tap reports the platform shown at that
     * time.
     */
    protected abstract void onPlatformClick(SinglePlatformItem item);
}
