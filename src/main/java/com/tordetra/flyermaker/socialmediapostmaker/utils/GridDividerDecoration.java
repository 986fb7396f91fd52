package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A small gap after each item of a horizontal list (the editor's font list). */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public GridDividerDecoration(Context context) {
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, gap, 0);
    }
}
