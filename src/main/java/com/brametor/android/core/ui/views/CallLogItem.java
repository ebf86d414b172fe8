package com.brametor.android.core.ui.views;

/**
 * This class is used to hold, and for sorting, a single entry in a call log.
 */
public final class CallLogItem {

    /** The log to which this item belongs. */
    final CallLogView callLog;

    /** The number of the item. */
    String number;

    /** The timestamp used for sorting. */
    long timestamp = 0;


    /**
     * Instantiates a new log item.
     * 
     * @param that
     *            the log to which we've been added
     * @param number
     *            the number of the item
     * @param timestamp
     *            the timestamp used for sorting
     */
    public CallLogItem(final CallLogView that, final String number, final long timestamp) {
        this.callLog = that;
        this.number = number;
        this.timestamp = timestamp;
    }
}
