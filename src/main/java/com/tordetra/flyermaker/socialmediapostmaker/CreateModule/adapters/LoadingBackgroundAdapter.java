/*
 * Shows background thumbnails in a list where a null entry marks a trailing loading row.
 * getItemViewType maps null to the loading type, and addLoadingItem and removeLoadingItem append
 * and drop that row around each page fetch. Image rows load a fixed-size thumbnail through Glide
 * with a cache key tied to the version info. A tap sends the full-size URL and the whole list to
 * the selection listener.
 */
package com.tordetra.flyermaker.socialmediapostmaker.CreateModule.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.handler.VersionSignature;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnBackgroundSelectedListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.util.ArrayList;
import java.util.List;

/*
 * Background image list with pagination (Load more)
 * */
public class LoadingBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * Shared with the caller and changed in place by the loading-row methods; getItemCount treats
     * null as an empty list.
     */
    ArrayList<BackgroundImage> items;

    // Cell types
    public final int viewTypeItem = 0,  viewTypeLoading = 1;
    private OnBackgroundSelectedListener<ArrayList<String>, Integer, String, Activity, String> selectionListener;
    boolean hasMore = true;

    private PreferenceClass preferences;

    public LoadingBackgroundAdapter(Activity activity, ArrayList<BackgroundImage> backgroundImages) {
        this.activity = activity;
        preferences = new PreferenceClass(activity);
        this.items = backgroundImages;
    }

    /**
     * Redraws every row from the list given to the constructor; callers must change that list
     * themselves before calling this.
     */
    public void updateItems(List<BackgroundImage> items) {
        notifyDataSetChanged();
    }

    public void addLoadingItem() {
        // Posting defers the insert to a later pass of the current thread's looper, so it does not
        // run inside a RecyclerView callback; new Handler() needs a looper on the calling thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });

    }

    public void removeLoadingItem() {
        // This assumes the last entry is the null added above and that the posted add has already
        // run; otherwise a real image is removed. For example, 10 images plus the loader give size
        // 11; removing leaves 10, and 10 is the position reported as removed.
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row; any other entry is an image row.
        return items.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_image_listrow, parent, false);
            return new BackgroundImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == viewTypeItem) {
            final BackgroundImageViewHolder viewHolder = (BackgroundImageViewHolder) holder;
            // Both download views are hidden on every bind, so recycled rows never show them.
            viewHolder.downloadProgress.setVisibility(View.GONE);
            // Uses the same prefix + folder + file scheme as BackgroundImageAdapter, so the full
            // URL passed on matches the one built there for the same entry.
            final String fullImageUrl = AppMainApplication.imageUrl+AppMainApplication.tempBackgroundUrl+items.get(position).getImage();
           final String thumbUrl = AppMainApplication.imageUrl+AppMainApplication.thBackgroundUrl+items.get(position).getSmall();


            viewHolder.downloadLayout.setVisibility(View.GONE);
            // thumbnail(0.1f) first shows a tenth-size render of the same URL, and override(200,
            // 260) decodes at that size. The version signature is part of the cache key, so cached
            // thumbnails are fetched again once the version info changes.
            Glide.with(activity)
                    .load(thumbUrl)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new VersionSignature(AllConstants.getVersionInfo()))
                            .dontAnimate()
                            .override(200, 260)
                            .fitCenter()
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image))
                    .into(viewHolder.thumbnail);

            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If no listener is set, the NullPointerException is caught and printed, so
                    // the tap does nothing.
                    try {
                        selectionListener.onSelected(null, items, fullImageUrl, activity, "");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class BackgroundImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout downloadLayout;
        ImageView thumbnail;
        ProgressBar downloadProgress;
        LinearLayout mainLayout;

        public BackgroundImageViewHolder(View itemView) {
            super(itemView);
            downloadLayout = itemView.findViewById(R.id.imgDownload);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            mainLayout = itemView.findViewById(R.id.main);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);

        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Ids are positions, so they shift whenever entries are inserted before them; RecyclerView
     * uses them only when stable ids are enabled, which this adapter does not do.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectionListener(OnBackgroundSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
