/*
 * Binds one horizontal row of poster tiles. Each bind first sets the card's aspect ratio from the
 * poster's ratio string through a ConstraintSet. It then shows a pro or free badge, or neither
 * when the shared AppInfo's ads type is "4". Positions above 4 become a see-more tile that reports
 * to the PosterClickListener; the others load a thumbnail through ImageLoader. A thumbnail tap
 * asks the host NewHomeActivity to show the pro dialog if the pro badge is visible, or else to
 * start the flow for that poster's id. The context must therefore be a NewHomeActivity.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.NewHomeActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.AppInfo;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ImageLoader;
import com.tordetra.flyermaker.socialmediapostmaker.listener.PosterClickListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.Poster;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.util.ArrayList;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder> {
    /**
     * Set from the section's gravity by the caller.
     */
    private final boolean alignStart, alignCenter;
    private final ArrayList<Poster> posters;
    PosterClickListener clickListener;
    Context context;
    int catId;
    String ratio;
    private final PreferenceClass preferences;

    public PosterAdapter(Context context, int catId, boolean alignStart, boolean alignCenter, ArrayList<Poster> posters, String ratio, PosterClickListener posterClickListener) {
        this.alignStart = alignStart;
        this.posters = posters;
        this.alignCenter = alignCenter;
        this.context = context;
        this.catId = catId;
        this.ratio = ratio;
        this.preferences = new PreferenceClass(context);
        this.clickListener = posterClickListener;
    }

    @Override
    public void onBindViewHolder(final PosterViewHolder posterViewHolder, final int position) {
        // Copies the layout's current constraints, changes only the card's ratio and applies the
        // result back. The poster's ratio must be a ConstraintLayout dimension-ratio string such
        // as "16:9".
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(posterViewHolder.constraintLayout);
        constraintSet.setDimensionRatio(posterViewHolder.cardView.getId(), this.posters.get(position).getRatio());
        constraintSet.applyTo(posterViewHolder.constraintLayout);

        AppInfo appInfo = AppInfoHolder.appInfo;
        // With no AppInfo, or an ads type other than "4", a paid value of 1 shows the pro badge
        // and any other value shows the free badge. With type "4", both badges are hidden.
        if (appInfo == null || !appInfo.getAdsType().equals("4")) {
            if (this.posters.get(position).getPaid().intValue() != 1) {
                posterViewHolder.proImage.setVisibility(View.GONE);
                posterViewHolder.freeImage.setVisibility(View.VISIBLE);
            } else {
                posterViewHolder.proImage.setVisibility(View.VISIBLE);
                posterViewHolder.freeImage.setVisibility(View.GONE);
            }
        } else {
            posterViewHolder.proImage.setVisibility(View.GONE);
            posterViewHolder.freeImage.setVisibility(View.GONE);
        }

        // Indices 5 and above become see-more tiles. HomeSectionAdapter passes at most six
        // posters, so only index 5 takes this path there. The image is made invisible rather than
        // gone, so the tile keeps its size.
        if (position > 4) {
            posterViewHolder.proImage.setVisibility(View.GONE);
            posterViewHolder.freeImage.setVisibility(View.GONE);
            posterViewHolder.imageView.setVisibility(View.INVISIBLE);
            posterViewHolder.seeMoreLayout.setVisibility(View.VISIBLE);
            // The listener receives the tapped position; the one HomeSectionAdapter supplies
            // ignores it and opens the whole section.
            posterViewHolder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PosterAdapter.this.clickListener != null) {
                        PosterAdapter.this.clickListener.onSeeMoreClick(position);
                    }
                }
            });
            return;
        }

        // Recycled holders may have been see-more tiles, so the image is shown again and the
        // see-more layout hidden.
        posterViewHolder.imageView.setVisibility(View.VISIBLE);
        posterViewHolder.seeMoreLayout.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions().centerInside().priority(Priority.HIGH);
        new ImageLoader(posterViewHolder.imageView, posterViewHolder.progressBar).load(AppMainApplication.imageUrl + AppMainApplication.tempThumbUrl + this.posters.get(position).getPostThumb(), options);

        posterViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewHomeActivity homeActivity = (NewHomeActivity) PosterAdapter.this.context;
                // The choice follows the badge set above. When the ads type is "4" and badges are
                // hidden, every tap goes to onFlowRequested, even for a paid poster.
                if (posterViewHolder.proImage.getVisibility() == View.VISIBLE) {
                    homeActivity.showProDialog();
                } else {
                    homeActivity.onFlowRequested(posters.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.posters.size();
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardView;
        public ConstraintLayout constraintLayout;
        public ImageView imageView;
        public ImageView proImage;
        public ImageView freeImage;
        public TextView nameText;
        public TextView ratingText;
        public ProgressBar progressBar;
        public RelativeLayout seeMoreLayout;

        public PosterViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            this.cardView = view.findViewById(R.id.cardView);
            this.constraintLayout = view.findViewById(R.id.constraint);
            this.imageView = view.findViewById(R.id.imageView);
            this.proImage = view.findViewById(R.id.img_pro);
            this.freeImage = view.findViewById(R.id.img_free);
            this.nameText = view.findViewById(R.id.nameTextView);
            this.ratingText = view.findViewById(R.id.ratingTextView);
            this.progressBar = view.findViewById(R.id.progressBar1);
            this.seeMoreLayout = view.findViewById(R.id.rl_see_more);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
