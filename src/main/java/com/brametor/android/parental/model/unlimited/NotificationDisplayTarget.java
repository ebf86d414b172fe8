/*
 * Values of Notification's notificationDisplayTarget field, matched by exact name.
 */
package com.brametor.android.parental.model.unlimited;

public enum NotificationDisplayTarget {
    FOREGROUND,
    BACKGROUND,
    AUDIBLE
}
