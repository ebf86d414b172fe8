/*
 * Reacts to an authentication-result broadcast by closing the window through ActivityWindowHelper.
 * If the password screen it was built with is in query mode, it also finishes that screen. The
 * screen registers it in onResume and unregisters it in onPause.
 */
package com.brametor.android.core.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.core.ui.ActivityWindowHelper;

final class AuthResultListener extends BroadcastReceiver {

    final ChooseLockPasswordActivity activity;
    
    AuthResultListener(ChooseLockPasswordActivity cLPA) {
        activity = cLPA;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        Long requestId = intent.getLongExtra("AUTH_REQUEST_ID", 0);            
        boolean result = intent.getBooleanExtra("AUTH_SUCCESS", false);
        ActivityWindowHelper.prepare();
    	ActivityWindowHelper.closeWindow();

        if (activity.finishOnResult) {
        	activity.finish();
        }
    }
}
