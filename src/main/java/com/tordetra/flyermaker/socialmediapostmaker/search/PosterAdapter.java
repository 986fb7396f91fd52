package com.tordetra.flyermaker.socialmediapostmaker.search;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.e_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.s.h_2;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.model.ImageModel;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PlaceHolderDrawableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter whose item list is shared with the activity; a null entry is the loading footer.
 */
public class PosterAdapter extends RecyclerView.h_2<RecyclerView.e0> {

    ArrayList<ImageModel> items;
    private e_2 constraintSet = new e_2();
    private OnItemClickListener<Integer, ImageModel> itemClickListener;

    /**
     * Keeps the caller's list, so changes made there show up here.
     */
    PosterAdapter(ArrayList<ImageModel> items1) {
        items = items1;

    }

    public void addItems(List<ImageModel> itemsList) {
        items.addAll(itemsList);
        i();
    }

    public void addLoadingFooter() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The null entry makes view type 1, the progress row.
                items.add(null);
                k(items.size() - 1);
            }
        });
    }


    public void clearItems() {
        if (items != null) {
            int size = items.size();
            items.clear();
            n(0, size);
        }
    }

    /**
     * Assumes the last item is the footer; called when no footer is present, it removes a real
     * image.
     */
    public void removeLoadingFooter() {

        if (items.size() != 0) {
            items.remove(items.size() - 1);
            o(items.size());
        }

    }

    public void setOnItemClickListener(OnItemClickListener f) {
        this.itemClickListener = f;
    }

    @Override
    public int d() {
        return items.size();
    }

    @Override
    public long e(int position) {
        return super.e(position);
    }

    @Override
    public int f(int position) {
        // Type 1 is the loading footer (null item), type 0 is an image.
        return (items.get(position) == null) ? 1 : 0;
    }

    @Override
    public void q(RecyclerView.e0 holder, final int position) {

        switch (holder.l()) {
            case 0:
                PosterViewHolder adapterHolder = (PosterViewHolder) holder;
                final ImageModel data = items.get(position);
                Log.e("data", "==" + data.url);

                h_2 options = new h_2()
                        .i0(PlaceHolderDrawableHelper.getBackgroundDrawable(position));
                com.bumptech.glide.c_2.v(adapterHolder.k.getContext()).s(data.url).a(options).I0(adapterHolder.imageView);

                Log.e("data", data.width + ":" + data.height);

                // Sets the image's aspect ratio from the model's width and height, so each cell is
                // sized before its image loads.
                String ratioString = String.format("%s:%s", String.valueOf(data.width), String.valueOf(data.height));
                constraintSet.f(adapterHolder.container);
                constraintSet.p(adapterHolder.imageView.getId(), ratioString);
                constraintSet.c(adapterHolder.container);
                adapterHolder.k.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (itemClickListener != null) {
                            // Passes the bound position, which can become stale if items move
                            // before the tap.
                            itemClickListener.onItemClick(position, data);
                        }
                    }
                });

                break;
        }

    }

    @Override
    public RecyclerView.e0 s(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poster, parent, false);
            return new PosterViewHolder(v1);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
            return new ProgressViewHolder(v);
        }
    }

    public class PosterViewHolder extends RecyclerView.e0 {
        ConstraintLayout container;
        ImageView imageView;

        public PosterViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.parentContsraint);
            imageView = v.findViewById(R.id.imgSource);
        }
    }

    public class ProgressViewHolder extends RecyclerView.e0 {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
