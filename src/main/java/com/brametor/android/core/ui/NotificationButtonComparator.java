/*
 * Orders notification buttons ascending by display order for sorting; the activity reference it
 * holds is never read.
 */
package com.brametor.android.core.ui;

import com.brametor.android.api.ParcelableNotificationButton;

import java.util.Comparator;

/**
 * A single comparator used for sorting buttons.  It operates on the display
 * order.
 *
 */
final class NotificationButtonComparator implements Comparator {
    final NotificationActivity activity;

    private NotificationButtonComparator(NotificationActivity activity) {
        this.activity = activity;
    }

    NotificationButtonComparator(NotificationActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ParcelableNotificationButton lButton = (ParcelableNotificationButton) lhs;
        ParcelableNotificationButton rButton = (ParcelableNotificationButton) rhs;
        // Comparing instead of subtracting avoids int overflow; orders 3 and 1 give 1, placing the
        // second button first, and equal orders give 0.
        int result = 0;

        if (lButton.getDisplayOrder() > rButton.getDisplayOrder()) {
            result = 1;
        } else if (rButton.getDisplayOrder() > lButton.getDisplayOrder()) {
            result = -1;
        }
        return result;
    }
}
