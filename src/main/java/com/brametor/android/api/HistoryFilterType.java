package com.brametor.android.api;

/**
 * The values that a history query filter parameter can hold.
 */
public enum HistoryFilterType {
    /**
     * Filter for today's entries.
     */
    today,
    /**
     * Filter for the current week.
     */
    week,
    /**
     * Filter for the current month.
     */
    month,
    /**
     * Filter for all entries.
     */
    all,
    /**
     * Filter a custom date range.
     */
    custom;
}
