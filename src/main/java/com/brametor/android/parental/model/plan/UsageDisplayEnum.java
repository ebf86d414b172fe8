/*
 * Enumerates four ways to display usage: unit usage, cycle usage, both, or the label alone.
 */
package com.brametor.android.parental.model.plan;

public enum UsageDisplayEnum {
    SHOW_UNIT_USAGE_ONLY,
    SHOW_CYCLE_USAGE_ONLY,
    SHOW_BOTH,
    SHOW_LABEL_ONLY
}
