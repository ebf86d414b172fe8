/*
 * Units of a TimeSpan, ordered from largest to smallest.
 */
package com.brametor.android.core.util;

public enum DurationUnit {
    DAY, HOUR, MINUTE, SECOND
}
