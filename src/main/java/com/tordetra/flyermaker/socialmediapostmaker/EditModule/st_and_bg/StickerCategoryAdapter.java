/*
 * Lists sticker category names and highlights the selected one. A tap records the row's position,
 * rebinds every row so that only the new selection is coloured, and, when mode is 0, passes that
 * category's sticker list to the hosting StickerForActivity's setupStickerGrid. In any other mode,
 * a tap changes only the highlight. selectedPosition starts at 0, so the first category is
 * highlighted before any tap.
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
import com.tordetra.flyermaker.socialmediapostmaker.model.StickerCategory;

import java.util.ArrayList;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {
    ArrayList<StickerCategory> categories;
    Activity activity;
    /**
     * Defaults to 0, so the first row shows as selected at first.
     */
    int selectedPosition;
    /**
     * Only the value 0 makes a tap load that category's stickers; the activity must then be a
     * StickerForActivity.
     */
    int mode;

    public StickerCategoryAdapter(Activity activity, ArrayList<StickerCategory> categories, int mode) {
        this.activity = activity;
        this.categories = categories;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final StickerCategory category = this.categories.get(position);

        holder.categoryName.setText(category.getCatName() + "");
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; notifyDataSetChanged then rebinds all
                // rows, which clears the old highlight.
                StickerCategoryAdapter.this.selectedPosition = position;
                StickerCategoryAdapter.this.notifyDataSetChanged();

                if (StickerCategoryAdapter.this.mode == 0) {
                    ((StickerForActivity) StickerCategoryAdapter.this.activity).setupStickerGrid(category.getStickerList());
                }
            }
        });
        // The selected row gets the selection colour with white text, and the early return skips
        // the default white-and-black styling below.
        if (this.selectedPosition == position) {
            holder.cardView.setBackgroundColor(this.activity.getResources().getColor(R.color.color_selected));
            holder.categoryName.setTextColor(Color.parseColor("#ffffff"));
            return;
        }
        holder.cardView.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        holder.categoryName.setTextColor(this.activity.getResources().getColor(R.color.black));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_name, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        CardView cardView;

        public CategoryViewHolder(View view) {
            super(view);
            this.cardView = view.findViewById(R.id.cv_category);
            this.categoryName = view.findViewById(R.id.txt_cat_name);
        }
    }
}
