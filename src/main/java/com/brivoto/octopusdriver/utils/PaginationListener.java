/*
 * Asks the subclass for the next page when a RecyclerView scrolls near its end. onScrolled reads
 * counts from the constructor's layout manager, and calls loadMoreItems only while the subclass
 * reports neither isLoading nor isLastPage.
 */
package com.brivoto.octopusdriver.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager layoutManager;
    private static final int PAGE_SIZE = 15;
    public static final int PAGE_START = 0;

    public PaginationListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    public PaginationListener(GridLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView,dx,dy);
        int visibleItemCount = 0;
        int totalItemCount = 0;
        int lastVisibleItem = 0;
        // Grid is tested first because GridLayoutManager extends LinearLayoutManager and would
        // otherwise take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            // Scaling by 3 keeps the end test unchanged but lets the PAGE_SIZE check pass from 5
            // items: 6 items, 4 visible and last 5 give 12+15 >= 18 and 18 >= 15.
            visibleItemCount = layoutManager.getChildCount() * 3;
            totalItemCount = layoutManager.getItemCount() * 3;
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() * 3;
        } else if (layoutManager instanceof LinearLayoutManager) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        if (!isLoading() && !isLastPage()) {
            // A negative last position, as when nothing is visible, blocks loading.
            if ((visibleItemCount + lastVisibleItem) >= totalItemCount
                    && lastVisibleItem >= 0 && totalItemCount >= PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

}
