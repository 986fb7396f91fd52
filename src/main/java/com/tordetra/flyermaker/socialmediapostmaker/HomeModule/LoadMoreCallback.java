/*
 * Serves the poster grid's endless scroll. When the listener asks for more, it appends a loading
 * entry to the adapter and posts a LoadMoreRunnable, which runs three seconds later. The four
 * fields are read directly by that runnable, so all four must be set before onLoadMore fires.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule;

import android.os.Handler;

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.EndlessScrollListener;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter.PosterGridAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.listener.OnLoadMoreListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.YourDataProvider;

class LoadMoreCallback implements OnLoadMoreListener {
    final NewHomeActivity activity;
    final PosterGridAdapter posterAdapter;
    final YourDataProvider dataProvider;
    final EndlessScrollListener endlessScrollListener;

    LoadMoreCallback(NewHomeActivity activity, PosterGridAdapter posterAdapter, YourDataProvider dataProvider, EndlessScrollListener endlessScrollListener) {
        this.activity = activity;
        this.posterAdapter = posterAdapter;
        this.dataProvider = dataProvider;
        this.endlessScrollListener = endlessScrollListener;
    }

    @Override
    public void onLoadMore() {
        posterAdapter.addLoadingItem();
        // The no-argument Handler binds to the calling thread's looper, so the runnable runs on
        // the thread that raised the scroll event.
        new Handler().postDelayed(new LoadMoreRunnable(this), 3000);
    }
}
