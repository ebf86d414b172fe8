/*
 * Runnable that starts the notification activity by explicit class name, with the PLAN_ALERT
 * action and the stored extras, from the stored context.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts NotificationActivity with the given extras.
 */
final class NotificationLaunchTask implements Runnable {

    final NotificationReceiver receiver;
    Bundle extras;
    Context context;

    NotificationLaunchTask(NotificationReceiver receiver, Context context,
            Bundle extras) {
        this.receiver = receiver;
        this.extras = extras;
        this.context = context;
    }

    @Override
    public void run() {
        Intent notificationIntent = new Intent("com.brametor.android.PLAN_ALERT");
        // NEW_TASK lets the start work from a non-activity context, and with MULTIPLE_TASK each
        // launch opens a new task instead of reusing one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        notificationIntent.setClassName(context, "com.brametor.android.core.ui.NotificationActivity");
        notificationIntent.putExtras(extras);
        context.startActivity(notificationIntent);
    }
}
