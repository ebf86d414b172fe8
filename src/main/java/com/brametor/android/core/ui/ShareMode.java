package com.brametor.android.core.ui;

/**
 * Chosen per plan; AllowanceAdapter uses SHARE until a mode is set.
 */
public enum ShareMode {
    /**
     * Indicates that the plan does not support sharing.
     */
    NO_SHARE,
    /**
     * Indicates that the plan supports sharing, and that the plan can be assigned to subscribers.
     */
    ASSIGN,
    /**
     * Indicates that the plan supports sharing.
     */
    SHARE,
    /**
     * Use simple share UI
     */
    SHARE_SIMPLE_ONLY
}
