/*
 * Routes authentication-result broadcasts to the callbacks the owning settings activity stores by
 * request id, calling success or failure and then dropping that entry.
 */
package com.brametor.android.core.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives authentication results from the service and removes the matching
 * request from the handler collection.
 */
final class AuthResultReceiver extends BroadcastReceiver {
    final ItsOnPreferenceActivity activity;
    AuthResultReceiver(ItsOnPreferenceActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (activity.authHandlers.size() == 0) {
            return;
        }
        // A broadcast without this extra yields id 0, which only matches if a handler was stored
        // under 0.
        long requestId = 
            intent.getLongExtra("AUTH_REQUEST_ID", 0);
        boolean success = 
            intent.getBooleanExtra("AUTH_SUCCESS", false);
        if (activity.authHandlers.containsKey(requestId)) {
            if (success) {
                activity.authHandlers.get(requestId).onSuccess();
            } else {
                activity.authHandlers.get(requestId).onFailure();
            }
            // Removing after the callback means a repeated result for the same id finds no entry
            // and is ignored.
            activity.authHandlers.remove(requestId);
        }
    }
}
