/*
 * Turns transaction status broadcasts into status-bar notifications. onReceive reads the
 * TRANSACTION_STATUS parcelable from the intent extras and takes one of two paths: a purchase
 * status, which names the offer and may show its icon and a message, or a base plan change status,
 * which shows a title only. Each notification is tagged with the transaction id, so later updates
 * for the same transaction replace the earlier one. showNotification posts the same style of
 * notification from text the caller supplies.
 */
package com.brametor.android.core.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.brametor.android.api.ParcelableChangeBasePlansStatus;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *
 * Receives transaction status broadcasts and displays them
 * within the Notification area.
 *
 *
 */
public class ConfirmationReceiver extends BroadcastReceiver {



    private static final Logger LOGGER = LoggerFactory.getLogger(ConfirmationReceiver.class);



    @Override

    public void onReceive(Context context, Intent intent) {

        // With no extras, nothing is shown.
        Bundle extras = intent.getExtras();

        try {

            if (extras != null) {

                // If the key is absent, pts is null and both instanceof tests fail, so nothing is
                // posted.
                ParcelableTransactionStatus pts = (ParcelableTransactionStatus)extras.getParcelable("TRANSACTION_STATUS");



                if (pts instanceof ParcelablePurchaseTransactionStatus) {

                    ParcelablePurchaseTransactionStatus ppts =
                            (ParcelablePurchaseTransactionStatus)pts;

                    ParcelableTransactionStatus.Status status = ppts.getStatus();

                    boolean success = ppts.isSuccess();

                    // The content intent wraps an empty Intent and can be sent only once because
                    // of FLAG_ONE_SHOT.
                    Intent i = new Intent();

                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,

                            PendingIntent.FLAG_ONE_SHOT);
                    // A started transaction uses the _with_progress layout; completed or canceled
                    // ones use the plain layout.
                    int layout = R.layout.purchase_notification_view;
                    if(status == ParcelableTransactionStatus.Status.started)
                    {
                        layout = R.layout.purchase_notification_view_with_progress;
                    }
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), layout);


                    String offerName = ppts.getOfferName();
                    // A purchase status without an offer name posts no notification at all.
                    if(offerName != null)
                    {
                        // The default icon is set first and is replaced only when the status
                        // carries an offer bitmap.
                        contentView.setImageViewResource(R.id.icon,R.drawable.default_notification_icon);
                        Bitmap icon = ppts.getOfferIcon();
                        if(icon != null)
                        {
                            contentView.setImageViewBitmap(R.id.icon,icon);
                        }
                        String title = null;
                        String msgText = null;

                        // Started sets only a title, with the offer name inserted into
                        // purchase_started_title; msgText stays null.
                        if(status == ParcelableTransactionStatus.Status.started) {
                            title = String.format(context.getString(R.string.purchase_started_title),offerName);
                        }
                        else if (status == ParcelableTransactionStatus.Status.completed)
                        {
                            if(success)
                            {
                                title = context.getString(R.string.purchase_success_title);
                                msgText = context.getString(R.string.purchase_success_message);
                            }
                            else
                            {
                                title = context.getString(R.string.purchase_failure_title);
                                msgText = context.getString(R.string.purchase_failure_message);
                            }
                            // Whichever completed message was chosen receives the offer name
                            // through its format placeholder.
                            msgText = String.format(msgText, offerName);
                        }
                        if(status == ParcelableTransactionStatus.Status.canceled) {
                            context.getString(R.string.purchase_canceled_title);
                            context.getString(R.string.purchase_canceled_message);
                            // Canceled uses the transaction_canceled strings, with the offer name
                            // formatted into the message.
                            title = context.getString(R.string.transaction_canceled_title);
                            msgText = String.format(context.getString(R.string.transaction_canceled_message), offerName);
                        }


                        // A null title or message leaves that line with the layout's own text; a
                        // status other than started, completed or canceled leaves both null.
                        if(title!= null)
                        {
                            contentView.setTextViewText(R.id.title,title);
                        }
                        if(msgText != null)
                        {
                            contentView.setTextViewText(R.id.title2,msgText);
                        }

                        // The title doubles as ticker text, and the notification is stamped with
                        // the current time.
                        Notification notification = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());
                        notification.contentView = contentView;
                        notification.contentIntent = contentIntent;
                        // Default sound and vibration are added to whatever defaults are already
                        // set.
                        notification.defaults |= Notification.DEFAULT_SOUND;

                        notification.defaults |= Notification.DEFAULT_VIBRATE;

                        // Auto-cancel removes the notification when the user taps it.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // The tag is the transaction id and the id is always 0, so each update for
                        // a transaction replaces its previous notification instead of adding
                        // another.
                        LOGGER.debug("transaction id = " + ppts.getTransactionId());
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ppts.getTransactionId(), 0, notification);
                    }
                }

                // Checked separately from the purchase branch; this path needs no offer name and
                // always uses the default icon.
                if (pts instanceof ParcelableChangeBasePlansStatus) {

                    ParcelableChangeBasePlansStatus ppts = (ParcelableChangeBasePlansStatus)pts;
                    Intent i = new Intent();

                    ParcelableTransactionStatus.Status status = ppts.getStatus();

                    boolean success = ppts.isSuccess();

                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,

                            PendingIntent.FLAG_ONE_SHOT);
                    int layout = R.layout.purchase_notification_view;
                    if(status == ParcelableTransactionStatus.Status.started)
                    {
                        layout = R.layout.purchase_notification_view_with_progress;
                    }
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), layout);

                    contentView.setImageViewResource(R.id.icon,R.drawable.default_notification_icon);

                    String title = null;
                    // Only started and completed set a title; a canceled plan change still posts a
                    // notification, with a null title and the layout's own text.
                    if(status == ParcelableTransactionStatus.Status.started) {
                        title = context.getString(R.string.plan_change_started);
                    }
                    else if (status == ParcelableTransactionStatus.Status.completed)
                    {
                        if(success)
                        {
                            title = context.getString(R.string.plan_change_success);

                        }
                        else
                        {
                            title = context.getString(R.string.plan_change_failure);
                        }
                    }

                    if(title!= null)
                    {
                        contentView.setTextViewText(R.id.title,title);
                    }
                    Notification notification = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());
                    notification.contentView = contentView;

                    notification.contentIntent = contentIntent;

                    notification.defaults |= Notification.DEFAULT_SOUND;

                    notification.defaults |= Notification.DEFAULT_VIBRATE;

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // Uses the same tag and id scheme as the purchase path, so plan change updates
                    // for one transaction replace each other too.
                    LOGGER.debug("transaction id = " + ppts.getTransactionId());
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ppts.getTransactionId(), 0, notification);
                }

           }

        } catch (Exception e)
        {
            // Any exception from a cast, resource lookup or format call is logged and swallowed,
            // so onReceive returns normally.
            LOGGER.error(e.getStackTrace().toString());
        }
    }
    /**
     * Builds the plain layout with the default icon and the caller's title and message, then posts
     * it under transactionID with id 0, replacing any notification already shown for that
     * transaction by onReceive.
     */
    public static void showNotification(Context context,
            boolean success, String title, String msgText, String transactionID, Bitmap icon)
    {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.purchase_notification_view);

        Intent i = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_ONE_SHOT);
        contentView.setImageViewResource(R.id.icon,R.drawable.default_notification_icon);
        // A null title or message leaves the layout's text for that line.
        if(title!= null)
        {
            contentView.setTextViewText(R.id.title,title);
        }
        if(msgText != null)
        {
            contentView.setTextViewText(R.id.title2,msgText);
        }
        // Sound, vibration and auto-cancel match the notifications built in onReceive.
        Notification notification = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        LOGGER.debug("transaction id = " + transactionID);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(transactionID, 0, notification);
    }
}
