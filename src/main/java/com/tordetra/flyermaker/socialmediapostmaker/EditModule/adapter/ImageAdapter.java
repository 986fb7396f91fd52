/*
 * Lists drawable resources as centre-cropped Glide thumbnails in the rv_adapter layout and keeps
 * one tapped row marked. A row's indicator is visible only when selectedPosition equals that row's
 * position. A tap moves the mark by updating the field and having RecyclerView rebind the previous
 * row and the new one.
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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    int[] imageIds;
    Context context;
    /**
     * 500 is above every position of an array with 500 or fewer entries, so such a list starts
     * with no row marked.
     */
    int selectedPosition = 500;

    public ImageAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final ImageViewHolder viewHolder =
                new ImageViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.rv_adapter, viewGroup, false));
        // Each time a holder is created, the parent is made unfocusable, including in touch mode.
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // A tenth-size thumbnail request shows first, and no_image is shown while loading and
        // after a failed load.
        Glide.with(context)
                .load(imageIds[position])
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
                // Notifying the old position before overwriting the field lets its indicator be
                // hidden when that row rebinds.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage, selectionIndicator;
        LinearLayout container;

        public ImageViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            selectionIndicator = itemView.findViewById(R.id.view_image);
            container = itemView.findViewById(R.id.lay);
        }
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the type keeps a separate holder pool per position.
        return position;
    }


}
