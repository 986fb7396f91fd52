/*
 * Builds the home feed from a mixed list. getItemViewType maps each element to 0 (progress), 1
 * (poster section), 2 (native ad) or 3 (menu header), and onCreateViewHolder inflates the matching
 * layout. Binding the header wires its buttons to NewHomeActivity actions, and binding an ad row
 * creates a NativeAdLoader over the row's container. A section row gets a horizontal list with at
 * most six of its posters in a new PosterAdapter. The header text, the more icon and the adapter's
 * see-more tile all open the section's full poster list. The activity must be a NewHomeActivity
 * for these casts.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.NewHomeActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.NativeAdLoader;
import com.tordetra.flyermaker.socialmediapostmaker.listener.PosterClickListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.Poster;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterSnap;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Configure;

import java.util.ArrayList;

/**
 * Home feed with mixed rows: null is a progress row, "Ads" a native ad, "first" the menu header,
 * and anything else must be a PosterSnap section.
 */
public class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    private final ArrayList<Object> items;
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Its FrameLayout is handed to NativeAdLoader, which fills it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        AdViewHolder(View view) {
            super(view);
            this.adContainer = view.findViewById(R.id.frameLayout);
        }
    }

    /**
     * Holds the header's action buttons and link rows.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        RecyclerView menuList;
        ImageView createButton, editButton, saveButton;
        LinearLayout moreAppsLayout, shareAppLayout, rateAppLayout;
        RelativeLayout proLayout;

        MenuViewHolder(View view) {
            super(view);
            this.menuList = view.findViewById(R.id.recyclerMenu);
            this.createButton = view.findViewById(R.id.img_create);
            this.editButton = view.findViewById(R.id.img_edit);
            this.saveButton = view.findViewById(R.id.img_save);
            this.moreAppsLayout = view.findViewById(R.id.ll_moreapp);
            this.shareAppLayout = view.findViewById(R.id.ll_shareapp);
            this.rateAppLayout = view.findViewById(R.id.ll_rateapp);
            this.proLayout = view.findViewById(R.id.tvPro);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds one section: a title, a more icon and a nested horizontal poster list.
     */
    public class SnapViewHolder extends RecyclerView.ViewHolder {
        ImageView moreImage;
        public RecyclerView snapList;
        public TextView snapText;
        LinearLayout itemLayout;

        SnapViewHolder(View view) {
            super(view);
            this.snapText = view.findViewById(R.id.snapTextView);
            this.moreImage = view.findViewById(R.id.img_more);
            this.snapList = view.findViewById(R.id.recyclerView);
            this.itemLayout = view.findViewById(R.id.ll_item);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first, because calling equals on a null element would throw.
        if (this.items.get(position) == null) {
            return 0;
        }
        if (this.items.get(position).equals("Ads")) {
            return 2;
        }
        // Only the exact strings "Ads" and "first" pick types 2 and 3; every other non-null
        // element becomes type 1 and is later cast to PosterSnap.
        return this.items.get(position).equals("first") ? 3 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Type 1 falls through to the section code at the end, 2 binds an ad, 3 binds the header,
        // and 0 (progress) binds nothing.
        int itemViewType = getItemViewType(position);
        if (itemViewType != 1) {
            if (itemViewType != 2) {
                if (itemViewType == 3) {
                    final MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                    final NewHomeActivity homeActivity = (NewHomeActivity) this.activity;
                    // The shake animation replays each time the header row is bound.
                    YoYo.with(Techniques.Shake).duration(700).playOn(menuViewHolder.proLayout);
                    menuViewHolder.proLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            homeActivity.moreApps();
                        }
                    });
                    menuViewHolder.createButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The create, edit and save buttons call openFlow with the codes 1, 2
                            // and 3.
                            homeActivity.openFlow(1);
                        }
                    });
                    menuViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            homeActivity.openFlow(2);
                        }
                    });
                    menuViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            homeActivity.openFlow(3);
                        }
                    });
                    menuViewHolder.moreAppsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            homeActivity.openUrl("https://play.google.com/store/apps/developer?id=Sample+Studio");
                        }
                    });
                    menuViewHolder.shareAppLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            homeActivity.shareApp();
                        }
                    });
                    menuViewHolder.rateAppLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            homeActivity.rateApp();
                        }
                    });
                    return;
                }
                return;
            }
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            if (this.items.get(position) == "Ads") {
                // A new NativeAdLoader is created each time an ad row is bound, including when a
                // recycled row is bound again.
                new NativeAdLoader(this.activity, adViewHolder.adContainer);
                return;
            }
            return;
        }
        final SnapViewHolder snapViewHolder = (SnapViewHolder) holder;
        final PosterSnap snap = (PosterSnap) this.items.get(position);
        // A section with no posters hides its item layout, but the row itself stays in the list.
        if (snap.getPosters().size() == 0) {
            snapViewHolder.itemLayout.setVisibility(View.GONE);
        } else {
            snapViewHolder.itemLayout.setVisibility(View.VISIBLE);
        }
        snapViewHolder.snapText.setText(Configure.capitalize(snap.getText()));
        // Clears any fling listener left on this nested list from an earlier bind of the recycled
        // holder.
        snapViewHolder.snapList.setOnFlingListener(null);
        RecyclerView recyclerView = snapViewHolder.snapList;
        // A fresh horizontal layout manager and adapter are set on every bind, replacing any left
        // from the previous section shown in this holder.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Poster> posters = new ArrayList<>();
        // Sections with six or more posters show a copy of the first six; shorter sections pass
        // their own list. For example, 10 posters give 6 tiles, and PosterAdapter turns index 5
        // into a see-more tile. With 4 posters, all 4 are shown as thumbnails.
        if (snap.getPosters().size() >= 6) {
            for (int i = 0; i < 6; i++) {
                posters.add(snap.getPosters().get(i));
            }
        } else {
            posters = snap.getPosters();
        }
        PosterClickListener seeMoreListener = new PosterClickListener() {
            @Override
            public void onSeeMoreClick(int tilePosition) {
                ((NewHomeActivity) HomeSectionAdapter.this.activity).openTemplateCategory(snap.getPosters(), snap.getCatId(), snap.getText(), snap.getRatio());
            }
        };
        // alignStart is true for START, END or CENTER_HORIZONTAL gravity, and alignCenter only for
        // CENTER.
        PosterAdapter posterAdapter = new PosterAdapter(activity, snap.getCatId(), snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL, snap.getGravity() == Gravity.CENTER, posters, snap.getRatio(), seeMoreListener);
        snapViewHolder.snapList.setAdapter(posterAdapter);
        snapViewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewHomeActivity) HomeSectionAdapter.this.activity).openTemplateCategory(snap.getPosters(), snap.getCatId(), snap.getText(), snap.getRatio());
            }
        });
        snapViewHolder.snapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewHomeActivity) HomeSectionAdapter.this.activity).openTemplateCategory(snap.getPosters(), snap.getCatId(), snap.getText(), snap.getRatio());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a section, 2 an ad and 3 the header; 0 and any other type inflate the
        // progress row.
        if (viewType == 1) {
            return new SnapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_snap, parent, false));
        }
        if (viewType == 2) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_recyclerview, parent, false));
        }
        if (viewType != 3) {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false));
        }
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_layout, parent, false));
    }

    public HomeSectionAdapter(Activity activity, ArrayList<Object> items) {
        // The list is held by reference, so callers that change it must also notify the adapter.
        this.items = items;
        this.activity = activity;
    }
}
