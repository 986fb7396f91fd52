package com.tordetra.flyermaker.socialmediapostmaker.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tordetra.flyermaker.socialmediapostmaker.search.OnLoadMoreListener;

/**
 * Asks its listener for the next page (1, 2, …) when the last items of a staggered grid show, once
 * per page: the next ask waits for setLoaded() and for the grid to have gained items since. A grid
 * that shrinks (a new search) starts again at page 1.
 */
public class RecyclerViewLoadMoreScroll extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private final StaggeredGridLayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int currentPage;
    private int itemCountAtLastAsk;

    public RecyclerViewLoadMoreScroll(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount < itemCountAtLastAsk) {
            currentPage = 0;
            itemCountAtLastAsk = 0;
        }
        if (loading || itemCount == 0 || itemCount == itemCountAtLastAsk) {
            return;
        }
        int lastVisible = 0;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisible = Math.max(lastVisible, position);
        }
        if (lastVisible + VISIBLE_THRESHOLD >= itemCount) {
            loading = true;
            itemCountAtLastAsk = itemCount;
            onLoadMoreListener.onLoadMore(++currentPage);
        }
    }
}
