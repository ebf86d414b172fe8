/*
 * Compares subscriber records for sorting, the self flag first and nickname second; the held
 * activity is never read.
 */
package com.brametor.android.core.ui;

import com.brametor.android.api.ParcelableSubscriber;

import java.util.Comparator;

/**
 * Comparator for subscribers: the self subscriber comes first, the others
 * are ordered by nick name, ignoring case.
 * 
 */
final class SubscriberNameComparator implements Comparator {
    final ManageSubscribersActivity activity;

    private SubscriberNameComparator(ManageSubscribersActivity activity) {
        this.activity = activity;
    }

    SubscriberNameComparator(ManageSubscribersActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ParcelableSubscriber lsubscriber = (ParcelableSubscriber) lhs;
        ParcelableSubscriber rsubscriber = (ParcelableSubscriber) rhs;
        int result = 0;

        // Assumes at most one self subscriber, since two self entries compare as -1 in both
        // directions.
        if (lsubscriber.isSelf()) {
            result = -1;
        } else if (rsubscriber.isSelf()) {
            result = 1;
        } else {
            String lname = lsubscriber.getNickName();

            String rname = rsubscriber.getNickName();
            // A null nickname on either side makes the pair equal, e.g. null against "Ann" gives
            // 0, while "bob" against "Ann" is positive.
            if (null != lname && null != rname) {
                result = lname.compareToIgnoreCase(rname);
            }
        }
        return result;
    }
}
