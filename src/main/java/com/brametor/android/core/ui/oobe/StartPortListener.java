/*
 * Dialog click handler that confirms porting: it locks both buttons, puts the porting view into a
 * progress state, and asks the service connector either to start the port or to submit the changed
 * porting information first.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class StartPortListener implements DialogInterface.OnClickListener {

    StartPortListener(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicked button index is ignored, so any dialog button wired to this listener sends the
     * same request.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        // Both buttons are disabled before the request, so repeated clicks cannot send a second
        // one.
        activity.primaryButton.setEnabled(false);
        activity.secondaryButton.setEnabled(false);
        // The flag marks changed porting information: it is submitted first and the port starts
        // on its result; unchanged information starts the port at once.
        if (!activity.portingInfoChanged) {
            activity.portingConfirmationView
                    .setState(PortingState.INITIATING_PORTING);
            OOBEActivity.log.debug("startPort");
            activity.serviceManager.startPort();
        } else {
            activity.portingConfirmationView.setState(PortingState.SUBMITTING_PORTING_INFO);
            OOBEActivity.log.debug("addUpdatePortInfo");
            activity.serviceManager.addUpdatePortInfo(activity.portingInformation);
        }
    }

    final OOBEActivity activity;
}
