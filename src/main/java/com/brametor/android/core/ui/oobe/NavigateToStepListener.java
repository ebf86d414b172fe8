/*
 * Dialog button listener that sends the activity to a fixed step with fixed data, both chosen when
 * the dialog is built. OOBEActivity uses it to take the no-account dialog back to ACCOUNT_LINK.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class NavigateToStepListener implements DialogInterface.OnClickListener {

    final OOBEActivity activity;
    final OobeStep action;
    final Object data;
    
    NavigateToStepListener(OOBEActivity activity, OobeStep action, Object data) {
        this.activity = activity;
        this.action = action;
        this.data = data;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null step this button does not navigate; otherwise it navigates with the step and
        // data captured when the listener was built.
        if (action != null) {
            activity.navigate(action, data);
        }
    }

}
