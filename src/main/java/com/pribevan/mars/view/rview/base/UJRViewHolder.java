/*
 * A row holder that finds child views by their id resource name, so delegates can address views
 * with strings. Lookups go through a cache keyed by the resolved id. The setters ignore ids that
 * are missing or point to the wrong view type and return the holder so calls can be chained.
 */
package com.pribevan.mars.view.rview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Holder of one list row. Views are looked up by id name and kept after the first lookup.
 */
public class UJRViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by the numeric id that the name resolves to.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public UJRViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(String idName) {
        // The name is resolved on every call, including cache hits. An unknown name resolves to 0.
        int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
        View view = views.get(id);
        // A view that is not found is stored as null. get then returns null again, so the row is
        // searched once more on the next call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public UJRViewHolder setText(String idName, CharSequence text) {
        View view = getView(idName);
        // A missing view or a view that is not a TextView is left alone.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /** Shows the drawable of that name, or hides the image when the name is empty. */
    public UJRViewHolder setImage(String idName, String drawableName) {
        View view = getView(idName);
        if (view instanceof ImageView) {
            if (drawableName == null || drawableName.isEmpty()) {
                view.setVisibility(View.GONE);
            } else {
                ((ImageView) view).setImageDrawable(UjTools.GetImageResource(drawableName));
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public UJRViewHolder setVisible(String idName, boolean visible) {
        View view = getView(idName);
        // This shows or hides any view type, and the hidden state is GONE, so the view takes no
        // space.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
