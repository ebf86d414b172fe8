/*
 * Callbacks to move through the plans flow: next, back, cancel, finish.
 */
package com.brametor.android.core.ui.plans;

interface PlansStepListener {
    void onNext();
    void onBack();
    void onCancel();
    void onFinish();
}
