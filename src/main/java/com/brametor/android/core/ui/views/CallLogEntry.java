package com.brametor.android.core.ui.views;

/**
 * This class is used to hold, and for sorting, a single entry in a call log.
 */
public final class CallLogEntry {

    /** The log to which this entry belongs. */
    final CallLogView callLog;

    /** The number of the entry. */
    String number;

    /** The timestamp used for sorting. */
    long timestamp = 0;


    /**
     * Instantiates a new log entry.
     *
     * @param that
     *            the log to which we've been added
     * @param number
     *            the number of the entry
     * @param timestamp
     *            the timestamp used for sorting
     */
    public CallLogEntry(final CallLogView that, final String number, final long timestamp) {
        this.callLog = that;
        this.number = number;
        this.timestamp = timestamp;
    }
}
