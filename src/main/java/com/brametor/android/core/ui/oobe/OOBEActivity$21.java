package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$21 implements DialogInterface.OnClickListener {
    OOBEActivity$21(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the pending service request first, then runs access$12100.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.serviceManager.cancelPendingRequest();
        OOBEActivity.access$12100(activity);
    }

    final OOBEActivity activity;
}
