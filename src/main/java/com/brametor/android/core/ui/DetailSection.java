/*
 * Fixed set of four section constants with no fields or behaviour.
 */
package com.brametor.android.core.ui;

public enum DetailSection {
    TRACK,
    MANAGE,
    SUBSCRIBER_DETAILS,
    HISTORY
}
