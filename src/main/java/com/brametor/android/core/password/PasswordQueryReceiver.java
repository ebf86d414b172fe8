/*
 * Opens a password screen for each password-query broadcast, copying all of the query's extras
 * into a launch intent started in a new task. In the control app it first broadcasts
 * CLOSE_PASSWORD, limited to the app's permission, so that any password screen still open
 * finishes. The new screen reads these extras in onCreate to choose its mode and prompt.
 */
package com.brametor.android.core.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordQueryReceiver extends BroadcastReceiver {
	
	private static final Logger LOG = LoggerFactory.getLogger(PasswordQueryReceiver.class);

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		//close the previous context
		AppConfig appConfig = AppConfig.getInstance(context);
		if(appConfig.getAppType() == AppType.CONTROL_APP){
			context.sendBroadcast(new Intent("CLOSE_PASSWORD"), appConfig.getPermission());
		}
		Bundle bundle = intent.getExtras();
		Intent pEIntent = new Intent(context, ChooseLockPasswordActivity.class);
		pEIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pEIntent.putExtras(bundle);
		context.startActivity(pEIntent);
	}
	
    
}
