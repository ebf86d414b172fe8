/*
 * Handles broadcasts carrying a ParcelableError under "UI_ERROR_PARCELABLE" and branches on its
 * type. DEVICE_NOT_ACTIVATED and EVENTBUS_EXCEPTION are each turned into a ParcelableNotification
 * targeted at the foreground. That notification is rebroadcast with the
 * com.brametor.android.NOTIFICATION action. FETCH_SPG_FAILED is dropped, and every other type,
 * UNKNOWN included, goes to ErrorHelper.startErrorActivity. Intents without the extra are ignored.
 */
package com.brametor.android.core.ui.error;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableError.Type;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

import java.util.Arrays;
import java.util.List;

/**
 * Broadcast Receiver for UI errors.  Device activation and EventBus errors are broadcast
 * as notifications, SPG fetch failures are ignored, all other errors are handed to the
 * error helper.
 */
public class UIErrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // With no error extra the broadcast has no effect.
        if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
            ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
            // A device that is not activated gets a two-button notification: one button launches
            // this app and the other dismisses it.
            if (error.getType() == Type.DEVICE_NOT_ACTIVATED) {
                Intent notificationIntent = new Intent("com.brametor.android.NOTIFICATION");
                ParcelableNotification notification = new ParcelableNotification();
                notification.setTarget(ParcelableNotification.Target.foreground);
                notification.setTitle(context.getString(StringRes.device_not_activated_title));
                notification.setLongText(context.getString(StringRes.device_not_activated_message));
                
                ParcelableNotificationButton launchButton = new ParcelableNotificationButton();
                launchButton.setAction(ParcelableNotificationButton.Action.LAUNCH);
                // Builds the launch target from this app's package name, so the button points back
                // to whichever package runs this receiver.
                launchButton.setLaunchUrl("app://" + context.getPackageName());
                launchButton.setLabel(context.getString(StringRes.device_not_activated_launch));
                // Launch gets displayOrder 2 and dismiss gets 1; both buttons carry these values
                // into the notification.
                launchButton.setDisplayOrder(2);
                
                ParcelableNotificationButton cancelButton = new ParcelableNotificationButton();
                cancelButton.setAction(ParcelableNotificationButton.Action.NO_ACTION);
                cancelButton.setLabel(context.getString(StringRes.device_not_activated_dismiss));
                cancelButton.setDisplayOrder(1);
                
                // Arrays.asList returns a fixed-size list backed by the two buttons.
                List<ParcelableNotificationButton> notificationButtons = Arrays.asList(launchButton, cancelButton);
                notification.setNotificationButtons(notificationButtons);
                
                notificationIntent.putExtra("NOTIFICATION", notification);
                context.sendBroadcast(notificationIntent);
            } else if(error.getType() == Type.EVENTBUS_EXCEPTION) {
                // Broadcast a notification when there is an EventBus Exception.
                Intent notificationIntent = new Intent("com.brametor.android.NOTIFICATION");
                ParcelableNotification notification = new ParcelableNotification();
                notification.setTarget(ParcelableNotification.Target.foreground);
                notification.setTitle(context.getString(StringRes.eventbus_error_title));
                // Requires the application object to implement CustomUI. A non-null override from
                // it replaces the bundled message; null falls back to the resource string.
                String actionText = ((CustomUI)context.getApplicationContext()).getStringResource(StringRes.eventbus_error_message);
                if (actionText != null){
                    notification.setLongText(actionText);
                } else {
                    notification.setLongText(context.getString(StringRes.eventbus_error_message));
                }

                ParcelableNotificationButton okButton = new ParcelableNotificationButton();
                okButton.setAction(ParcelableNotificationButton.Action.NO_ACTION);
                okButton.setLabel(context.getString(StringRes.ok));
                okButton.setDisplayOrder(1);
                
                // One OK button with NO_ACTION, so the notification only informs.
                List<ParcelableNotificationButton> notificationButtons = Arrays.asList(okButton);
                notification.setNotificationButtons(notificationButtons);
                
                notificationIntent.putExtra("NOTIFICATION", notification);
                context.sendBroadcast(notificationIntent);
                
            } else if (error.getType() == Type.FETCH_SPG_FAILED){
                // SPG fetch failures do not start the UI error activity
                return;
            }else{
                // Covers every type not handled above, so new error types open the error screen by
                // default.
                ErrorHelper.startErrorActivity(context,error);
            }            
        }
    }
    
}
