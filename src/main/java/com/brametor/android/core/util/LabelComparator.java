package com.brametor.android.core.util;

import com.brametor.android.api.ParcelableSubscriberUsageRecord;

import java.util.Comparator;

/**
 * The class is used to sort
 * ParcelableSubscriberUsageRecords by the label, ignoring case.
 */
public final class LabelComparator implements Comparator {

    /**
     * Compares the label for a subscriber usage record.
     * A null label sorts after any non-null label; two null labels compare as equal.
     *
     * @param o1 The first object to be compared
     * @param o2 The second object used in the comparison
     * @return The int reflecting order
     */
    @Override
    public int compare(Object o1, Object o2) {
        ParcelableSubscriberUsageRecord sur1 = (ParcelableSubscriberUsageRecord) o1;
        ParcelableSubscriberUsageRecord sur2 = (ParcelableSubscriberUsageRecord) o2;

        String label1 = sur1.getLabel();
        String label2 = sur2.getLabel();

        // A null label sorts after any non-null label; two null labels compare as equal.
        if (label1 != null && label2 != null) {
            // Case is ignored, so "abc" and "ABC" compare as 0.
            return label1.compareToIgnoreCase(label2);
        } else {
            return (label1 == null ? 1 : 0) - (label2 == null ? 1 : 0);
        }
    }
}
