/*
 * Robolectric tests of notifications the service raises itself while fetching the lines with their
 * plans, against a BackendServer started and stopped around every test. dropDataPlan edits the
 * backend catalog so the signed-in line has no data plan. fetchLines then asks the service to
 * fetch and returns the popup it started, if any. The tests check that the user's answer in
 * NotificationActivity suppresses the popup for the chosen interval. They also check how
 * resetNotificationSettings, disableNotifications and enableNotifications change what is raised,
 * and that a LAUNCH button opens its link.
 */
package com.brametor.android.core.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.api.ParcelableNotificationHistoryItem;
import com.brametor.android.api.ParcelableNotificationResult;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.NotificationActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

/** Notifications the service raises from what the server sends, and the user's answer going back to it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNotificationTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test, so a catalog edit made by dropDataPlan does not carry
        // over to the next test.
        backend = TestApp.startBackend();
        app = RuntimeEnvironment.getApplication();
        // The app holds the permission the service asks of notification senders.
        shadowOf(app).grantPermissions("com.brametor.android.permission.USE_ITSON_SERVICE");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The signed-in line loses its data plan: the catalog drops it, which ends the subscription. */
    private void dropDataPlan() {
        // Removes the first plan whose sku is DATA_2GB and returns at once, so the JsonArray is
        // never iterated after it has been changed.
        backend.editCatalog(catalog -> {
            JsonArray plans = catalog.getAsJsonArray("plans");
            for (JsonElement plan : plans) {
                if ("DATA_2GB".equals(plan.getAsJsonObject().get("sku").getAsString())) {
                    plans.remove(plan);
                    return;
                }
            }
        });
    }

    /** The lines with their plans are fetched (as the plan screen does); returns the popup started, if any. */
    private Intent fetchLines(IItsOnService service) throws Exception {
        // Drains intents left by earlier steps, so only an activity started by this fetch can be
        // returned.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
        service.fetchAccountSubscribersWithSubscriptions();
        Intent started = null;
        // Up to 100 rounds of idle(30); a null result means no popup was started in that time.
        for (int i = 0; i < 100 && started == null; i++) {
            TestApp.idle(30);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void lineWithoutADataPlanGetsThePopupAndTheAnswerSuppressesIt() throws Exception {
        dropDataPlan();
        IItsOnService service = TestApp.signIn();
        assertEquals("310260000000001", service.getSubscriberId());

        Intent started = fetchLines(service);
        assertNotNull(started);
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, started).setup().get();
        // "Change" opens the chooser of intervals; "For 1 hour" is picked. Android's showDialog(id, args)
        // builds it through onCreateDialog(id, args), which Robolectric's shadow skips: the test does it.
        activity.findViewById(IdRes.notifMoreInfoButton).performClick();
        // The click must request dialog id 0, the same id passed to onCreateDialog just below.
        assertEquals(Integer.valueOf(0), shadowOf(activity).getLastShownDialogId());
        Dialog chooser = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                ClassParameter.from(int.class, 0), ClassParameter.from(Bundle.class, new Bundle()));
        chooser.show();
        ListView intervals = (ListView) chooser.findViewById(IdRes.hY);
        // The list has not been laid out in the test, so its rows are populated before position 2
        // is read and clicked.
        shadowOf(intervals).populateItems();
        assertEquals("For 1 hour", ((CheckedTextView) intervals.getChildAt(2)).getText().toString());
        shadowOf(intervals).performItemClick(2);
        chooser.findViewById(IdRes.hZ).performClick();
        // Once the chooser applies the pick, the suppress text must report the chosen hour.
        assertEquals("Allowed for 1 hour.", ((TextView) activity.findViewById(IdRes.notifSuppressTextView)).getText().toString());
        assertEquals("No data plan", ((TextView) activity.findViewById(IdRes.notifTitleTextId)).getText().toString());
        TableRow row = (TableRow) ((TableLayout) activity.findViewById(IdRes.tableOfNotificationButtons)).getChildAt(0);
        assertEquals("See plans", ((Button) row.getChildAt(0)).getText().toString());
        // The raised popup must also be in the service's notification history, checked at its
        // first entry.
        List<ParcelableNotificationHistoryItem> history = service.getNotificationHistoryList();
        assertEquals("No data plan", history.get(0).getDescription());

        // "Not now": the service keeps the notification away for the hour.
        row.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        // While the hour-long suppression holds, a new fetch starts no popup.
        assertNull(fetchLines(service));

        // Resetting the notification settings lifts the suppression.
        service.resetNotificationSettings();
        // After the reset, the same fetch raises the popup again.
        assertNotNull(fetchLines(service));
    }

    @Test
    public void nothingIsRaisedForALineWithAllPlansOrWhileNotificationsAreOff() throws Exception {
        IItsOnService service = TestApp.signIn();
        // With every plan present in the catalog, nothing is raised.
        assertNull(fetchLines(service));

        dropDataPlan();
        service.disableNotifications();
        assertNull(fetchLines(service));
        service.enableNotifications();
        assertNotNull(fetchLines(service));

        // A popup that was never shown (the catalog was on top) suppresses nothing, even "Always".
        ParcelableNotificationResult unseen = new ParcelableNotificationResult();
        // uuid 901 with interval -1 and displayed false; the fetch after it still raises the
        // popup, so a result marked not displayed suppresses nothing.
        unseen.setNotificationUuid(901);
        unseen.setAction(ParcelableNotificationButton.Action.NO_ACTION);
        unseen.setSuppressIntervalSec(-1);
        unseen.setDisplayed(false);
        service.sendNotificationResult(unseen);
        assertNotNull(fetchLines(service));
    }

    @Test
    public void launchButtonOpensWhatItNames() throws Exception {
        TestApp.bindService();
        ParcelableNotification notification = new ParcelableNotification();
        notification.setUuid(8);
        notification.setTitle("Roaming");
        ParcelableNotificationButton launch = new ParcelableNotificationButton();
        launch.setAction(ParcelableNotificationButton.Action.LAUNCH);
        launch.setLabel("Open rates");
        launch.setLaunchUrl("http://example.com/rates");
        notification.setNotificationButtons(Collections.singletonList(launch));
        // The activity is started with only the NOTIFICATION extra, with no action or component,
        // so the button is tested on its own.
        Intent intent = new Intent().putExtra("NOTIFICATION", notification);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        ((TableLayout) activity.findViewById(IdRes.tableOfNotificationButtons)).getChildAt(0).performClick();
        // The LAUNCH button must open its link with ACTION_VIEW, and the popup must finish.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://example.com/rates"), opened.getData());
        assertTrue(activity.isFinishing());
    }
}
