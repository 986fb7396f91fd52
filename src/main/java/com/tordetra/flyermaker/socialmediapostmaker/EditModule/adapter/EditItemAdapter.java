/*
 * Builds each swatch as a plain View in code, with no layout file, sized in dp and coloured from a
 * fixed table, so the strip always shows the table's fifteen entries.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnPageChangedListener;

/** A strip of colour swatches; a tap passes the swatch's ARGB colour to the listener. */
public class EditItemAdapter extends RecyclerView.Adapter<EditItemAdapter.SwatchHolder> {
    /**
     * Each entry must be a form Color.parseColor accepts; six hex digits give an opaque colour.
     */
    private static final String[] COLORS = {"#ffffff", "#000000", "#f44336", "#e91e63", "#9c27b0", "#3f51b5",
            "#2196f3", "#00bcd4", "#009688", "#4caf50", "#cddc39", "#ffeb3b", "#ff9800", "#795548", "#9e9e9e"};
    private final Context context;
    private final OnPageChangedListener listener;

    public EditItemAdapter(Context context, OnPageChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // This is 32 dp in pixels: at density 2.625 it is 84, and the margin size / 8 is 10 by
        // integer division, so each swatch takes 104 px across.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // The click listener below captures the parsed colour and is replaced on every bind, so a
        // reused holder reports its new colour.
        final int color = Color.parseColor(COLORS[position]);
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageChanged(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
