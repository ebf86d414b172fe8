package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

import com.brametor.android.core.StringRes;

class OOBEActivity$10 implements DialogInterface.OnClickListener {

    OOBEActivity$10(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Restores the buttons with the porting label, then verifies the stored porting information
     * again.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.setButtonsVisible(true, StringRes.portingButtonLabel, -1);
        activity.serviceManager.verifyPortingAddress(activity.portingInformation);
    }

    final OOBEActivity activity;
}
