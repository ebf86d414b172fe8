package com.brametor.android.core.ui.porting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kick off an OMADM update if the device is not programmed.
 */
public class UpdateProfileReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(UpdateProfileReceiver.class);

    /**
     * Trigger an update of the profile if we are in an empty programming state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // if they are not programmed right now, trigger an omadm update.
        if (!SystemPropertiesChecker.isProgrammed(context)) {
            scheduleProfileUpdate(context);
        }
    }

    /**
     * Sends the OMADM AT-command broadcast now and arms an UPDATE_PROFILE alarm 60000 ms later.
     * When that broadcast reaches onReceive, the cycle repeats only while the device is
     * unprogrammed.
     */
    public static void scheduleProfileUpdate(Context context) {
        Intent callMSEOverConnectionThreeIntent = new Intent(
                "android.intent.action.OMADM_AT_COMMAND_INITIATED");
        context.sendBroadcast(callMSEOverConnectionThreeIntent);

        /*
         * Then schedule another update profile broadcast after a minute.
         */
        Date now = new Date();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Same action, request code and flags every time, so re-arming replaces the pending alarm
        // rather than adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                "com.brametor.android.ui.porting.UPDATE_PROFILE"), PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now.getTime() + 60 * 1000, pendingIntent);
    }
}
