package com.brametor.android.core.util;

import com.brametor.android.api.ParcelableApplicationSummaryRecord;

import java.util.Comparator;

/**
 * The class is used to sort
 * ParcelableApplicationSummaryRecords by total bytes, highest first.
 */
public final class TotalBytesComparator implements Comparator {

	/**
	 * Compares the amount of total bytes for a device application summary record
	 *
	 * @param o1 The first object to be compared
	 * @param o2 The second object used in the comparison
	 * @return The int reflecting order
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be ParcelableApplicationSummaryRecord instances, or the cast throws
		// ClassCastException.
		ParcelableApplicationSummaryRecord sr1 = (ParcelableApplicationSummaryRecord) o1;
	    ParcelableApplicationSummaryRecord sr2 = (ParcelableApplicationSummaryRecord) o2;

        long long1 = sr1.getTotalBytes();
        long long2 = sr2.getTotalBytes();

        // Sorts the largest total first. Explicit comparisons avoid casting a long difference to
        // int, which could overflow and flip the order.
        if (long1 > long2) {
            return -1;
        } else if (long1 < long2) {
            return 1;
        } else {
            return 0;
        }
	}

}
