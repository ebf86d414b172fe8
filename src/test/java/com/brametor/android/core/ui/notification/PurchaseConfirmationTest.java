/*
 * Robolectric tests of ConfirmationReceiver, which turns a TRANSACTION_STATUS broadcast carrying a
 * ParcelablePurchaseTransactionStatus into status-bar notifications. A later status for the same
 * transaction id replaces the earlier notice instead of adding a second one. A status without an
 * offer name posts nothing.
 */
package com.brametor.android.core.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.ui.ConfirmationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Purchase confirmations: each TRANSACTION_STATUS of a purchase becomes one status-bar notification. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseConfirmationTest {

    /**
     * Every status built here shares transaction id tx-1 and the same offer name; only the state
     * and the success flag vary.
     */
    private static Intent status(ParcelableTransactionStatus.Status state, boolean success) {
        ParcelablePurchaseTransactionStatus status = new ParcelablePurchaseTransactionStatus();
        status.setTransactionId("tx-1");
        status.setOfferName("Data 1 GB");
        status.setStatus(state);
        status.setSuccess(success);
        return new Intent("com.brametor.android.TRANSACTION_STATUS").putExtra("TRANSACTION_STATUS", status);
    }

    @Test
    public void completedPurchaseReplacesTheStartedNotice() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A started status with success false posts the first notice.
        new ConfirmationReceiver().onReceive(app, status(ParcelableTransactionStatus.Status.started, false));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        new ConfirmationReceiver().onReceive(app, status(ParcelableTransactionStatus.Status.completed, true));
        // After the completed status there is still one notification, and its tag is the
        // transaction id, which is consistent with the second post replacing the first under the
        // same tag.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("tx-1", shadowOf(manager).getActiveNotifications()[0].getTag());
    }

    @Test
    public void statusWithoutAnOfferNamePostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The offer name is never set, so the receiver gets a status without one and must post
        // nothing.
        ParcelablePurchaseTransactionStatus status = new ParcelablePurchaseTransactionStatus();
        status.setTransactionId("tx-2");
        status.setStatus(ParcelableTransactionStatus.Status.completed);
        new ConfirmationReceiver().onReceive(app,
                new Intent("com.brametor.android.TRANSACTION_STATUS").putExtra("TRANSACTION_STATUS", status));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
