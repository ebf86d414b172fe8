/*
 * Robolectric tests of how a UI_ERROR broadcast carrying a ParcelableError is handled.
 * UIErrorReceiver either starts UIErrorActivity or, for DEVICE_NOT_ACTIVATED, rebroadcasts the
 * error as a NOTIFICATION intent. The activity tests compare the message text with ErrorHelper and
 * check whether the retry button is shown for the error type. They also check that retry or done
 * finishes the activity. Every test starts from TestApp.resetSingletons(), so state from an
 * earlier test does not carry over.
 */
package com.brametor.android.core.ui.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.core.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** UI errors: the error screen with retry, and the errors that become notifications. */
@RunWith(RobolectricTestRunner.class)
public class UIErrorTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test stands for a new app process.
        TestApp.resetSingletons();
    }

    /**
     * Builds the broadcast that both the receiver and the activity read: action UI_ERROR, with the
     * error under the extra key UI_ERROR_PARCELABLE and the other two ParcelableError constructor
     * arguments left null.
     */
    private static Intent uiError(ParcelableError.Type type) {
        return new Intent("com.brametor.android.UI_ERROR").putExtra("UI_ERROR_PARCELABLE", new ParcelableError(type, null, null));
    }

    @Test
    public void signInErrorShowsTheMessageAndRetryAsksForThePassword() throws Exception {
        // The service is bound before the receiver runs here, unlike otherErrorsHaveNoRetry, which
        // builds the activity without binding.
        TestApp.bindService();
        Application app = RuntimeEnvironment.getApplication();
        new UIErrorReceiver().onReceive(app, uiError(ParcelableError.Type.NOT_SIGNED_IN));
        // The receiver is called directly rather than through a sent broadcast, so the activity it
        // started is read back from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UIErrorActivity.class.getName(), started.getComponent().getClassName());

        UIErrorActivity activity = Robolectric.buildActivity(UIErrorActivity.class, started).setup().get();
        TestApp.idle(100);
        TextView message = (TextView) activity.findViewById(IdRes.error_message);
        // The expected text comes from ErrorHelper for an equal error, so the assertion holds
        // whatever string the type maps to.
        assertEquals(ErrorHelper.getErrorMessage(activity, new ParcelableError(ParcelableError.Type.NOT_SIGNED_IN, null, null)),
                message.getText().toString());
        View retry = activity.findViewById(IdRes.retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // After retry, two outcomes are checked: the progress view is visible and the activity is
        // finishing.
        retry.performClick();
        TestApp.idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.progress).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherErrorsHaveNoRetry() {
        Application app = RuntimeEnvironment.getApplication();
        // The UI_ERROR intent gets an explicit class so buildActivity can launch it without going
        // through the receiver; SEND_TICKET_FAILED is the type expected to hide retry.
        UIErrorActivity activity = Robolectric.buildActivity(UIErrorActivity.class,
                uiError(ParcelableError.Type.SEND_TICKET_FAILED).setClass(app, UIErrorActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(IdRes.retry_button).getVisibility());
        activity.findViewById(IdRes.done_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceNotActivatedBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        final List<ParcelableNotification> seen = new ArrayList<>();
        // A runtime receiver collects every ParcelableNotification rebroadcast under the
        // NOTIFICATION action; RECEIVER_EXPORTED is passed because newer API levels require a flag
        // when registering at runtime.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getParcelableExtra("NOTIFICATION"));
            }
        }, new IntentFilter("com.brametor.android.NOTIFICATION"), Context.RECEIVER_EXPORTED);
        new UIErrorReceiver().onReceive(app, uiError(ParcelableError.Type.DEVICE_NOT_ACTIVATED));
        // Registered receivers get the broadcast on the main looper, so it is idled before
        // counting; without this step, seen would still be empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertNotNull(seen.get(0).getTitle());
        // The notification built for this error must carry a title and exactly two buttons.
        assertEquals(2, seen.get(0).getNotificationButtons().size());
    }
}
