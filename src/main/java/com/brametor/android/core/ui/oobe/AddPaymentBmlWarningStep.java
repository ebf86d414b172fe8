/*
 * Shows a warning screen before the BML payment method is added. Next leads to the BML payment
 * step and back leads to the account join transfer step. Showing the screen also stores this step
 * through setPostInitStep.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;

final class AddPaymentBmlWarningStep implements OobeStepHandler {
    final OOBEActivity oobeActivity;

    OOBEAddPaymentBMLWarningView paymentWarningView;
    Context context;

    public AddPaymentBmlWarningStep(OOBEActivity oobeActivity, Context context) {
        this.oobeActivity = oobeActivity;
        this.context = context;
    }

    @Override
    public void showScreen(Object params) {
        oobeActivity.contentContainer.setVisibility(View.VISIBLE);
        oobeActivity.setPostInitStep(OobeStep.ADD_PAYMENT_METHOD_BML_WARNING);

        oobeActivity.statusText.setText(StringRes.bml_warning_status);

        oobeActivity.secondaryButton.setVisibility(View.VISIBLE);
        oobeActivity.secondaryButton.setText(StringRes.bml_warning_back);
        // Every step shares the secondary button, so any icon left by an earlier step, such as
        // ConfirmPurchaseStep's back arrow, is cleared here.
        oobeActivity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        
        oobeActivity.primaryButton.setText(StringRes.button_next);
        oobeActivity.primaryButton.setVisibility(View.VISIBLE);
        oobeActivity.primaryButton.setEnabled(true);
    }

    @Override
    public View getView2() {
        if (paymentWarningView == null) {
            // The view is built on the first visit and reused on later ones.
            paymentWarningView = new OOBEAddPaymentBMLWarningView(context, null); 
        }

        return paymentWarningView;
    }


    @Override
    public void submit() {
        oobeActivity.navigate(OobeStep.ADD_PAYMENT_METHOD_BML, null);
    }

    @Override
    public void cancel() {
        oobeActivity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
        
    }

    @Override
    public void hideKeyboard() {  
    }

}
