/*
 * Binds a list of background entries into one of three item layouts chosen at construction. It
 * loads each thumbnail through the image loader and builds full-size and thumbnail URLs from the
 * application's static URL prefixes. Taps on a see-more cell go to the PosterClickListener given
 * at construction. Outside mode 1, taps on an image go to a listener that has to be set through
 * setSelectionListener before the first tap.
 */
package com.tordetra.flyermaker.socialmediapostmaker.CreateModule.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.CreateModule.BGImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ImageLoader;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnBackgroundSelectedListener;
import com.tordetra.flyermaker.socialmediapostmaker.listener.PosterClickListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;

import java.util.ArrayList;

/*
 * Background thumbnails of one category; only the first five are shown,
 * later positions show a "see more" item.
 * Mode 1 hands the chosen image to BGImageActivity, other modes to the selection listener.
 * */
public class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.BackgroundViewHolder> {
    /**
     * Held by reference, not copied, so the caller's list and this adapter's list are the same
     * object.
     */
    private ArrayList<BackgroundImage> images;
    Context context;
    private boolean isPager, isCompact;
    /**
     * With 1, image taps go to BGImageActivity, so context must then be that activity; any other
     * value routes them to selectionListener.
     */
    int mode;
    private OnBackgroundSelectedListener<ArrayList<String>, Integer, String, Activity, String> selectionListener;
    private int spanCount;
    PosterClickListener clickListener;
    SharedPreferences preferences;

    public BackgroundImageAdapter(Context context, boolean isCompact, boolean isPager, ArrayList<BackgroundImage> backgroundImages, int mode, int spanCount, PosterClickListener clickListener) {
        this.isCompact = isCompact;
        this.images = backgroundImages;
        this.isPager = isPager;
        this.context = context;
        this.mode = mode;
        this.spanCount = spanCount;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // isPager takes precedence over isCompact: with both true the pager layout is used, and
        // with both false the vertical layout.
        if (isPager) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_pager, parent, false);
            return new BackgroundViewHolder(itemView);
        } else {
            if (isCompact) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter, parent, false);

                return new BackgroundViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_vertical, parent, false);
                return new BackgroundViewHolder(itemView);
            }
        }

    }


    @Override
    public void onBindViewHolder(@NonNull final BackgroundViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final BackgroundImage background = images.get(position);
        // Indices 0 to 4 show images; from index 5 on, the image is hidden while keeping its space
        // and the see-more layout shows instead. With the six-item preview from SnapAdapter, index
        // 5 is the single see-more cell.
        if (position > 4) {
            holder.image.setVisibility(View.INVISIBLE);
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes the adapter position; SnapAdapter's listener does not use it and
                        // clicks the row title instead.
                        clickListener.onSeeMoreClick(position);

                    }
                }
            });
        } else {
            // Both visibilities are set in each branch because a recycled holder may last have
            // shown the other kind of cell.
            holder.image.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setVisibility(View.GONE);
            RequestOptions options;
            if (spanCount > 1) {
                options = new RequestOptions();
            } else {
                options = new RequestOptions();
            }
            // Glide starts this request ahead of normal-priority loads.
            options = options.priority(Priority.HIGH);
            // The URL is base + folder + file name with no separator added, so each prefix must
            // carry its own slash; for example, base "h/", folder "f/" and image "a.jpg" give
            // "h/f/a.jpg". The thumbnail uses the small file under the thumbnail folder.
            final String fullImageUrl = AppMainApplication.imageUrl+AppMainApplication.tempBackgroundUrl+background.getImage();
            final String thumbUrl = AppMainApplication.imageUrl+AppMainApplication.thBackgroundUrl+background.getSmall();
            ImageLoader imageLoader = new ImageLoader(holder.image, holder.progressBar);
            imageLoader.load(thumbUrl, options);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In mode 1, context must be a BGImageActivity or the cast throws
                    // ClassCastException; otherwise the listener gets the full URL and the whole
                    // list, and context must be a FragmentActivity.
                    if (mode == 1) {
                        ((BGImageActivity) context).applyBackground(fullImageUrl);
                    } else {
                        selectionListener.onSelected(null, images, fullImageUrl, (androidx.fragment.app.FragmentActivity) context, "");
                    }

                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Every position reports the default type, so one holder pool serves both image and see-more
     * cells.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Looks up views in all three layouts by shared ids; an id absent from the inflated layout
     * leaves its field null.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        ImageView proImage;
        public TextView nameText, ratingText;
        public ProgressBar progressBar;
        public RelativeLayout seeMoreLayout;

        public BackgroundViewHolder(View view) {
            super(view);
            // The whole item view gets this holder's onClick, while the image and see-more views
            // get their own listeners in onBindViewHolder.
            view.setOnClickListener(this);
            image = view.findViewById(R.id.imageView);
            proImage = view.findViewById(R.id.img_pro);
            nameText = view.findViewById(R.id.nameTextView);
            ratingText = view.findViewById(R.id.ratingTextView);
            progressBar = view.findViewById(R.id.progressBar1);
            seeMoreLayout = view.findViewById(R.id.rl_see_more);

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Raw parameter type; this must be set before any image tap in a mode other than 1.
     */
    public void setSelectionListener(OnBackgroundSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
