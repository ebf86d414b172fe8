/*
 * Finishes the password screen it was built with whenever a CLOSE_PASSWORD broadcast arrives. That
 * screen registers it in onCreate and unregisters it in onDestroy.
 */
package com.brametor.android.core.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver {
    final ChooseLockPasswordActivity activity;
    CloseReceiver(ChooseLockPasswordActivity cLPA) {
        activity = cLPA;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
