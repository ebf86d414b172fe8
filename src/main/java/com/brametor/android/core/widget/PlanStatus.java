/*
 * Three-level health of one plan type, mapped to status icons and click targets.
 */
package com.brametor.android.core.widget;

enum PlanStatus {
    good,
    warning,
    critical
}
