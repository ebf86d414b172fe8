package com.brametor.android.core.ui.oobe;

import android.view.View;

class OOBEActivity$12 implements View.OnClickListener {

    OOBEActivity$12(OOBEActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels whichever step is current at click time, not the one current when the listener was
     * made.
     */
    public void onClick(View view) {
        activity.currentState.cancel();
    }

    final OOBEActivity activity;
}
