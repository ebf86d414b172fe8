/*
 * Two sizes with no pixel values attached to either.
 */
package com.brametor.android.core.util;

/**
 * The size at which a shortcut's icon is shown.
 */
public enum IconSize {
    BIG,
    SMALL
}
