package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$24 implements DialogInterface.OnClickListener {
    OOBEActivity$24(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty handler: clicking this button runs no further code.
     */
    public void onClick(DialogInterface dialoginterface, int i) {}

    final OOBEActivity activity;
}
