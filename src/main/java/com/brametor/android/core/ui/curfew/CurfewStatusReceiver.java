/*
 * Handles a broadcast that carries a ParcelableCurfewStatus under "CURFEW_STATUS". It mirrors that
 * status in one ongoing notification and in the enabled state of CurfewLauncherActivity. When no
 * restriction is active, the notification is cancelled. Otherwise a custom layout shows one icon
 * and one label for each active restriction. The launcher activity is disabled whenever apps are
 * unrestricted. When apps are restricted, it is enabled and started after the notification is
 * posted. A missing bundle or status is only logged.
 */
package com.brametor.android.core.ui.curfew;

import org.slf4j.LoggerFactory;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.brametor.android.api.ParcelableCurfewStatus;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

import org.slf4j.Logger;

/**
 * The CurfewStatusReceiver will display a notification when curfew is in effect. The notification
 * will state which restrictions are in effect.  When apps are restricted, the curfew launcher
 * activity is enabled and started.
 * 
 */
public class CurfewStatusReceiver extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory.getLogger(CurfewStatusReceiver.class);
	
	/**
	 * The tag used for the notifications created for curfew notifications
	 */
	final String notificationTag = "CURFEW_STATUS_TAG";
	/**
	 * The id used for the notifications created for curfew notifications
	 */
	final int NOTIFICATION_ID = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle bundle = intent.getExtras();
		
		if(bundle == null) {
			logger.info("No bundle");
		} else {
			ParcelableCurfewStatus curfewStatus = 
					(ParcelableCurfewStatus)bundle.getParcelable("CURFEW_STATUS");
			
			if(curfewStatus == null) {
				logger.info("Status is null");
			} else {
				
				// This runs before the notification branch, so the launcher is disabled both when
				// nothing is restricted and when only internet, voice or messaging is restricted.
				if(!curfewStatus.isRestrictApps()) {
					// Unregister the launcher activity
			        PackageManager pm = context.getPackageManager();
			        ComponentName activityAlias = new ComponentName(context.getApplicationContext(), CurfewLauncherActivity.class);
			        pm.setComponentEnabledSetting(activityAlias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		        }
				
				
				// The notification is cancelled only when all four restriction flags are false.
				if(!(curfewStatus.isRestrictApps() || curfewStatus.isRestrictInternet() || curfewStatus.isRestrictVoice() || curfewStatus.isRestrictMessaging())) {
		            mNM.cancel(notificationTag, NOTIFICATION_ID);
				
				} else {

					Notification notification = new Notification(CoreDrawables.curfewNotificationIcon, 
							context.getString(StringRes.curfewNotificationTicker), System.currentTimeMillis());
					// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user
					// while the curfew lasts.
					notification.flags = Notification.FLAG_ONGOING_EVENT;

					RemoteViews contentView = new RemoteViews(context.getPackageName(), LayoutRes.curfewNotification);

					// Active labels are joined with trailing spaces. For example, apps and voice
					// give the apps label, a space, the voice label and another space.
					StringBuilder sb = new StringBuilder();
					
					// Hidden icons use GONE, so the visible icons close up with no gaps.
					if(curfewStatus.isRestrictApps()) {
						contentView.setInt(IdRes.restrictAppsIcon, "setVisibility", View.VISIBLE);
						sb.append(context.getString(StringRes.curfewAppsRestricted));
						sb.append(' ');
					} else {
						contentView.setInt(IdRes.restrictAppsIcon, "setVisibility", View.GONE);
					}
					if(curfewStatus.isRestrictInternet()) {
						contentView.setInt(IdRes.restrictInternetIcon, "setVisibility", View.VISIBLE);
						sb.append(context.getString(StringRes.curfewInternetRestricted));
						sb.append(' ');
					} else {
						contentView.setInt(IdRes.restrictInternetIcon, "setVisibility", View.GONE);
					}

					if(curfewStatus.isRestrictMessaging()) {
						contentView.setInt(IdRes.restrictMessagingIcon, "setVisibility", View.VISIBLE);
						sb.append(context.getString(StringRes.curfewMessagingRestricted));
						sb.append(' ');
					} else {
						contentView.setInt(IdRes.restrictMessagingIcon, "setVisibility", View.GONE);
					}

					if(curfewStatus.isRestrictVoice()) {
						contentView.setInt(IdRes.restrictVoiceIcon, "setVisibility", View.VISIBLE);
						sb.append(context.getString(StringRes.curfewVoiceRestricted));
						sb.append(' ');
					} else {
						contentView.setInt(IdRes.restrictVoiceIcon, "setVisibility", View.GONE);
					}
					
					contentView.setCharSequence(IdRes.notificationRestrictionsText, "setText", 
							sb.toString());

					// The string resource id is passed as an int, so the hint view's setText(int)
					// overload resolves the text.
					contentView.setInt(IdRes.notificationHintText, "setText", 
							StringRes.curfewNotificationHint);
					
					notification.contentView = contentView;

					Intent notificationIntent = new Intent(context,
							getClass());
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
							notificationIntent, PendingIntent.FLAG_IMMUTABLE);

					notification.contentIntent = contentIntent;
					// Posting with an existing tag and id updates the notification in place.
					mNM.notify(notificationTag, NOTIFICATION_ID, notification);

					if(curfewStatus.isRestrictApps()) {
						// Register the launcher activity
				        PackageManager pm = context.getPackageManager();
				        ComponentName activityAlias = new ComponentName(context.getApplicationContext(), CurfewLauncherActivity.class);
				        // DONT_KILL_APP lets the process keep running while the component's state
				        // changes.
				        pm.setComponentEnabledSetting(activityAlias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
						
						// Launch the application curfew activity
						Intent curfewIntent = new Intent(context, CurfewLauncherActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
						// activity.
						curfewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(curfewIntent);
					}
				}
				
			}
		}
		
	}

}
