package com.brametor.android.parental.model.unlimited;

/**
 * Holds the two values, foreground and background, for ControlPolicy's applicationVisibility.
 */
public enum ApplicationVisibility {
    FOREGROUND,
    BACKGROUND
}
