package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives sign-in status broadcasts and forwards them to the activity
 */
final class ActivityStatusReceiver extends BroadcastReceiver {
    // The activity we are attached to
    final ItsOnActivity activity;

    private ActivityStatusReceiver(ItsOnActivity activity) {
        this.activity = activity;
    }

    ActivityStatusReceiver(ItsOnActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final boolean initError = intent.getBooleanExtra("INIT_ERROR", false);
        final boolean wasSignedOutByServer = intent.getBooleanExtra("show_timedout_popup", false);
        // The email_changed extra is also stored in the shared ItsOnActivity.activeFlag, which the
        // account screens' sign-in checks read to decide whether to open the not-signed-in error
        // screen. Missing extras read as false.
        final boolean emailChanged = ItsOnActivity.activeFlag = intent.getBooleanExtra("email_changed", false);

        // Call the activity handler to do its thing
        activity.restartApplication(initError, wasSignedOutByServer, emailChanged);
    }
}
