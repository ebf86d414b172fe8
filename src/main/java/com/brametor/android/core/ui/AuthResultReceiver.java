package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the result of an authentication request and notifies the
 * callback registered for that request.
 */
final class AuthResultReceiver extends BroadcastReceiver {
    /**
     * The activity that created/registered this receiver. Method calls will be
     * delegated to this.
     */
    final ItsOnActivity activity;

    private AuthResultReceiver(ItsOnActivity activity) {
        super();
        this.activity = activity;
    }

    AuthResultReceiver(ItsOnActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(android.content.Context context, Intent intent) {
        // Returns early when no request is waiting for a result.
        if (activity.authCallbacks.size() == 0) {
            // No callbacks registered; do nothing.
            return;
        }
        // A missing id reads as 0, and a missing success flag reads as failure.
        Long requestId = intent.getLongExtra("AUTH_REQUEST_ID", 0);
        boolean success = intent.getBooleanExtra("AUTH_SUCCESS", false);
        // Results for unknown request ids are ignored.
        if (activity.authCallbacks.containsKey(requestId)) {
            if (success) {
                // Mark a successful authentication.
                activity.setUserHasAuthenticated(true);
                activity.authCallbacks.get(requestId).onSuccess();
            } else {
                activity.authCallbacks.get(requestId).onFailure();
            }
            // Removed after its callback runs, so each request is answered once.
            activity.authCallbacks.remove(requestId);
        }
    }
}
