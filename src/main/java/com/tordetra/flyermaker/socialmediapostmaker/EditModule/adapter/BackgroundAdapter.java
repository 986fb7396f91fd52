/*
 * Shows drawable resources as Glide thumbnails and marks one of them as selected. onBindViewHolder
 * loads each image and shows the indicator only on the row whose position equals selectedPosition.
 * A tap on a row, or a call to setSelectedPosition, changes that field and asks RecyclerView to
 * rebind the affected rows, and that rebind is what moves the indicator.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordetra.flyermaker.socialmediapostmaker.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    int[] backgroundIds;
    Context context;
    /**
     * Starts at 500, so with an array of 500 or fewer entries no row shows the indicator until a
     * tap or setSelectedPosition changes it.
     */
    int selectedPosition = 500;

    public BackgroundAdapter(Context context, int[] backgroundIds) {
        this.context = context;
        this.backgroundIds = backgroundIds;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final BackgroundViewHolder viewHolder =
                new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.rv_bg_adapter, viewGroup, false));
        // The parent RecyclerView is made unfocusable each time a holder is inflated.
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
        // thumbnail(0.1f) shows a tenth-size load first, and no_image stands in both while loading
        // and after a failed load.
        Glide.with(context)
                .load(backgroundIds[position])
                .thumbnail(0.1f)
                .apply(new RequestOptions()
                        .dontAnimate()

                        .centerCrop().placeholder(R.drawable.no_image)

                        .error(R.drawable.no_image))
                .into(holder.itemImage);

        holder.selectionIndicator.setVisibility((selectedPosition == position) ?
                View.VISIBLE : View.INVISIBLE);


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is rebound before the field changes, so its indicator hides, and
                // then the tapped row is rebound to show it. position is the value captured when
                // this row was bound.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage, selectionIndicator;
        LinearLayout container;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            selectionIndicator = itemView.findViewById(R.id.view_image);
            container = itemView.findViewById(R.id.lay);

        }
    }

    @Override
    public int getItemCount() {
        return backgroundIds.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row, not just the old and the new one.
        notifyDataSetChanged();
    }


}
