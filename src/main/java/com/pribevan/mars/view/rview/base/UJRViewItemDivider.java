/*
 * Decorates a RecyclerView with a line below every row except the last. getItemOffsets makes a gap
 * of the line's height under each such row, and onDraw paints the line into that gap. Both use the
 * same test, so a row with a gap always gets a line.
 */
package com.pribevan.mars.view.rview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel-high line (1dp) under every row but the last, in the colour mars_list_divider.
 */
public class UJRViewItemDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public UJRViewItemDivider(Context context) {
        // Rounded density with a minimum of 1: density 2.75 gives 3 px, and density 0.75 rounds to
        // 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        int colorId = context.getResources().getIdentifier("mars_list_divider", "color", context.getPackageName());
        // Uses fixed opaque grey when the colour resource is not in the package (getIdentifier
        // returned 0).
        paint.setColor(colorId != 0 ? context.getResources().getColor(colorId, null) : 0xFFCCCCCC);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Reserves the line's height below the row. The last item and views that are no longer in
        // the adapter get no gap.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line runs between the list's left and right padding, not edge to edge.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same rule as getItemOffsets, so no line is drawn where no gap was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Starts at the child's bottom edge, which is the top of the gap reserved below it.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
