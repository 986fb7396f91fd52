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
    private final Context activity;
    private final ArrayList<Object> items;
    /**
     * The first tab starts selected.
     */
    private int selectedIndex;

    public CategoryTabAdapter(ArrayList<Object> arrayList, Activity activity2) {
        this.items = arrayList;
        this.activity = activity2;
        this.selectedIndex = 0;
    }

    @Override
    public void onBindViewHolder(TabViewHolder tabViewHolder, final int i) {
        // Item 0 of the list is never read, so it may hold any placeholder value.
        if (i == 0) {
            tabViewHolder.label.setText("ALL POST");
            tabViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the old and new tabs are refreshed, instead of the whole list.
                    int j = CategoryTabAdapter.this.selectedIndex;
                    CategoryTabAdapter.this.selectedIndex = i;
                    CategoryTabAdapter.this.notifyItemChanged(j);
                    CategoryTabAdapter.this.notifyItemChanged(i);
                    ((NewHomeActivity) CategoryTabAdapter.this.activity).showGridView();
                }
            });
        } else {
            final PosterSnap snap1 = (PosterSnap) this.items.get(i);
            tabViewHolder.label.setText(snap1.getText());
            tabViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int j = CategoryTabAdapter.this.selectedIndex;
                    CategoryTabAdapter.this.selectedIndex = i;
                    CategoryTabAdapter.this.notifyItemChanged(j);
                    CategoryTabAdapter.this.notifyItemChanged(i);
                    ((NewHomeActivity) CategoryTabAdapter.this.activity).openPosterList(snap1.getPosters(), snap1.getText(), snap1.getCatId(), snap1.getRatio());
                }
            });
        }
        // Both branches set colors explicitly so recycled tabs do not keep the selected style.
        if (this.selectedIndex == i) {
            tabViewHolder.card.setCardBackgroundColor(this.activity.getResources().getColor(R.color.red));
            tabViewHolder.label.setTextColor(this.activity.getResources().getColor(R.color.white));
            return;
        }
        tabViewHolder.card.setCardBackgroundColor(this.activity.getResources().getColor(R.color.grey));
        tabViewHolder.label.setTextColor(this.activity.getResources().getColor(R.color.black));
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TabViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_list_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        ArrayList<Object> arrayList = this.items;
        return arrayList == null ? 0 : arrayList.size();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        CardView card;

        public TabViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.menuText);
            this.card = (CardView) view.findViewById(R.id.cardView);
        }
    }
}
