package com.brametor.android.core.ui.account;

// Listener notified when a view's action button is clicked
public interface OnActionListener {
    /**
     * Invoked from CardSummaryView's button click handler, on the main thread.
     */
    void onAction();
}
