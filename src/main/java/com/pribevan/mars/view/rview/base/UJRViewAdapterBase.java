/*
 * The adapter keeps the caller's item list and an ordered list of delegates. getItemViewType asks
 * each delegate in turn which one takes an item and uses that delegate's index as the view type.
 * onCreateViewHolder inflates that delegate's layout by name and may size the row to a fraction of
 * the list height. onBindViewHolder attaches the optional click listener and then lets the same
 * delegate fill the row. Delegates must be added before the list first asks for view types,
 * because the types are indexes into that list.
 */
package com.pribevan.mars.view.rview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are drawn by delegates. Each row is itemHeightPercent of the list's
 * height (of the screen's before the list is laid out), so a list shows the same number of rows on
 * every screen.
 */
public class UJRViewAdapterBase<T> extends RecyclerView.Adapter<UJRViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, UJRViewHolder holder, int position);
    }

    protected final Context context;
    protected final List<T> items;
    /**
     * A delegate's index in this list is its view type, so adding or reordering delegates after
     * rows exist changes what earlier types mean.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * This is a fraction, not a percentage: 0.1 on a 1200 px list gives 120 px rows. Zero or less
     * keeps the layout's own height.
     */
    private float itemHeightPercent = 0f;
    private RecyclerView recyclerView;

    public UJRViewAdapterBase(Context context, List<T> items) {
        this.context = context;
        // A null list becomes a new empty list owned by the adapter. A list that is passed in is
        // kept as is, so the caller's later changes show up after a notify call.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /**
     * Order matters: the first delegate whose isForViewType accepts an item wins.
     */
    public UJRViewAdapterBase<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItemHeightPercent(float percent) {
        itemHeightPercent = percent;
    }

    public void setRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each delegate is tested in order. With delegates A (only headers) and B (all items), a
        // header gets type 0 and any other item gets type 1.
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        UjLog.LogErr("[UJRViewAdapterBase] no delegate for position " + position);
        // Falls back to the first delegate after logging, so the item is drawn with a layout that
        // may not fit it.
        return 0;
    }

    @NonNull
    @Override
    public UJRViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        String layout = delegates.get(viewType).getItemLayoutName();
        // getIdentifier returns 0 for an unknown layout name, and inflating id 0 throws, so each
        // delegate's layout name must exist in this package.
        int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        View row = LayoutInflater.from(context).inflate(id, parent, false);
        if (itemHeightPercent > 0) {
            // Example: percent 0.125 and a list 1600 px high give (int)(1600 * 0.125) = 200 px per
            // row.
            row.getLayoutParams().height = (int) (listHeight(parent) * itemHeightPercent);
        }
        return new UJRViewHolder(row);
    }

    /**
     * Fallbacks in order: the attached list's measured height, then the parent's, then the screen
     * height. The screen height is used when neither list has been laid out yet (height 0).
     */
    private int listHeight(ViewGroup parent) {
        if (recyclerView != null && recyclerView.getHeight() > 0) {
            return recyclerView.getHeight();
        }
        if (parent.getHeight() > 0) {
            return parent.getHeight();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(@NonNull final UJRViewHolder holder, int position) {
        if (onItemClickListener != null) {
            // The listener is set before convert runs, so a delegate that sets its own click
            // listener on itemView replaces this one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because inserts and removals shift rows. NO_POSITION means the row is being
                    // removed.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, holder, pos);
                    }
                }
            });
        }
        // holder.getItemViewType() is the type that created this row, so the delegate that
        // inflated the layout is the one that fills it.
        delegates.get(holder.getItemViewType()).convert(holder, items.get(position), position);
    }
}
