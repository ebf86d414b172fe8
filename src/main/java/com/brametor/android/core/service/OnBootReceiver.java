package com.brametor.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that starts the background service when the device has booted.
 */
public class OnBootReceiver extends BroadcastReceiver {

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {

    	// Start the background service
    	Intent serviceIntent = new Intent(context, ItsOnService.class);
    	// Starts ItsOnService after boot, without waiting for the user to open the app.
    	context.startService(serviceIntent);
	}
}
