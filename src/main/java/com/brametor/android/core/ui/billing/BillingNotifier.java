/*
 * Posts a custom-layout system notification for a payment transaction. The one static method picks
 * a compact or drawer layout, builds the tap Intent, wraps it in a one-shot PendingIntent, fills
 * the RemoteViews and posts the notification with the transaction id as its tag. Only the
 * non-drawer form sends taps to an activity and carries the top-up outcome as extras; the drawer
 * form ignores the top-up arguments.
 */
package com.brametor.android.core.ui.billing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.account.AccountBillingActivity;

public final class BillingNotifier {

    public static void showTransactionNotification(Context context, boolean showAccountBillingActivity,
                                                   boolean showInDrawer, String transactionId, String title,
                                                   String message, boolean topUpSucceeded, String topUpAmount,
                                                   String topUpErrorTitle, String topUpErrorMessage) {
        Intent intent;
        int layoutId;
        if (!showInDrawer) {
            layoutId = LayoutRes.transaction_notification;
        } else {
            layoutId = LayoutRes.transaction_notification_in_drawer;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        PendingIntent pendingIntent;
        // With topUpSucceeded true, both branches open AccountBillingActivity; only a failed
        // top-up without showAccountBillingActivity opens the card selection screen, which reads
        // the same extra keys.
        if (!showInDrawer) {
            if (showAccountBillingActivity) {
                intent = new Intent(context, AccountBillingActivity.class);
            }
            else {
                if(topUpSucceeded) {
                    intent = new Intent(context, AccountBillingActivity.class);
                } else {
                    intent = new Intent(context, ConfirmOrderCreditCardSelectionActivity.class);
                }
            }
            intent.putExtra("CREDIT_CARD_TOPUP_STATUS", topUpSucceeded);
            if (topUpSucceeded) {
                intent.putExtra("CREDIT_CARD_TOPUP_AMOUNT", topUpAmount);
            } else {
                intent.putExtra("CREDIT_CARD_TOPUP_ERROR_TITLE", topUpErrorTitle);
                intent.putExtra("CREDIT_CARD_TOPUP_ERROR_MESSAGE", topUpErrorMessage);
            }
            // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // The drawer-style notification gets an Intent with no component and no extras.
            intent = new Intent();
        }
        // The request code is the current time cut to an int, so notifications posted at different
        // milliseconds get separate PendingIntents instead of replacing each other's extras;
        // FLAG_ONE_SHOT lets each one be sent only once.
        pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        remoteViews.setImageViewResource(IdRes.notification_image, CoreDrawables.notification_image);
        // A null title or message leaves the layout's own text in that view.
        if (title != null) {
            remoteViews.setTextViewText(IdRes.notification_title, title);
        }
        if (message != null) {
            remoteViews.setTextViewText(IdRes.notification_message, message);
        }
        Notification notification = new Notification(CoreDrawables.notification_icon, title, System.currentTimeMillis());
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        // Two default bits are OR'd in, which keeps any bits already set.
        notification.defaults = 1 | notification.defaults;
        notification.defaults = 2 | notification.defaults;
        if (!showInDrawer) {
            // This flag bit is added only for the non-drawer form.
            notification.flags = 16 | notification.flags;
        }
        // The notify call below uses transactionId as the tag with id 0, so a second notification
        // for the same transaction replaces the first.
        Log.d("DEBUG", "transaction id = " + transactionId);
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(transactionId, 0, notification);
    }

}
