package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$3 implements DialogInterface.OnClickListener {

    OOBEActivity$3(OOBEActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Both buttons are disabled before the request, so repeated clicks cannot send a second
        // one.
        activity.primaryButton.setEnabled(false);
        activity.secondaryButton.setEnabled(false);
        // With no mandatory update shown, porting starts; otherwise the porting information is
        // submitted instead.
        if (!activity.mandatoryUpdateShown) {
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
