package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$14 implements DialogInterface.OnDismissListener {

    OOBEActivity$14(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismissing the dialog runs no follow-up action through this listener.
     */
    public void onDismiss(DialogInterface dialoginterface) {}

    final OOBEActivity activity;
}
