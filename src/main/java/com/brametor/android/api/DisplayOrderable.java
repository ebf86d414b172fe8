package com.brametor.android.api;

/**
 * Interface implemented by items that have a display order.
 */
public interface DisplayOrderable {
    /**
     * Get the display relative order.
     * 
     * @return the display relative order
     */
    int getDisplayOrder();
}
