package com.tordetra.flyermaker.socialmediapostmaker.listener;

/** Told by EditModule.adapter.EndlessScrollListener that a list was scrolled near its end. */
public interface OnLoadMoreListener {

    void onLoadMore();
}
