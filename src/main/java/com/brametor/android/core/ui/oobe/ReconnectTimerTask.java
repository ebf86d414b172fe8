/*
 * Periodic check, run on the activity's UI handler, that re-enables the primary button once the
 * static reconnect deadline on OOBEActivity has passed, then resets the attempt count and the
 * deadline.
 */
package com.brametor.android.core.ui.oobe;

import java.util.Date;

class ReconnectTimerTask implements Runnable {

    ReconnectTimerTask(OOBEActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Current wall-clock time in milliseconds.
        long l = new Date().getTime();
        // A deadline of 0 is always past, so after a reset this branch runs on every tick.
        if (l - OOBEActivity.reconnectDeadline >= 0L) {
            activity.primaryButton.setEnabled(true);
            activity.primaryButton.setClickable(true);
            OOBEActivity.reconnectAttempts = 10;
            OOBEActivity.reconnectDeadline = 0L;
        }
        // Reposts every 1000 ms whether or not the deadline has passed.
        activity.uiHandler.postDelayed(activity.reconnectTimer, 1000L);
    }

    final OOBEActivity activity;
}
