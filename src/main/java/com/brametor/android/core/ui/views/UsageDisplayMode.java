package com.brametor.android.core.ui.views;

/**
 * Modes for the usage display - data usage, elapsed cycle time, or unlimited
 */
public enum UsageDisplayMode {
    /**
     * Ordinal values follow this declaration order, including the orange unlimited variant.
     */
    DATA_USAGE, ELAPSED_CYCLE_TIME, UNLIMITED, UNLIMITED_ORANGE
}
