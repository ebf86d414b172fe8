/*
 * Dismiss listener that puts the activity's porting screen back into editable input after a
 * porting dialog closes.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class PortingInputResetListener implements DialogInterface.OnDismissListener {

    /**
     * Held so the dismiss callback can reach the activity's porting view and both buttons.
     */
    final OOBEActivity activity;
    
    PortingInputResetListener(OOBEActivity activity) {
        this.activity = activity;
    }
                
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs whenever the dialog goes away, however it was closed: the porting view returns to
        // user input and both buttons are enabled again.
        activity.portingConfirmationView.setState(PortingState.USER_INPUT);
        activity.primaryButton.setEnabled(true);
        activity.secondaryButton.setEnabled(true);
    }

}
