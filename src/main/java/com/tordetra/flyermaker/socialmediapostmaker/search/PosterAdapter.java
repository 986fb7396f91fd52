/*
 * Adapter that shows image results in a grid and adds or removes a trailing loading row while
 * another page is fetched. Its list holds image models plus null entries, and a null marks the
 * loading row. getItemViewType maps null to type 1, onCreateViewHolder inflates a progress view
 * for it, and onBindViewHolder binds only type 0. The owner calls addLoadingFooter before a page
 * request and removeLoadingFooter before addItems when that page arrives, so the footer is the
 * last element when it is removed.
 */
package com.tordetra.flyermaker.socialmediapostmaker.search;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.model.ImageModel;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PlaceHolderDrawableHelper;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Image rows and null loading-row markers, in display order.
     */
    ArrayList<ImageModel> items;
    /**
     * Scratch constraint set shared by every bind. Each bind clones the row's own layout into it
     * before changing it, so no constraints carry over from one row to the next.
     */
    private ConstraintSet constraintSet = new ConstraintSet();
    private OnItemClickListener<Integer, ImageModel> itemClickListener;

    /**
     * Starts from a copy of the caller's list (the activity refills that list as a page buffer and
     * hands its pages to addItems).
     */
    PosterAdapter(ArrayList<ImageModel> initialItems) {
        items = new ArrayList<>(initialItems);

    }

    public void addItems(List<ImageModel> itemsList) {
        // Appends after any existing rows and redraws the whole list. A later page therefore lands
        // below the earlier ones.
        items.addAll(itemsList);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        // The null marker is added on a later message of the current thread's handler rather than
        // at once. This keeps the adapter change out of any RecyclerView scroll callback that
        // started the load, where RecyclerView refuses adapter updates.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });
    }


    public void clearItems() {
        if (items != null) {
            int size = items.size();
            items.clear();
            // Reports positions 0 to size−1 as removed so the view drops every old row. On an
            // empty list the range is zero long.
            notifyItemRangeRemoved(0, size);
        }
    }

    public void removeLoadingFooter() {

        // Removes the last element, which is expected to be the loading marker. After removal its
        // old index equals the new size: with 5 entries, index 4 goes and notifyItemRemoved(4) is
        // reported.
        if (items.size() != 0) {
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row (type 1); an image model is type 0.
        return (items.get(position) == null) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only type 0 rows carry data to bind; the progress row is left as inflated.
        switch (holder.getItemViewType()) {
            case 0:
                PosterViewHolder adapterHolder = (PosterViewHolder) holder;
                final ImageModel image = items.get(position);
                Log.e("data", "==" + image.url);

                RequestOptions options = new RequestOptions()
                        .placeholder(PlaceHolderDrawableHelper.getBackgroundDrawable(position));
                Glide.with(adapterHolder.itemView.getContext()).load(image.url).apply(options).into(adapterHolder.imageView);

                Log.e("data", image.width + ":" + image.height);

                // Gives the image view the picture's own proportions, so a cell takes the image's
                // shape before the bitmap arrives. For example, width 1920 and height 1080 give
                // "1920:1080".
                String ratioString = String.format("%s:%s", String.valueOf(image.width), String.valueOf(image.height));
                // The set is first cloned from this row's layout, then changed and applied back,
                // so only the ratio differs from the inflated constraints.
                constraintSet.clone(adapterHolder.container);
                constraintSet.setDimensionRatio(adapterHolder.imageView.getId(), ratioString);
                constraintSet.applyTo(adapterHolder.container);
                adapterHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (itemClickListener != null) {
                            // Passes the position captured at bind time together with the model
                            // bound to this row.
                            itemClickListener.onItemClick(position, image);
                        }
                    }
                });

                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poster, parent, false);
            return new PosterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        ImageView imageView;

        public PosterViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.parentContsraint);
            imageView = v.findViewById(R.id.imgSource);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
