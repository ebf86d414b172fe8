package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$19 implements DialogInterface.OnClickListener {
    OOBEActivity$19(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs access$11900 before access$12100; the other handlers run only access$12100.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        OOBEActivity.access$11900(activity);
        OOBEActivity.access$12100(activity);
    }

    final OOBEActivity activity;
}
