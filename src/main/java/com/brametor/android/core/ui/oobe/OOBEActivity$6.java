package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$6 implements DialogInterface.OnDismissListener {

    OOBEActivity$6(OOBEActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        // Goes to TUTORIAL only if a handler is registered for it; otherwise finishes the
        // activity.
        if (activity.stateHandlers.get(OobeStep.TUTORIAL) != null)
            activity.navigate(OobeStep.TUTORIAL, null);
        else
            activity.finish();
    }

    final OOBEActivity activity;
}
