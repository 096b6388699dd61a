package com.pribevan.mars.view.rview.base;

/**
 * Draws one kind of row of a UJRViewAdapterBase: its layout (by name), which items it takes, and
 * how an item fills the row.
 */
public interface ItemViewDelegate<T> {
    String getItemLayoutName();

    boolean isForViewType(T item, int position);

    void convert(UJRViewHolder holder, T item, int position);
}
