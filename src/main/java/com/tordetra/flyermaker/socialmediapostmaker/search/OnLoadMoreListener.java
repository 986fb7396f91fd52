/*
 * Callback that asks its owner to load the given page of further results.
 */
package com.tordetra.flyermaker.socialmediapostmaker.search;

public interface OnLoadMoreListener {

    void onLoadMore(int currentPage);

}
