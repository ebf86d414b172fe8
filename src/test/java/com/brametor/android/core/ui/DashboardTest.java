/*
 * Opens the dashboard as a signed-in user who has accepted the EULA, with the service connector
 * bound, and follows each button and menu item to the activity it starts. next() idles and then
 * pops Robolectric's queue of started activities, so each click needs exactly one read, or later
 * checks see the wrong screen. Billing goes through the password screen first, and the subscribers
 * button depends on the manage permission. ExtractResourceActivity loads the branding assets and
 * then hands over to the dashboard or to OOBE.
 */
package com.brametor.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.password.ChooseLockPasswordActivity;
import com.brametor.android.core.ui.account.AccountBillingActivity;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.ui.error.UIErrorActivity;
import com.brametor.android.core.ui.help.Help2Activity;
import com.brametor.android.core.ui.oobe.OOBEActivity;
import com.brametor.android.core.ui.settings.SettingsActivity;
import com.brametor.android.core.ui.track.MyPlansActivity3;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's dashboard for a signed-in user, and the branding load that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private BackendServer backend;
    private Application app;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        app = RuntimeEnvironment.getApplication();
        service = TestApp.signIn();
        service.acceptEula();
        // Binds the connector the activities use, then idles so the bind has completed before any
        // activity is built.
        ItsOnServiceConnector.getInstance(app).bind();
        TestApp.idle(1000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the class name of the next started activity after an idle, or null when none was
     * started; each call uses up one entry of the queue.
     */
    private String next() throws Exception {
        TestApp.idle(300);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() throws Exception {
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
        // The assets are loaded directly above; the last test shows ExtractResourceActivity doing
        // this load instead.
        MainDashboardActivity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        TestApp.idle(500);
        // onCreate asked for the lines' unlimited plans along with the line fee
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "UNLIMITED_SUBSCRIBER_LIST".equals(i.getAction())));

        activity.findViewById(IdRes.my_plans_button).performClick();
        assertEquals(MyPlansActivity3.class.getName(), next());
        activity.findViewById(IdRes.catalog_button).performClick();
        TestApp.idle(300);
        Intent catalog = shadowOf(app).getNextStartedActivity();
        assertEquals(MainCatalogActivity.class.getName(), catalog.getComponent().getClassName());
        // The catalog is opened with key_plan_type 3; reading 0, the default, would mean the extra
        // was missing.
        assertEquals(3, catalog.getIntExtra("key_plan_type", 0));
        // billing opens once the account access is confirmed with the password
        activity.findViewById(IdRes.billing_button).performClick();
        TestApp.idle(300);
        Intent password = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseLockPasswordActivity.class.getName(), password.getComponent().getClassName());
        ChooseLockPasswordActivity entry = Robolectric.buildActivity(ChooseLockPasswordActivity.class, password).setup().get();
        ((EditText) entry.findViewById(IdRes.password_entry)).setText(TestApp.PASSWORD);
        entry.findViewById(IdRes.next_button).performClick();
        // Once the entry finishes, next() must find the billing screen, started because the
        // password was accepted.
        for (int i = 0; i < 400 && !entry.isFinishing(); i++) {
            TestApp.idle(30);
        }
        assertEquals(AccountBillingActivity.class.getName(), next());
        // the account owner may manage its lines
        activity.findViewById(IdRes.subscribers_button).performClick();
        assertEquals(ManageSubscribersActivity.class.getName(), next());

        // clickMenuItem goes through the activity's options menu handling, and each started screen
        // is read with next() in turn.
        shadowOf(activity).clickMenuItem(IdRes.menu_notification_history);
        assertEquals(NotificationHistoryActivity.class.getName(), next());
        shadowOf(activity).clickMenuItem(IdRes.menuSettings);
        assertEquals(SettingsActivity.class.getName(), next());
        shadowOf(activity).clickMenuItem(IdRes.menuHelp);
        assertEquals(Help2Activity.class.getName(), next());
    }

    /** A line without the manage permission gets the error screen instead of the family list. */
    @Test
    public void subscribersNeedTheManagePermission() throws Exception {
        // the owner's line gives up the permission (a copy, as another app would send it)
        for (ParcelableSubscriber line : service.getSubscribers()) {
            // setRole changes only the new copy from CREATOR; the service learns of the change
            // only through updateSubscriberRole.
            if (line.getRole() == ParcelableSubscriber.SUBSCRIBER_ROLE_MANAGE) {
                Parcel parcel = Parcel.obtain();
                line.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                ParcelableSubscriber copy = ParcelableSubscriber.CREATOR.createFromParcel(parcel);
                copy.setRole(ParcelableSubscriber.SUBSCRIBER_ROLE_NONE);
                service.updateSubscriberRole(copy);
            }
        }
        TestApp.idle(500);
        // The change is confirmed by fetching the list again, after which isCanManage must be
        // false.
        service.fetchSubscribers();
        TestApp.idle(500);
        assertFalse(service.isCanManage());
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
        MainDashboardActivity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        TestApp.idle(300);

        activity.findViewById(IdRes.subscribers_button).performClick();
        // There is no idle before this read, so the error screen is expected to start inside the
        // click itself.
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(UIErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(ParcelableError.Type.NO_MANAGE_PERMISSIONS,
                ((ParcelableError) error.getParcelableExtra("UI_ERROR_PARCELABLE")).getType());
    }

    /** The branding load returns to the dashboard, or to OOBE when OOBE asked for it. */
    @Test
    public void brandingLoadReturnsToDashboardOrOobe() throws Exception {
        Intent intent = new Intent(app, ExtractResourceActivity.class);
        Activity extract = Robolectric.buildActivity(ExtractResourceActivity.class, intent).setup().get();
        // Polls until the extraction finishes, for up to 400 rounds; the assets must then be
        // loaded and the dashboard started next.
        for (int i = 0; i < 400 && !extract.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(((CustomUI) app).isAssetsLoaded());
        assertTrue(extract.isFinishing());
        assertEquals(MainDashboardActivity.class.getName(), next());

        // The same intent with fromOOBE set to true must lead to OOBEActivity instead.
        intent.putExtra("fromOOBE", true);
        extract = Robolectric.buildActivity(ExtractResourceActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && !extract.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertEquals(OOBEActivity.class.getName(), next());
    }
}
