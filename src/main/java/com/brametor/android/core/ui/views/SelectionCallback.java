package com.brametor.android.core.ui.views;

/**
 * Callback invoked with a selected value
 */
public interface SelectionCallback {
    /**
     * Receives the selected value as a single string.
     */
    public void onSelected(String s);
}
