/*
 * Enumerates eleven notification types, from THRESHOLD and BLOCK through PLAN_EXPIRATION.
 */
package com.brametor.android.parental.enums;

public enum NotificationType {
    THRESHOLD, TIME_THRESHOLD, BLOCK, DISALLOW_FOR_PLAN_NO_MATCH, THROTTLE, CAP_NO_MATCH, NO_CAPABLE_PLAN, PROMOTIONAL, 
    NETWORK_TRANSITION_IN, NETWORK_TRANSITION_OUT, PLAN_EXPIRATION;
}
