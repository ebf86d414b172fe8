/*
 * Enables the plan step's primary button only while the plans view reports a valid selection.
 */
package com.brametor.android.core.ui.oobe;

final class PlanSelectionListener implements ValidityListener {
    PlanSelectionListener(PlanSelectionStep planSelectionStep) {
        owner = planSelectionStep;
    }
    final PlanSelectionStep owner;

    @Override
    public final void onValidityChanged(boolean valid) {
        owner.activity.primaryButton.setEnabled(valid);
    }
}
