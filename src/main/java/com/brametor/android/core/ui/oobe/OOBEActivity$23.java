package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$23 implements DialogInterface.OnClickListener {
    OOBEActivity$23(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs access$12100 alone, without cancelling any pending service request.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        OOBEActivity.access$12100(activity);
    }

    final OOBEActivity activity;
}
