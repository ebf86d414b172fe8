package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity when the broadcast is received.
 */
final class FinishReceiver extends BroadcastReceiver {
    /**
     * The activity that created/registered this receiver. Method calls will be
     * delegated to this.
     */
    final ItsOnActivity activity;

    private FinishReceiver(ItsOnActivity activity) {
        super();
        this.activity = activity;
    }

    FinishReceiver(ItsOnActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets finishes the activity; the intent is not read.
        activity.finish();
    }
}
