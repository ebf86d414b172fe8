/*
 * Robolectric tests for the settings preference screen and the notification history screen.
 * freshProcess resets singletons before each test so service state does not leak between tests.
 * Preferences are driven by position through PreferenceScreen.onItemClick, so positions 0, 2, 3
 * and 4 are tied to the order of the five preferences asserted in the first test. Two tests use
 * only a bound service; the cache and refresh test also starts the backend and stops it in
 * finally.
 */
package com.brametor.android.core.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.widget.Button;
import android.widget.ListView;

import com.brametor.android.TestApp;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationHistoryItem;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.NotificationHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Settings (background notifications, reset) and the notification history screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test stands for a new app process.
        TestApp.resetSingletons();
    }

    @Test
    public void backgroundNotificationSwitchGoesToTheService() throws Exception {
        IItsOnService service = TestApp.bindService();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestApp.idle(100);
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Guards the position-based clicks below: if a preference is added or removed, this fails
        // first.
        assertEquals(5, screen.getPreferenceCount());
        CheckBoxPreference background = (CheckBoxPreference) screen.findPreference("show_background_notifications");
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list);
        assertTrue(background.isChecked());

        // Position 0 is the background-notification switch. One click turns it off in both the
        // service and the preference.
        screen.onItemClick(list, null, 0, 0);
        assertFalse(service.isShowBackgroundNotifications());
        assertFalse(background.isChecked());

        // Reset notification settings asks first, then puts the defaults back.
        screen.onItemClick(list, null, 2, 0);
        // The confirmation is the latest dialog. Its positive button applies the reset, and the
        // idle lets the reset reach the service before the check.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(50);
        assertTrue(service.isShowBackgroundNotifications());
    }

    @Test
    public void historyListsTheServiceHistoryAndOpensSettings() throws Exception {
        IItsOnService service = TestApp.bindService();
        // The app holds the permission the service asks of notification senders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.brametor.android.permission.USE_ITSON_SERVICE");
        ParcelableNotification notification = new ParcelableNotification();
        notification.setUuid(5);
        notification.setTarget(ParcelableNotification.Target.background);
        notification.setTitle("Plan renewed");
        // The notification travels as a parcelable extra. The idle afterwards lets it be recorded
        // before the history screen opens.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.brametor.android.NOTIFICATION").putExtra("NOTIFICATION", notification));
        TestApp.idle(100);
        NotificationHistoryActivity activity = Robolectric.buildActivity(NotificationHistoryActivity.class).setup().get();
        TestApp.idle(100);
        ListView list = (ListView) activity.findViewById(IdRes.list);
        // Exactly one entry: the history holds only the broadcast sent above, with its title as
        // the description.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Plan renewed", ((ParcelableNotificationHistoryItem) list.getAdapter().getItem(0)).getDescription());

        ((Button) activity.findViewById(IdRes.clear_button)).performClick();
        TestApp.idle(100);
        // After clear, the adapter has no rows.
        assertEquals(0, list.getAdapter().getCount());

        ((Button) activity.findViewById(IdRes.settings_button)).performClick();
        // The settings button leads back to SettingsActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void clearCacheAndRefreshGoToTheService() throws Exception {
        // Started outside the try, so finally stops only a server that was actually started.
        BackendServer backend = TestApp.startBackend();
        try {
            IItsOnService service = TestApp.signIn();
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            TestApp.idle(100);
            PreferenceScreen screen = activity.getPreferenceScreen();
            ListView list = (ListView) activity.findViewById(android.R.id.list);

            // Clear cache: the catalog is fetched anew next time, and the user is told.
            assertTrue(CatalogUtils.getCacheTime(activity) > 0);
            // Position 3 is clear cache. It zeroes the cache time and shows the cache-cleared
            // toast.
            screen.onItemClick(list, null, 3, 0);
            TestApp.idle(100);
            assertEquals(0, CatalogUtils.getCacheTime(activity));
            assertEquals(activity.getString(StringRes.cache_cleared), ShadowToast.getTextOfLatestToast());

            // Refresh device: the account data is loaded again, with the server's changes.
            backend.editCatalog(catalog -> {
                // Renames only the plan whose sku is DATA_5GB in the server's catalog and leaves
                // the other plans untouched.
                for (JsonElement plan : catalog.getAsJsonArray("plans")) {
                    JsonObject p = plan.getAsJsonObject();
                    if ("DATA_5GB".equals(p.get("sku").getAsString())) {
                        p.addProperty("displayName", "5 GB Data Plus");
                    }
                }
            });
            // Position 4 is refresh device.
            screen.onItemClick(list, null, 4, 0);
            ParcelableOffer offer = null;
            // Polls up to 400 times, idling 30 ms each time (about 12 s of idle), until the
            // service's offer carries the new name. The assertion after the loop reports a refresh
            // that never arrived.
            for (int i = 0; i < 400 && (offer == null || !"5 GB Data Plus".equals(offer.getName())); i++) {
                TestApp.idle(30);
                offer = service.getCatalogOfferForSku("DATA_5GB");
            }
            assertEquals("5 GB Data Plus", offer.getName());
        } finally {
            // Runs even when an assertion fails, so the next test starts without this backend.
            backend.stop();
        }
    }
}
