package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$13 implements DialogInterface.OnClickListener {

    OOBEActivity$13(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Only closes the dialog; no state or navigation changes.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final OOBEActivity activity;
}
