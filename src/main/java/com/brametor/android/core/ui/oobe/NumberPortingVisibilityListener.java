/*
 * Shows the Next button only while the porting form reports valid input, and marks payment as
 * required on the activity on every change.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;

final class NumberPortingVisibilityListener implements EnabledListener {
    NumberPortingVisibilityListener(NumberPortingStep2 numberPortingStep2) {
        owner = numberPortingStep2;
    }
    final NumberPortingStep2 owner;
    
	@Override
	public final void onEnabledChanged(boolean valid) {
		owner.activity.primaryButton.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);  
        OOBEActivity.setPaymentRequired(owner.activity, true);
	}


}
