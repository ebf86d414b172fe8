/*
 * Routes porting broadcasts by their action. Two actions simply open the SCRTN dialog or the
 * porting-complete screen. The programming-check action asks SystemPropertiesChecker whether the
 * device is programmed; if not, UpdateProfileReceiver sends an OMADM request and sets its own
 * one-minute retry. REQUEST_END_OMADM_SESSION_MSG schedules that check five minutes later. Any
 * other action is treated as a request for UpdatePhoneActivity: it is throttled through the
 * last-shown date kept by MdnHelper, and it falls back to a profile update when the device is not
 * programmed.
 */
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
 * Receives events related to a porting initialized phone.
 */
public class UpdatePhoneReceiver extends BroadcastReceiver

{
    private static final Logger logger = LoggerFactory.getLogger(UpdatePhoneReceiver.class);

    @Override
    public void onReceive(final Context context, Intent initialIntent) 
    {
        // A single timestamp serves as the alarm base, the throttle reference and the stored
        // last-shown value.
        Date now = new Date();

        Intent intent = initialIntent;
        String action = intent.getAction();

        if (action.equals("com.brametor.android.INTENT_DIAL_SCRTN_DIALOG"))
        {
            // create and show the dialog
            Intent activityDialog = new Intent(context, SCRTNDialog.class);
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP removes
            // activities above an existing SCRTNDialog instead of stacking a second one.
            activityDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(activityDialog);
        }
        else if (action.equals("com.brametor.android.INTENT_PORTING_DONE_DIALOG"))
        {
            // create and show the dialog
            Intent activityDialog = new Intent(context, PortingCompleteActivity.class);
            // With SINGLE_TOP, a screen already on top receives the intent instead of a duplicate
            // being created.
            activityDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            context.startActivity(activityDialog);
        }
        else if (action.equals("com.brametor.android.INTENT_TRIGGER_PROGRAMMING_CHECK"))
        {
            
            if (!SystemPropertiesChecker.isProgrammed(context))
            {
                /*
                 * Send a request to OMADM to update the profile
                 */
                logger.debug("Empty config, sending update profile");
                UpdateProfileReceiver.scheduleProfileUpdate(context);
            }
            else
            {
                logger.debug("Programmed OK, NOT sending update profile");
            }
        }
        else
        {

            // Both numbers are used only in the debug log below.
            String prevMdn = MdnHelper.getStoredMdn(context);
            String mdn = MdnHelper.getPhoneNumber(context);
            
            // MdnHelper stores only the day, in the FULL date format, so this parses to midnight
            // of the stored day, or is null when nothing is stored or parsing fails.
            Date lastShown = MdnHelper.getLastShownDate(context);

            if (action.equals("android.intent.action.REQUEST_END_OMADM_SESSION_MSG")) {
                /*
                 * We are going to schedule a check to see if we are programmed after a delay.
                 */
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                        "com.brametor.android.INTENT_TRIGGER_PROGRAMMING_CHECK"), PendingIntent.FLAG_IMMUTABLE);
                // 300000 ms is five minutes; the check then runs through the programming-check
                // branch above.
                alarmMgr.set(AlarmManager.RTC_WAKEUP, now.getTime() + 300000, pendingIntent);
            } 
            else {
            // The window is 60000 - 1000 = 59000 ms. For example, with lastShown at t, a trigger
            // at t + 30 s is suppressed, while one at t + 59 s is shown.
            if (lastShown != null && (lastShown.getTime() + 1 * 60 * 1000 - 1000) > now.getTime()) {
                // Shown less than a minute ago; suppress the dialog.
            }
            else
            {
                // Recorded before the programmed check, so the throttle covers both the dialog and
                // the profile-update branch.
                MdnHelper.setLastShownDate(context, now);
                if (SystemPropertiesChecker.isProgrammed(context)) {
                    logger.debug("Starting update profile dialog {}->{}", mdn, prevMdn);

                    // create and show the dialog
                    Intent activityDialog = new Intent(context, UpdatePhoneActivity.class);
                    // The type is forwarded only when present; without it, UpdatePhoneActivity
                    // keeps its layout's default texts.
                    String triggerType = intent.getStringExtra("TRIGGER_PORTING_DIALOG_TYPE");
                    if (triggerType != null) {
                        activityDialog.putExtra("TRIGGER_PORTING_DIALOG_TYPE", triggerType);
                    }
                    // SINGLE_TOP sends a repeat trigger to the running prompt's onNewIntent, so
                    // its texts can change without stacking a new screen.
                    activityDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    context.startActivity(activityDialog);
                } else {
                    // We are in an unprogrammed state, schedule an
                    // OMADM update.
                    logger.debug("Empty config, sending update profile");
                    // Sends the OMADM request and sets UpdateProfileReceiver's one-minute retry,
                    // which keeps asking until the device reads as programmed.
                    UpdateProfileReceiver.scheduleProfileUpdate(context);
                }
            }
        }
    }   }
}
