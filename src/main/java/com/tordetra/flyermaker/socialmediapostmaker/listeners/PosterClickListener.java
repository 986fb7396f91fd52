package com.tordetra.flyermaker.socialmediapostmaker.listeners;

/** Reports a tap on a strip's "see more" item, by its position. */
public interface PosterClickListener {
    void onPosterClick(int position);
}
