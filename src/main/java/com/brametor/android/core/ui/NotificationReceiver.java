/*
 * Handles broadcasts whose extras carry a ParcelableNotification under "NOTIFICATION" and acts on
 * its target. Foreground targets run a NotificationLaunchTask after a one-second delay. Background
 * targets post a status bar notification that opens NotificationActivity. Audible targets start
 * either the audio-file service or the text-to-speech service. In each of these cases the whole
 * extras bundle is passed on. Intents with no extras, or with no readable notification, are only
 * logged.
 */
package com.brametor.android.core.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.ui.notification.AudioFileNotificationService;
import com.brametor.android.core.ui.notification.TTSNotificationService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(final Context context, final Intent intent)
    {

        Log.d("NotificationReceiver", "onReceive: ");
        // intent holds a ParcelableNotification pnot
        final Bundle b = intent.getExtras();

        if (b != null)
        {

            ParcelableNotification pnot = null;
            // Any exception while unparcelling is logged, and the notification is treated as
            // missing, so a malformed extra does not escape onReceive.
            try
            {
                pnot = b.getParcelable("NOTIFICATION");
            }
            catch (final Exception e)
            {
                Log.d("NotificationReceiver", "exception: ");
                Log.d("NotificationReceiver", Log.getStackTraceString(e));
            }

            if (pnot != null)
            {

                Log.d("NotificationReceiver", "pnot is NOT null: ");

                final ParcelableNotification.Target target = pnot.getTarget();
                switch (target)
                {
                    case foreground:
                        // Each broadcast gets its own single-thread scheduler. Calling shutdown
                        // right after scheduling still lets the delayed task run by default, and
                        // then the thread ends. The application context is passed because the
                        // receiver's context is not meant to be used after onReceive returns.
                        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                        NotificationLaunchTask task = new NotificationLaunchTask(this, context.getApplicationContext(), b);
                        scheduler.schedule(task, 1, TimeUnit.SECONDS);
                        scheduler.shutdown();
                        break;
                    case background:
                        //
                        // Show the notification icon in the status bar
                        //
                        final Intent intentNotificationActivity = new Intent();
                        final long uuid = pnot.getUuid();
                        final String oid = Long.toString(uuid);

                        final String planAlert = "com.brametor.android.PLAN_ALERT";

                        // The action is unique per uuid, for example uuid 42 gives
                        // "com.brametor.android.PLAN_ALERT.42". Pending intents that differ only
                        // in extras count as the same, so this gives each notification its own.
                        final String origin = planAlert + "." + oid;

                        intentNotificationActivity.setAction(origin);

                        // NEW_TASK is required to start an activity from a non-activity context.
                        // CLEAR_TOP brings an existing NotificationActivity to the top instead of
                        // stacking another one above it.
                        intentNotificationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentNotificationActivity.setClassName(context, "com.brametor.android.core.ui.NotificationActivity");
                        intentNotificationActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentNotificationActivity.putExtra("NotificationOrigin", origin);
                        intentNotificationActivity.putExtras(b);

                        // Every pending intent uses request code 0, so the unique action is what
                        // keeps them apart. ONE_SHOT lets the pending intent be sent only once.
                        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentNotificationActivity,
                            PendingIntent.FLAG_ONE_SHOT);

                        final String contentTitle = pnot.getSubtitle();
                        final String text = pnot.getShortText();

                        final int icon = CoreDrawables.notification_icon;
                        final CharSequence tickerText = contentTitle;
                        final long when = System.currentTimeMillis();

                        final Notification notification = new Notification(icon, tickerText, when);
                        notification.setLatestEventInfo(context, contentTitle, text, contentIntent);

                        // Adds the default sound and vibration. Auto-cancel removes the entry when
                        // the user taps it.
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        final String notificationServiceString = Context.NOTIFICATION_SERVICE;
                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(notificationServiceString);

                        // The tag keeps the full uuid while the id keeps only its low 32 bits. For
                        // example, uuid 4294967338 gives id 42 and tag "4294967338", so it cannot
                        // collide with uuid 42. Posting again with the same uuid replaces the
                        // earlier entry.
                        final String tag = oid;
                        final int id = (int) uuid;
                        mNotificationManager.notify(tag, id, notification);
                        break;
                    case audible:
                        Log.d("NotificationReceiver", "Audible notification");
                        // When both an audio hash and text-to-speech text are set, the audio file
                        // wins.
                        if(pnot.getAudibleHash() != null) {
                            // The service is resolved by this action within this package, so it must
                            // declare its class name as an intent-filter action.
                            Intent audibleServiceIntent = new Intent(AudioFileNotificationService.class.getName());
                            // Restricting the intent to this package means only this app's service
                            // can match the action.
                            audibleServiceIntent.setPackage(context.getPackageName());
                            audibleServiceIntent.putExtras(b);
                            context.startService(audibleServiceIntent);
                        } else if(pnot.getTextToSpeech() != null) {
                            Intent audibleServiceIntent = new Intent(TTSNotificationService.class.getName());
                            audibleServiceIntent.setPackage(context.getPackageName());
                            audibleServiceIntent.putExtras(b);
                            context.startService(audibleServiceIntent);
                        } else {
                            Log.e("NotificationReceiver", "No audible to play");
                        }
                        break;
                    // Any other target is silently ignored.
                    default:
                        break;

                }

            }
            else
            {
                Log.d("NotificationReceiver", "pnot is null: ");
            }
        }

    }
}
