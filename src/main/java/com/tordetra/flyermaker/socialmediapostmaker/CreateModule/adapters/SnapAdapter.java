/*
 * Builds a vertical list of category rows mixed with native-ad rows and a trailing loading row.
 * Each row is a Snap with a title and a horizontal preview of up to six of its backgrounds. An
 * entry's view type comes from its value: null is the loading row, the string "Ads" an ad row,
 * anything else a Snap. Each Snap row gets a nested BackgroundImageAdapter whose layout follows
 * the Snap's gravity and whose see-more taps reuse the row title's click. Title taps, more-icon
 * taps and, outside mode 1, preview picks reach either BGImageActivity or the listener set through
 * setSelectionListener.
 */
package com.tordetra.flyermaker.socialmediapostmaker.CreateModule.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.CreateModule.BGImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.NativeAdLoader;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnBackgroundSelectedListener;
import com.tordetra.flyermaker.socialmediapostmaker.listener.PosterClickListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;
import com.tordetra.flyermaker.socialmediapostmaker.model.Snap;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Configure;

import java.util.ArrayList;
import java.util.List;

public class SnapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * Mixed list of Snap objects, the string "Ads" and null; onBindViewHolder casts each entry by
     * its view type.
     */
    private ArrayList<Object> items;
    private OnBackgroundSelectedListener<ArrayList<String>, Integer, String, Activity, String> selectionListener;
    int mode;
    RecyclerView recyclerView;

    public SnapAdapter(Activity activity, ArrayList<Object> snaps, RecyclerView recyclerView, int mode) {
        this.items = snaps;
        this.activity = activity;
        this.mode = mode;
        this.recyclerView = recyclerView;
    }

    /**
     * Redraws all rows from the list given to the constructor; callers change that list first.
     */
    public void updateItems(List<Object> items) {
        notifyDataSetChanged();
    }

    /**
     * Uses the same deferred trailing-null scheme as the loading adapter: the null is added on a
     * later looper pass and must be present before removeLoadingItem runs.
     */
    public void addLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });
    }

    public void removeLoadingItem() {
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [Snap, "Ads", Snap, null] gives types 1, 2, 1, 0.
        return items.get(position) == null ? 0 : items.get(position).equals("Ads") ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_snap, parent, false);
            return new SnapViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_recyclerview, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            final SnapViewHolder viewHolder = (SnapViewHolder) holder;
            final Snap snap = (Snap) items.get(position);
            if (snap.getText().toUpperCase().contains("WHITE")) {
                // replace is case-sensitive, so only lowercase "white" is removed before
                // capitalising; "white roses" is passed on as " roses", leading space included.
                viewHolder.snapText.setText(Configure.capitalize(snap.getText().replace("white", "")));
            } else {
                viewHolder.snapText.setText(Configure.capitalize(snap.getText().replace("white", "")));
            }
            // Clears any fling listener a recycled nested list still carries, before a fresh
            // layout manager and adapter replace the old ones.
            viewHolder.imagesRecycler.setOnFlingListener(null);
            viewHolder.imagesRecycler.setLayoutManager(new LinearLayoutManager(viewHolder.imagesRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));
            BackgroundImageAdapter adapter;
            // preview row holds at most the first six images
            ArrayList<BackgroundImage> images = new ArrayList<>();
            // With six or more images, a new list takes the first six references; with fewer, the
            // Snap's own list is passed, so the nested adapter shares it. For example, 9 images
            // show 6 cells with index 5 as see-more, and 4 images show all 4 as images.
            if (snap.getBackgroundImages().size() >= 6) {
                for (int index = 0; index < 6; index++) {
                    images.add(snap.getBackgroundImages().get(index));
                }
            } else {
                images = snap.getBackgroundImages();
            }
            if (mode == 1) {
                boolean isCompact;
                // START, END or CENTER_HORIZONTAL give the compact layout and CENTER gives the
                // pager layout; any other gravity falls through to the vertical layout.
                if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL) {
                    isCompact = true;
                } else {
                    isCompact = false;
                }
                boolean isPager;
                if (snap.getGravity() == Gravity.CENTER) {
                    isPager = true;
                } else {
                    isPager = false;
                }
                // The row position is passed in the spanCount slot.
                adapter = new BackgroundImageAdapter(activity, isCompact, isPager, images, mode, position, new PosterClickListener() {
                    @Override
                    public void onSeeMoreClick(int pos) {
                        // See-more triggers the title's click listener, set further down in this
                        // same bind, so it opens the full category the way a title tap does.
                        viewHolder.snapText.performClick();
                    }
                });
                viewHolder.imagesRecycler.setAdapter(adapter);
            } else {
                boolean isCompact;
                if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL) {
                    isCompact = true;
                } else {
                    isCompact = false;
                }
                boolean isList;
                if (snap.getGravity() == Gravity.CENTER) {
                    isList = true;
                } else {
                    isList = false;
                }
                adapter = new BackgroundImageAdapter(activity, isCompact, isList, images, mode, position, new PosterClickListener() {
                    @Override
                    public void onSeeMoreClick(int position) {
                        viewHolder.snapText.performClick();
                    }
                });
                viewHolder.imagesRecycler.setAdapter(adapter);
                // Outside mode 1 preview picks, like taps on a row's title or more icon, go on to
                // this adapter's own listener when one is set.
                adapter.setSelectionListener(new OnBackgroundSelectedListener<ArrayList<String>, Integer, String, Activity, String>() {
                    @Override
                    public void onSelected(ArrayList<String> selected, ArrayList<BackgroundImage> items, final String imagePath, Activity activity, String extra) {
                        if (selectionListener != null) {
                            // Forwards the nested pick with this adapter's activity; the pick is
                            // dropped when no listener is set.
                            selectionListener.onSelected(null, items, imagePath, SnapAdapter.this.activity, "");
                        }
                    }
                });
            }


            // Title taps pass the Snap's full list with an empty path, while preview picks pass a
            // URL; in mode 1, activity must be a BGImageActivity.
            viewHolder.snapText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 1) {
                        ((BGImageActivity) activity).showCategory(snap.getBackgroundImages(), snap.getText());
                    } else if (selectionListener != null) {
                        selectionListener.onSelected(null, snap.getBackgroundImages(), "", activity, "");
                    }
                }
            });

            // The more icon behaves exactly like a title tap.
            viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 1) {
                        ((BGImageActivity) activity).showCategory(snap.getBackgroundImages(), snap.getText());
                    } else if (selectionListener != null) {
                        selectionListener.onSelected(null, snap.getBackgroundImages(), "", activity, "");
                    }
                }
            });

        } else if (viewType == 2) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            if (items.get(position) == "Ads") {
                // A new loader is created on every bind of the ad row, including after recycling,
                // and is given the row's frame.
                new NativeAdLoader(activity, adHolder.frameLayout);
            }
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };


    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class SnapViewHolder extends RecyclerView.ViewHolder {
        public TextView snapText;
        public TextView seeMoreText;
        public RecyclerView imagesRecycler;
        public ImageView moreIcon;

        public SnapViewHolder(View itemView) {
            super(itemView);
            snapText = itemView.findViewById(R.id.snapTextView);
            seeMoreText = itemView.findViewById(R.id.seeMoreTextView);
            imagesRecycler = itemView.findViewById(R.id.recyclerView);
            moreIcon = itemView.findViewById(R.id.img_more);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frameLayout;

        AdViewHolder(View itemBanner) {
            super(itemBanner);
            frameLayout = itemBanner.findViewById(R.id.frameLayout);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives title taps, more-icon taps and forwarded preview picks outside mode 1; the raw
     * parameter type is the same as in the nested adapters.
     */
    public void setSelectionListener(OnBackgroundSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
