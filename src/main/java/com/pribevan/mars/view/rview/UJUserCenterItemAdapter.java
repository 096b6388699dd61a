/*
 * Binds a list of SingleUserCenterItem to rows; it adds nothing to UJRViewAdapterBase, so the
 * delegates the caller adds draw every row.
 */
package com.pribevan.mars.view.rview;

import android.content.Context;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.util.List;

/**
 * Rows of the user-center and account menus.
 */
public class UJUserCenterItemAdapter extends UJRViewAdapterBase<SingleUserCenterItem> {
    public UJUserCenterItemAdapter(Context context, List<SingleUserCenterItem> items) {
        super(context, items);
    }
}
