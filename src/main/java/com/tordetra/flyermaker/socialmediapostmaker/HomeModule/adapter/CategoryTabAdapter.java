/*
 * Drives a strip of category tabs with exactly one tab highlighted, tracked by selectedIndex,
 * which starts at 0 (the "ALL POST" tab). Tapping tab 0 asks the host NewHomeActivity to show its
 * grid. Tapping any other tab passes that PosterSnap's posters, text, category id and ratio to
 * openPosterList. Each tap rebinds only the previously selected and the newly selected positions,
 * and binding colours a tab by comparing its position with selectedIndex.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.NewHomeActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterSnap;

import java.util.ArrayList;

/**
 * Category tabs: position 0 is a fixed "ALL POST" tab and every later item must be a PosterSnap.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.TabViewHolder> {
    /**
     * Held as a Context but cast to NewHomeActivity in both click handlers, so the adapter must be
     * built with that activity.
     */
    private final Context activity;
    /**
     * The element at index 0 is never read; its tab label is fixed.
     */
    private final ArrayList<Object> items;
    private int selectedIndex;

    public CategoryTabAdapter(ArrayList<Object> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.selectedIndex = 0;
    }

    @Override
    public void onBindViewHolder(TabViewHolder tabViewHolder, final int position) {
        if (position == 0) {
            tabViewHolder.label.setText("ALL POST");
            tabViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old index is saved before it is overwritten so that both rows redraw.
                    // For example, moving from tab 2 to tab 5 notifies 2 and then 5; tapping the
                    // selected tab notifies the same position twice.
                    int previousIndex = CategoryTabAdapter.this.selectedIndex;
                    CategoryTabAdapter.this.selectedIndex = position;
                    CategoryTabAdapter.this.notifyItemChanged(previousIndex);
                    CategoryTabAdapter.this.notifyItemChanged(position);
                    ((NewHomeActivity) CategoryTabAdapter.this.activity).showGridView();
                }
            });
        } else {
            // Throws ClassCastException if any element after index 0 is not a PosterSnap.
            final PosterSnap snap = (PosterSnap) this.items.get(position);
            tabViewHolder.label.setText(snap.getText());
            tabViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int previousIndex = CategoryTabAdapter.this.selectedIndex;
                    CategoryTabAdapter.this.selectedIndex = position;
                    CategoryTabAdapter.this.notifyItemChanged(previousIndex);
                    CategoryTabAdapter.this.notifyItemChanged(position);
                    ((NewHomeActivity) CategoryTabAdapter.this.activity).openPosterList(snap.getPosters(), snap.getText(), snap.getCatId(), snap.getRatio());
                }
            });
        }
        // The selected tab gets a red card with white text, and the return skips the
        // grey-and-black styling.
        if (this.selectedIndex == position) {
            tabViewHolder.card.setCardBackgroundColor(this.activity.getResources().getColor(R.color.red));
            tabViewHolder.label.setTextColor(this.activity.getResources().getColor(R.color.white));
            return;
        }
        tabViewHolder.card.setCardBackgroundColor(this.activity.getResources().getColor(R.color.grey));
        tabViewHolder.label.setTextColor(this.activity.getResources().getColor(R.color.black));
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Reports zero tabs if the list is null.
        return items == null ? 0 : items.size();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        CardView card;

        public TabViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.menuText);
            this.card = view.findViewById(R.id.cardView);
        }
    }
}
