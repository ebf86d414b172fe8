/*
 * Orders ParcelableCurfew objects by name, ignoring case, as a raw Comparator; both arguments are
 * cast to ParcelableCurfew, so any other type throws ClassCastException.
 */
package com.brametor.android.core.ui.subscriber;

import com.brametor.android.api.ParcelableCurfew;

import java.util.Comparator;

final class CurfewNameComparator implements Comparator {

    private CurfewNameComparator() {
        super();
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        int result = 0;

        ParcelableCurfew curfew1 = (ParcelableCurfew) obj1;
        ParcelableCurfew curfew2 = (ParcelableCurfew) obj2;

        String curfewName1 = curfew1.getName();
        String curfewName2 = curfew2.getName();

        // If either name is null the result stays 0, so the two curfews compare as equal.
        if (curfewName1 != null && curfewName2 != null) {
            result = curfewName1.compareToIgnoreCase(curfewName2);
        }

        return result;
    }
}
