package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$4 implements DialogInterface.OnClickListener {

    OOBEActivity$4(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty handler: clicking this button runs no further code.
     */
    public void onClick(DialogInterface dialoginterface, int i) {}

    final OOBEActivity activity;
}
