/*
 * Lists the steps of the plans flow in their declared order.
 */
package com.brametor.android.core.ui.plans;

/**
 * Overall high level plans flow step
 */
public enum PlansStep {
    PACKAGES,
    CUSTOMIZE,
    SUMMARY,
    CONFIRM_CHANGE,
    CONFIRMORDER,
    DONE
}
