package com.tordetra.flyermaker.socialmediapostmaker.listener;

/** A home section's "see more" tile was tapped (position in its strip). */
public interface PosterClickListener {

    void onSeeMoreClick(int position);
}
