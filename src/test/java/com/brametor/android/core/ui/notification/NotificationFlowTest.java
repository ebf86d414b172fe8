/*
 * Robolectric tests of how NotificationReceiver routes a NOTIFICATION broadcast by the
 * notification's target. A foreground target starts NotificationActivity, a background target
 * posts to the NotificationManager, and an audible target starts TTSNotificationService. An
 * audible notification with an audio hash is fetched by AudioFileNotificationService from a
 * started backend. All tests share the ParcelableNotification built by notification, differing
 * only in target and the audio fields set afterwards. Each test begins from reset singletons.
 */
package com.brametor.android.core.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.NotificationActivity;
import com.brametor.android.core.ui.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Service notifications: popup, status bar, speech, and the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFlowTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test stands for a new app process.
        TestApp.resetSingletons();
    }

    /**
     * Fixed sample notification: display orders 1 and 2 put "Not now" first and "Allow overage"
     * second in the popup row, and setAllowUserToSuppress(true) is what makes the suppress
     * container expected to be visible.
     */
    private static ParcelableNotification notification(ParcelableNotification.Target target) {
        ParcelableNotification n = new ParcelableNotification();
        n.setUuid(42);
        n.setId(7);
        n.setTarget(target);
        n.setTitle("Data almost used");
        n.setSubtitle("90% of your data is used");
        n.setShortText("Buy more to keep browsing");
        n.setAllowUserToSuppress(true);
        ParcelableNotificationButton ok = new ParcelableNotificationButton();
        ok.setAction(ParcelableNotificationButton.Action.NO_ACTION);
        ok.setLabel("Not now");
        ok.setDisplayOrder(1);
        ParcelableNotificationButton overage = new ParcelableNotificationButton();
        overage.setAction(ParcelableNotificationButton.Action.ALLOW_OVERAGE);
        overage.setLabel("Allow overage");
        overage.setDisplayOrder(2);
        n.setNotificationButtons(Arrays.asList(ok, overage));
        return n;
    }

    /**
     * Uses the same action and extra key the receiver reads; the intent is handed to onReceive
     * directly rather than sent.
     */
    private static Intent broadcast(ParcelableNotification n) {
        return new Intent("com.brametor.android.NOTIFICATION").putExtra("NOTIFICATION", n);
    }

    @Test
    public void foregroundNotificationOpensThePopupWithItsTextsAndButtons() throws Exception {
        TestApp.bindService();
        Application app = RuntimeEnvironment.getApplication();
        new NotificationReceiver().onReceive(app, broadcast(notification(ParcelableNotification.Target.foreground)));
        Intent started = null;
        // The foreground path starts the popup asynchronously, so the application's started
        // activities are polled up to 400 times with idle(30) between checks.
        for (int i = 0; i < 400 && started == null; i++) {
            TestApp.idle(30);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, started).setup();
        NotificationActivity activity = controller.get();
        assertEquals("Data almost used", ((TextView) activity.findViewById(IdRes.notifTitleTextId)).getText().toString());
        // The subtitle is expected in the long-text view; the short text is not checked.
        assertEquals("90% of your data is used", ((TextView) activity.findViewById(IdRes.notifLongTextId)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.notifSuppressContainer).getVisibility());
        TableLayout table = (TableLayout) activity.findViewById(IdRes.tableOfNotificationButtons);
        // Both buttons sit in the first row of the table, in display order.
        TableRow row = (TableRow) table.getChildAt(0);
        assertEquals("Not now", ((Button) row.getChildAt(0)).getText().toString());
        assertEquals("Allow overage", ((Button) row.getChildAt(1)).getText().toString());

        // Clicking the second button, "Allow overage", must finish the popup.
        row.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundNotificationGoesToTheStatusBar() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationReceiver().onReceive(app, broadcast(notification(ParcelableNotification.Target.background)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A background target must post exactly one notification to the manager.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void audibleNotificationStartsTheSpeechService() {
        Application app = RuntimeEnvironment.getApplication();
        ParcelableNotification n = notification(ParcelableNotification.Target.audible);
        n.setTextToSpeech("Your data is almost used");
        new NotificationReceiver().onReceive(app, broadcast(n));
        Intent service = shadowOf(app).getNextStartedService();
        // The started service is identified by its action, which must equal the service's class
        // name, not by a component.
        assertEquals(TTSNotificationService.class.getName(), service.getAction());
    }

    @Test
    public void audioNotificationFetchesTheServersAudio() throws Exception {
        BackendServer backend = TestApp.startBackend();
        try {
            TestApp.signIn();
            ParcelableNotification n = notification(ParcelableNotification.Target.audible);
            n.setAudibleHash("low-data-tone");
            // The audio service is driven directly through buildService and startCommand, with the
            // notification under the same NOTIFICATION key.
            Intent start = new Intent(AudioFileNotificationService.class.getName()).putExtra("NOTIFICATION", n);
            AudioFileNotificationService service = Robolectric.buildService(AudioFileNotificationService.class, start).create().startCommand(0, 1).get();
            // Waits up to 800 rounds of idle(30) until the service's tempFile exists and is
            // non-empty, meaning the audio arrived from the backend started above.
            for (int i = 0; i < 800 && (service.tempFile == null || service.tempFile.length() == 0); i++) {
                TestApp.idle(30);
            }
            assertTrue(service.tempFile.length() > 0);
        } finally {
            backend.stop();
        }
    }
}
