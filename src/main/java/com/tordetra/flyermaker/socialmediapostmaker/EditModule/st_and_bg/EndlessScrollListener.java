/*
 * Scroll listener that asks its subclass for another page once the visible window reaches the end
 * of the list. Subclasses supply the paging state through getTotalPages, isFinished and isLoading,
 * and do the work in loadMore, which must raise its loading flag so later scroll events don't fire
 * it again.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public abstract int getTotalPages();

    public abstract boolean isFinished();

    public abstract boolean isLoading();

    protected abstract void loadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int childCount = this.layoutManager.getChildCount();
        int itemCount = this.layoutManager.getItemCount();
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        // Fires only when not loading or finished, childCount + firstVisibleItem reaches
        // itemCount, firstVisibleItem is non-negative and itemCount is at least getTotalPages().
        // For example, 20 items with firstVisibleItem 14 and childCount 6 give 20 >= 20 and
        // trigger.
        if (!isLoading() && !isFinished() && childCount + firstVisibleItem >= itemCount && firstVisibleItem >= 0 && itemCount >= getTotalPages()) {
            loadMore();
        }
    }
}
