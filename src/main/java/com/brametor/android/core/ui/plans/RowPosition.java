/*
 * Marks where a row sits in its group, which sets its corners and colors.
 */
package com.brametor.android.core.ui.plans;

public enum RowPosition {
    TOP,
    MIDDLE,
    BOTTOM;
}
