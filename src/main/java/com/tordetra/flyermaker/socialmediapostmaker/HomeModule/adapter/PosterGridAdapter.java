/*
 * Feeds a RecyclerView grid from one shared list that mixes poster entries, the marker string
 * "Ads" and null placeholders. getItemViewType maps each entry to a row kind, and
 * onCreateViewHolder and onBindViewHolder build and fill the matching holder. Paging works this
 * way: the caller appends a null with addLoadingItem while a page loads, then calls
 * removeLoadingItem to drop it and setItems to append the new page. The constructor stores the
 * caller's list object itself, so any outside change to it must be followed by a notify call.
 * Poster taps are routed back to the hosting NewHomeActivity.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.NewHomeActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.ads.NativeAdLoader;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ImageLoader;
import com.tordetra.flyermaker.socialmediapostmaker.model.Poster;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.util.ArrayList;
import java.util.List;

public class PosterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final Activity activity;
    private final String tag = PosterGridAdapter.class.getSimpleName();
    private final PreferenceClass preferences;
    /**
     * Each change made here (append, null placeholder, removal) is paired with a notify call, so
     * the RecyclerView's positions stay in step with this list.
     */
    private final ArrayList<Object> items;
    RecyclerView recyclerView;
    int catId;
    String posterRatio;

    public PosterGridAdapter(int catId, ArrayList<Object> items, String posterRatio, Activity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.catId = catId;
        this.posterRatio = posterRatio;
        preferences = new PreferenceClass(activity);

        this.recyclerView = recyclerView;


    }


    /** Appends a page of items (the next page of the grid's load-more) after the shown ones. */
    public void setItems(List<Object> items) {
        // Captured before addAll so the insert notice starts at the first new row; e.g. 20 shown
        // items plus a page of 10 notifies positions 20 through 29.
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }


    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id names a slot in the list rather than a
        // particular poster.
        return position;
    }

    // 0: loading row, 1: poster, 2: native ad
    @Override
    public int getItemViewType(int position) {

        // A null entry is the paging placeholder added by addLoadingItem. This check must come
        // first, because calling equals on null would throw.
        if (items.get(position) == null) {
            return 0;
        } else if (items.get(position).equals("Ads")) {
            // Entries equal to the string "Ads" are ad slots. Anything else is treated as a Poster
            // and cast as such when bound.
            return 2;
        } else
            return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == 1) {

            final Poster poster = (Poster) items.get(position);
            final PosterViewHolder posterHolder = (PosterViewHolder) holder;
            // Clones the cell's constraints and rewrites mainLayout's dimension ratio from the
            // poster, so each cell keeps that poster's aspect. The "W," prefix makes the width the
            // side computed from the ratio.
            androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
            constraintSet.clone(posterHolder.costLayout);
            constraintSet.setDimensionRatio(posterHolder.mainLayout.getId(), "W," + poster.getRatio());
            constraintSet.applyTo(posterHolder.costLayout);


            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.fitCenter();
            requestOptions = requestOptions.priority(Priority.HIGH);

            // The thumbnail URL is the base image URL, then the thumbnail path, then the poster's
            // thumb name, joined with no separator. ImageLoader gets the progress bar along with
            // the image view.
            new ImageLoader(posterHolder.posterImage, posterHolder.loadingBar).load(AppMainApplication.imageUrl + AppMainApplication.tempThumbUrl + poster.getPostThumb(), requestOptions);


            // When app info is loaded and its ads type is "4", both badges are hidden for every
            // poster.
            if (AppInfoHolder.appInfo != null && AppInfoHolder.appInfo.getAdsType().equals("4")) {
                posterHolder.proBadge.setVisibility(View.GONE);
                posterHolder.freeBadge.setVisibility(View.GONE);
            } else {

                // Only a paid value of exactly 1 shows the pro badge; any other value shows the
                // free badge.
                if (poster.getPaid() != 1) {
                    posterHolder.proBadge.setVisibility(View.GONE);
                    posterHolder.freeBadge.setVisibility(View.VISIBLE);
                } else {
                    posterHolder.proBadge.setVisibility(View.VISIBLE);
                    posterHolder.freeBadge.setVisibility(View.GONE);

                }
            }


            posterHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The cast requires the adapter to be built with a NewHomeActivity. The pro
                    // badge's visibility, set during binding, decides between the pro dialog and
                    // opening the poster by its id.
                    NewHomeActivity homeActivity = (NewHomeActivity) activity;

                    if (posterHolder.proBadge.getVisibility() == View.VISIBLE) {
                        homeActivity.showProDialog();
                    } else {
                        homeActivity.onFlowRequested(poster.getId());
                    }


                }
            });


        } else if (viewType == 2) {

            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            if (items.get(position) == "Ads") {
                // A new NativeAdLoader is built with this holder's container on every bind of an
                // ad row.
                new NativeAdLoader(activity,adViewHolder.adContainer);

            }
        }


    }


    public void addLoadingItem() {
        // The append and its notify are posted to a Handler on the calling thread's looper, so
        // they run on a later pass rather than inside the current call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // Null is the value that getItemViewType turns into the loading row.
                items.add(null);

                notifyItemInserted(items.size() - 1);

            }
        });

    }


    public void removeLoadingItem() {

        // Assumes the placeholder is the last entry. After removal, size() equals the
        // placeholder's former index; e.g. with 21 entries the placeholder sits at 20, and size()
        // is 20 afterwards. On an empty list, remove(-1) throws.
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 inflates the progress row, 1 a poster cell, and 2
        // the native-ad container.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_view, parent, false);
            return new ProgressViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_more_poster, parent, false);
            return new PosterViewHolder(v);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_recyclerview, parent, false);
            return new AdViewHolder(view);
        }
        return null;
    }


    /**
     * costLayout is the ConstraintLayout whose constraints are rewritten on each bind, and
     * mainLayout is the view whose ratio changes.
     */
    static public class PosterViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout mainLayout;
        ImageView posterImage, rateUsImage;
        public ImageView proBadge, freeBadge;
        ProgressBar loadingBar;

        ConstraintLayout costLayout;
        CardView cardView;


        public PosterViewHolder(View itemView) {
            super(itemView);

            posterImage = itemView.findViewById(R.id.iv_image);
            rateUsImage = itemView.findViewById(R.id.iv_rate_us);

            proBadge = itemView.findViewById(R.id.img_pro);
            freeBadge = itemView.findViewById(R.id.img_free);


            cardView = itemView.findViewById(R.id.cv_image);
            mainLayout = itemView.findViewById(R.id.rl_main);

            costLayout = itemView.findViewById(R.id.cost_main);

            loadingBar = itemView.findViewById(R.id.progressBar1);

        }
    }


    /**
     * No child views are looked up; the inflated progress layout is shown as it is.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The frame that the native ad loader is given on bind.
         */
        FrameLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.frameLayout);
        }
    }


}
