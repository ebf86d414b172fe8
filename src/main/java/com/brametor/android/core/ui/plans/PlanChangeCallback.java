/*
 * Declares four no-argument callbacks, for cancel, confirm, finish and retry.
 */
package com.brametor.android.core.ui.plans;

interface PlanChangeCallback {
    void onCancel();

    void onConfirm();

    void onFinish();

    void onRetry();
}
