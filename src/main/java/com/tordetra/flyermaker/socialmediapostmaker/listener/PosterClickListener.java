package com.tordetra.flyermaker.socialmediapostmaker.listener;

/** A strip's "see more" tile was tapped (a home section's or a Create row's; position in the strip). */
public interface PosterClickListener {

    void onSeeMoreClick(int position);
}
