package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$5 implements DialogInterface.OnClickListener {

    OOBEActivity$5(OOBEActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Only closes the dialog; no state or navigation changes.
        dialoginterface.dismiss();
    }

    final OOBEActivity activity;
}
