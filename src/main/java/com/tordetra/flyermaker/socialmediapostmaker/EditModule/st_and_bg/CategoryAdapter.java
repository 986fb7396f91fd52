/*
 * Lists background categories by name and highlights the selected row. Tapping a row stores its
 * position and calls notifyDataSetChanged(); when mode is 0, it passes that category's background
 * list to the host's setupImageList. In mode 0 the host activity must be a
 * BackgroundForEditActivity, or the cast fails on tap.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundCategory;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    ArrayList<BackgroundCategory> categories;
    int mode;
    /**
     * Defaults to 0, so the first category is highlighted before any tap.
     */
    int selectedPosition;
    Activity activity;
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CardView cardView;

        public CategoryViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cv_category);
            nameText = (TextView) v.findViewById(R.id.txt_cat_name);
        }
    }

    public CategoryAdapter(Activity activity, ArrayList<BackgroundCategory> categoryNameArrayList, int mode) {
        this.activity = activity;
        // Keeps the caller's list itself rather than a copy, so getItemCount() and bindings follow
        // later changes to it.
        this.categories = categoryNameArrayList;
        this.mode = mode;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View layoutView = layoutInflater.inflate(R.layout.item_category_name, parent, false);
        CategoryViewHolder rcv = new CategoryViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        final BackgroundCategory category = categories.get(position);
        holder.nameText.setText("" + category.getCatName());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when the row was bound is what gets stored.
                selectedPosition = position;

                notifyDataSetChanged();

                if (mode == 0) {
                    ((BackgroundForEditActivity) activity).setupImageList(category.getBackgroundList());
                }
            }
        });
        // Both colours are set on every bind, so a recycled row never keeps the highlight of the
        // row it showed before.
        if (selectedPosition == position) {
            holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.color_selected));
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.white));

            holder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }
}
