/*
 * Shows the plan selection screen. The view is built once and loads offers from the service
 * manager, and a listener keeps the primary button enabled only while the selection is valid.
 * Submit stores the selected offers on the activity and moves to purchase confirmation. Cancel,
 * the Skip button, clears the post-init step and finishes the activity.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;

final class PlanSelectionStep implements OobeStepHandler {
	final OOBEActivity activity;
	SelectPlansView plansView;
	Context context;
	
	public PlanSelectionStep(OOBEActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final View getView2() {
    	// Offers are loaded only when the view is first created; later showings reuse them.
    	if(plansView == null) {
	    	plansView = new SelectPlansView(context);
	    	plansView.loadOffers(activity.serviceManager);
    	}
    	return plansView;
	}

	@Override
	public final void showScreen(Object data) {
		activity.setPostInitStep(OobeStep.PURCHASE_PLAN);
		
        activity.secondaryButton.setText(StringRes.skip);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        
        activity.primaryButton.setText(StringRes.selectPlan);
        // The button starts disabled until PlanSelectionListener reports a valid selection.
        activity.primaryButton.setEnabled(false);
        activity.statusText.setText(StringRes.selectPlanTitle);
        plansView.setSelectionListener(new PlanSelectionListener(this));
	}

	@Override
	public final void submit() {
		activity.offers = plansView.getSelectedOffers();
		activity.navigate(OobeStep.CONFIRM_PURCHASE, null);
	}

	@Override
	public final void cancel() {
		activity.setPostInitStep((OobeStep)null);
		activity.finish();
	}
	
	@Override
	public final void hideKeyboard() {
	}
}
