/*
 * Defines three notification display targets: FOREGROUND, BACKGROUND and AUDIBLE.
 */
package com.brametor.android.parental.enums;

public enum NotificationDisplayTarget {
    FOREGROUND, BACKGROUND, AUDIBLE;
}
