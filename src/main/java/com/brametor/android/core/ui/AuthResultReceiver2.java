package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives authentication results and notifies the matching fragment listener
 */
final class AuthResultReceiver2 extends BroadcastReceiver {
    // The fragment we are attached to
    final ItsOnFragment fragment;

    private AuthResultReceiver2(ItsOnFragment fragment) {
        this.fragment = fragment;
    }

    AuthResultReceiver2(ItsOnFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // No registered listeners means there is no request to answer.
        if (fragment.listeners.size() == 0) {
            return;
        }

        // A missing request id reads as 0, and a missing success flag reads as failure.
        final long requestId = intent.getLongExtra("AUTH_REQUEST_ID", 0);
        final boolean success = intent.getBooleanExtra("AUTH_SUCCESS", false);

        // Only handle requests that still have a listener
        if (fragment.listeners.containsKey(requestId)) {
            // Only success calls onComplete. The listener is removed after either outcome, so each
            // request id is answered at most once.
            if (success) {
                // Call the handler to do its thing
                fragment.listeners.get(requestId).onComplete();
            } else {
                AuthCallback2 callback = fragment.listeners.get(requestId);
            }

            // Remove the listener
            fragment.listeners.remove(requestId);
        }
    }
}
