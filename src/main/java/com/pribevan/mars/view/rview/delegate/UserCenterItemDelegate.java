/*
 * A menu-row delegate that accepts every item. It sets the icon and title, sizes the title in
 * pixels, and shows or hides the right-hand message and the linked badge. Every optional part is
 * set or hidden on each bind, because rows are reused.
 */
package com.pribevan.mars.view.rview.delegate;

import android.util.TypedValue;
import android.widget.TextView;

import com.pribevan.mars.view.rview.base.ItemViewDelegate;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

/**
 * Menu row: icon, title (in the given text size, pixels), the optional right-hand message, and the
 * linked / not-linked badge for items with enableLinkedStatus.
 */
public class UserCenterItemDelegate implements ItemViewDelegate<SingleUserCenterItem> {
    private final float titleTextSize;

    public UserCenterItemDelegate(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    @Override
    public String getItemLayoutName() {
        return "view_item_user_center";
    }

    @Override
    public boolean isForViewType(SingleUserCenterItem item, int position) {
        return true;
    }

    @Override
    public void convert(UJRViewHolder holder, SingleUserCenterItem item, int position) {
        holder.setImage("imgItemIcon", item.getIconName());
        holder.setText("textItemTitle", item.getMenuTitle());
        TextView title = (TextView) holder.getView("textItemTitle");
        // A size of 0 or less keeps the size from the layout.
        if (title != null && titleTextSize > 0) {
            // A pixel unit, so the value is not scaled again by density or the user's font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        // An empty message is treated like null. The text is cleared and hidden so a reused row
        // does not keep another item's message.
        boolean hasMessage = item.sRightMsg != null && !item.sRightMsg.isEmpty();
        holder.setText("textItemRightMsg", hasMessage ? item.sRightMsg : "");
        holder.setVisible("textItemRightMsg", hasMessage);
        if (item.enableLinkedStatus) {
            // setImage makes the badge visible again when the image name is not empty, and hides
            // it when the name is empty.
            holder.setImage("imgItemLinked", item.getLinkStatus()
                    ? item.getUserCenterLinkedImage() : item.getUserCenterNotLinkedImage());
        } else {
            // Hidden explicitly so a row reused from a linked item does not keep its badge.
            holder.setVisible("imgItemLinked", false);
        }
    }
}
