/*
 * Asks an OnLoadMoreListener for more items when a downward scroll brings the last visible item
 * within visibleThreshold items of the end of the list. onScrolled does the check. isLoading then
 * blocks further requests until the caller reports the batch finished through setLoaded, so each
 * batch is requested once.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tordetra.flyermaker.socialmediapostmaker.listener.OnLoadMoreListener;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 5;
    private int lastVisiblePosition, totalItemCount;
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager gridLayoutManager) {
        this.layoutManager = gridLayoutManager;
        // For a grid the threshold counts whole rows: with 3 spans it becomes 15 items.
        visibleThreshold = visibleThreshold * gridLayoutManager.getSpanCount();
    }

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Returns the largest position in the array, or 0 for an empty array. A staggered grid reports
     * one last position per span.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward and purely horizontal scrolls never trigger a load.
        if (dy <= 0) //check for scroll down
        {
            return;
        }

        totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisiblePosition = getLastVisibleItem(lastVisiblePositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // Example: with 40 items, last visible position 25 and threshold 15, 40 <= 40, so a load
        // is requested.
        if (!isLoading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
            // Set even when no listener is registered, so nothing more is requested until
            // setLoaded is called.
            isLoading = true;
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

}
