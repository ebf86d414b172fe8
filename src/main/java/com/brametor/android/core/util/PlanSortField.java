package com.brametor.android.core.util;

/**
 * Selects the ordering PlanRecordComparator applies; sclass is its default.
 */
public enum PlanSortField {
    sclass,
    alpha,
    size,
    usage,
    expired,
    alpha_starttime,
    starttime,
    usage_display,
    sku,
    serviceid, // Sort based on service ID
    subscriptionid // Sort by subscription ID
}
