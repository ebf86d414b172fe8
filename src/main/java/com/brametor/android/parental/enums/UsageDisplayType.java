/*
 * Usage display modes, each ranked by a fixed table that sort compares instead of declaration
 * order.
 */
package com.brametor.android.parental.enums;

import java.util.HashMap;
import java.util.Map;

public enum UsageDisplayType {
    SHOW_UNIT_USAGE_ONLY, SHOW_CYCLE_USAGE_ONLY, SHOW_BOTH, SHOW_LABEL_ONLY;

    /**
     * Filled once by the static block below, so every constant has a rank from 1 to 4.
     */
    private static Map<UsageDisplayType, Integer> orders = new HashMap<UsageDisplayType, Integer>();

    static {
	    orders.put(SHOW_BOTH, 4);
	    orders.put(SHOW_UNIT_USAGE_ONLY, 3);
	    orders.put(SHOW_CYCLE_USAGE_ONLY, 2);
	    orders.put(SHOW_LABEL_ONLY, 1);
    }


    /**
     * Compares this rank with value's rank, so SHOW_BOTH.sort(SHOW_LABEL_ONLY) compares 4 with 1
     * and is positive; a null value throws NullPointerException.
     */
    public final int sort(UsageDisplayType value) {
    	return orders.get(this).compareTo(orders.get(value));
    }
}
