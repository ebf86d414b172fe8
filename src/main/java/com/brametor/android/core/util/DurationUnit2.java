/*
 * Units a DurationValue can be counted in, from days down to seconds.
 */
package com.brametor.android.core.util;

public enum DurationUnit2 {
    DAY,
    HOUR,
    MINUTE,
    SECOND
}
