package com.brametor.android.core.ui.views;

/**
 * Listener used for the SectionedListAdapter to trigger a LoadMore call
 */
public interface LoadMoreListener {
    /**
     * Called when the Load More option is selected
     */
    public void onLoadMore();
}
