/*
 * Runs after LoadMoreCallback's delay: it removes the loading entry, hands the provider's next
 * page to the adapter, then lets the scroll listener load again.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule;

class LoadMoreRunnable implements Runnable {
    final LoadMoreCallback callback;

    LoadMoreRunnable(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.posterAdapter.removeLoadingItem();
        callback.posterAdapter.setItems(callback.dataProvider.getNextPage());
        callback.endlessScrollListener.setLoaded();
    }
}
