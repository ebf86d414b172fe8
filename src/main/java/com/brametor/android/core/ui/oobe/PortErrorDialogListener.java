/*
 * When the "porting info missing" dialog is clicked, schedules PortErrorRetryRunnable to run 100
 * ms later and focus the carrier field.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;
import android.os.Handler;

final class PortErrorDialogListener implements DialogInterface.OnClickListener {
    PortErrorDialogListener(PortStatusReceiver portStatusReceiver) {
        this.owner = portStatusReceiver;
    }
    final PortStatusReceiver owner;

    public final void onClick(DialogInterface dialog, int which) {
        // After the dialog is dismissed, get focus on the carrier spinner.
        final Handler handler = new Handler();
        // The Handler is bound to the looper of the thread handling the click, so the runnable
        // runs on that thread after the delay.
        handler.postDelayed(new PortErrorRetryRunnable(this), 100L);
    }
}
