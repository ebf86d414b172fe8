/*
 * Runs on a timer when the credit card activity times out and turns the timeout into an error
 * screen. Since TimerTask.run executes on the Timer's background thread, the work is posted to the
 * activity's UI thread. There it stops the progress indicator, re-enables the form, opens the
 * error activity with an unknown credit card error, and finishes the activity.
 */
package com.brametor.android.core.ui.account;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.ui.error.ErrorHelper;

import java.util.TimerTask;

/**
 * Displays the error page after the activity has timed out.
 */
final class CreditCardTimeoutTask extends TimerTask {

    final EditCreditCardActivity activity;

    private CreditCardTimeoutTask(EditCreditCardActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-level entry point that delegates to the private constructor; the byte argument is
     * ignored.
     */
    CreditCardTimeoutTask(EditCreditCardActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ParcelableError error = new ParcelableError();
                error.setType(ParcelableError.Type.CREDIT_CARD_UNKNOWN);
                // Progress is hidden and the form re-enabled before the error activity starts, so
                // the card screen is not left locked.
                activity.showActionBarProgress(false);
                activity.setFormEnabled(true);
                ErrorHelper.startErrorActivity(activity.getApplicationContext(), error);
                activity.finish();
            }
        });
    }

}
