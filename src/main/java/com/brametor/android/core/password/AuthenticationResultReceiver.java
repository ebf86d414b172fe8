/*
 * Routes an authentication result to the requester intent stored under its request id in a static
 * map. On success that intent is started in a new task, with the result's extras merged into it.
 * On failure a CLOSE_PASSWORD broadcast, limited to the app's permission, tells open password
 * screens to finish. Each entry is removed when handled, so a second result for the same id does
 * nothing. Results without extras or with an unknown id are ignored.
 */
package com.brametor.android.core.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brametor.android.core.util.AppConfig;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the pending requester when authentication succeeded, otherwise closes the password screens.
 */
public class AuthenticationResultReceiver extends BroadcastReceiver {
    
    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationResultReceiver.class);
    
    private static HashMap<Long, Intent> pendingRequests = new HashMap<Long, Intent>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        
        if (bundle == null) {
            return;
        }

        // A missing id defaults to 0, which is then looked up like any other key.
        long requestId = intent.getLongExtra("AUTH_REQUEST_ID", 0);
        boolean result = intent.getBooleanExtra("AUTH_SUCCESS", false);
        
        if (pendingRequests.containsKey(requestId)) {
            Intent requester = pendingRequests.remove(requestId);
            if (result) {
                // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
                requester.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                requester.putExtras(bundle);
                context.startActivity(requester);
            } else {
                Intent closeIntent = new Intent("CLOSE_PASSWORD");

                context.getApplicationContext().sendBroadcast(closeIntent, AppConfig.getInstance(context.getApplicationContext()).getPermission());

            }
        }
    }

}
