package com.brivoto.octopusdriver.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once a downward scroll shows the last loaded row. A page is asked for
 * once; the next one only after the list has grown.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLayoutManager;
    private int previousTotalItemCount = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        if (dy > 0 && totalItemCount > previousTotalItemCount
                && mLayoutManager.findLastVisibleItemPosition() + 1 >= totalItemCount) {
            previousTotalItemCount = totalItemCount;
            onLoadMore(totalItemCount);
        }
    }

    /**
     * totalItemsCount rows are loaded; the next page starts after them.
     */
    public abstract void onLoadMore(int totalItemsCount);
}
