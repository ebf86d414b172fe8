/*
 * Forwards a click to whichever step handler is current in the activity, so one listener instance
 * serves every step and the step decides what submitting means.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Click handler that hides the soft keyboard and then submits the current step.
 */
class SubmitStepClickListener implements View.OnClickListener {

    SubmitStepClickListener(OOBEActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        InputMethodManager inputmethodmanager = (InputMethodManager) activity
                .getSystemService("input_method");
        // If either is null, the keyboard stays open but submit still runs. Flag 2 is
        // HIDE_NOT_ALWAYS.
        if (inputmethodmanager != null && view != null)
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(),
                                                       2);
        // Read at click time, not at construction, so a step change between clicks is picked up.
        activity.currentState.submit();
    }

    final OOBEActivity activity;
}
