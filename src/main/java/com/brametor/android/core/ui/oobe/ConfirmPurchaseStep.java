/*
 * Shows the offers chosen for purchase and submits them through the service manager. Back returns
 * to the plan purchase step. Confirming submits the purchases, clears the post-init step and
 * finishes the activity.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;

final class ConfirmPurchaseStep implements OobeStepHandler {
    final OOBEActivity oobeActivity;

    ConfirmPurchaseView confirmView;
    Context context;
    
    public ConfirmPurchaseStep(OOBEActivity oobeActivity, Context context) {
        this.oobeActivity = oobeActivity;
        this.context = context;
    }
    
    @Override
    public void cancel() {
        oobeActivity.navigate(OobeStep.PURCHASE_PLAN, null);
    }

    @Override
    public void submit() {
        // confirmView exists only after getView2 has run.
        confirmView.submitPurchases(oobeActivity.serviceManager);
        oobeActivity.setPostInitStep(null);
        oobeActivity.finish();
    }
    
    @Override
    public void showScreen(Object params) {
        oobeActivity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.back_arrow, 0, 0, 0);
        oobeActivity.secondaryButton.setText(StringRes.button_back);
        oobeActivity.statusText.setText(StringRes.confirm_purchase_status);
        oobeActivity.primaryButton.setText(StringRes.confirm_purchase_submit);
    }


    @Override
    public View getView2() {
        if (confirmView == null) {
            confirmView = new ConfirmPurchaseView(context);
            // Offers are read only when the view is first built, so later changes to the
            // activity's offers do not reach the reused view.
            confirmView.showOffers(oobeActivity.offers);
        }
        return confirmView;
    }


    @Override
    public void hideKeyboard() {
    }
    

}
