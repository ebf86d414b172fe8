/*
 * Eleven constants for Notification's notificationType; unknown JSON text reads as null.
 */
package com.brametor.android.parental.model.unlimited;

public enum NotificationType {
    THRESHOLD,
    TIME_THRESHOLD,
    BLOCK,
    DISALLOW_FOR_PLAN_NO_MATCH,
    THROTTLE,
    CAP_NO_MATCH,
    NO_CAPABLE_PLAN,
    PROMOTIONAL,
    NETWORK_TRANSITION_IN,
    NETWORK_TRANSITION_OUT,
    PLAN_EXPIRATION
}
