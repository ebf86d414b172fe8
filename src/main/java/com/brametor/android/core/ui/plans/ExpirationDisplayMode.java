/*
 * Chooses whether a usage row shows plan status, billing cycle, or neither.
 */
package com.brametor.android.core.ui.plans;

public enum ExpirationDisplayMode {
    SHOW_EXPIRATION,
    SHOW_ELAPSED,
    SHOW_NONE;
}
