/*
 * Names the stages of the purchase flow, listed from INIT to DONE.
 */
package com.brametor.android.core.ui.catalog;

public enum PurchaseStep {
    INIT,
    PACKAGES,
    CONFIRM_CHANGE,
    SUMMARY,
    CONFIRM_ORDER,
    DONE
}
