/*
 * Introduces plan purchase with a text-only screen. Submit asks the service manager to update the
 * catalog and does not navigate by itself. Skip finishes the activity.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;

final class PurchaseStep implements OobeStepHandler {

    final OOBEActivity oobeActivity;

    TextOnlyView textView;
    Context context;

    public PurchaseStep(OOBEActivity oobeActivity, Context context) {
        this.oobeActivity = oobeActivity;
        this.context = context;
    }

    @Override
    public View getView2() {
        if (textView == null) {
            textView = new TextOnlyView(context);
            // Both texts are set once, when the view is first created.
            textView.setPrimaryText(StringRes.purchase_plan_message);
            textView.setSecondaryText(StringRes.purchase_plan_details);
        }
        return textView;
    }

    // Display the initial screen for this step
    @Override
    public void showScreen(Object params) {
        // Both buttons are shown and enabled here because earlier steps, such as
        // ActivationResultStep, hide or disable them.
        oobeActivity.secondaryButton.setEnabled(true);
        oobeActivity.secondaryButton.setVisibility(View.VISIBLE);
        oobeActivity.secondaryButton.setText(StringRes.purchase_plan_skip);
        
        oobeActivity.primaryButton.setEnabled(true);
        oobeActivity.primaryButton.setVisibility(View.VISIBLE);
        oobeActivity.primaryButton.setText(StringRes.purchase_plan_submit);
    }

    // Request the purchase plans
    @Override
    public void submit() {
        oobeActivity.serviceManager.updateCatalog();
    }

    // Skip past this onboarding step
    @Override
    public void cancel() {
        // Unlike the skip in AddPaymentMethodStep, the post-init step is left as it is before
        // finishing.
        oobeActivity.finish();
    }

    @Override
    public void hideKeyboard() {
    }

}
