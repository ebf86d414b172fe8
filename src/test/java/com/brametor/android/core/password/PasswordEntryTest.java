/*
 * Drives the password entry flow under Robolectric: the service broadcasts a PASSWORD_QUERY,
 * PasswordQueryReceiver turns it into a start of ChooseLockPasswordActivity, and the password
 * typed there goes back to the service, which signs in. Two helpers build the query intent and its
 * ParcelableAuthenticationData, so the screen can also be opened directly with a chosen reason,
 * number of tries left and mandatory wait. Each test gets cleared singletons and a fresh backend,
 * and the backend is stopped afterwards.
 */
package com.brametor.android.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PASSWORD_QUERY from the service, the password screen, its lockout messages, the result to the service. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEntryTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test stands for a new app process.
        TestApp.resetSingletons();
    }

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds an intent with the action the service broadcasts, carrying the authentication data
     * and the show-query flag set to true, so the screen can be started without going through the
     * service.
     */
    private static Intent query(ParcelableAuthenticationData data) {
        return new Intent("com.brametor.android.PASSWORD_QUERY")
                .putExtra("PASSWORD_QUERY_DATA", data)
                .putExtra("PASSWORD_QUERY_SHOW_QUERY", true);
    }

    /**
     * The id is always 1 and the request type always ACCOUNT_ACCESS; only the reason, the tries
     * left and the mandatory wait in milliseconds vary between tests.
     */
    private static ParcelableAuthenticationData data(ParcelableAuthenticationData.Reason reason, int tries, long waitMs) {
        ParcelableAuthenticationData data = new ParcelableAuthenticationData();
        data.setId(1);
        data.setRequestType(ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
        data.setReason(reason);
        data.setTriesRemaining(tries);
        data.setMandatoryWaitMS(waitMs);
        return data;
    }

    @Test
    public void signedOutAccessAsksForThePasswordAndTheEntrySignsIn() throws Exception {
        // Signing in and then out leaves a known account whose access must be asked for again; the
        // idle lets the sign-out settle before isSignedIn is checked.
        IItsOnService service = TestApp.signIn();
        service.signOut();
        TestApp.idle(100);
        assertFalse(service.isSignedIn());
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> queries = new ArrayList<>();
        // Collects every PASSWORD_QUERY broadcast, so the first one can be handed to
        // PasswordQueryReceiver below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                queries.add(intent);
            }
        }, new IntentFilter("com.brametor.android.PASSWORD_QUERY"), Context.RECEIVER_EXPORTED);

        service.requestAuthentication(ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS.name());
        // Polls for at most 400 rounds and stops as soon as a query arrives; if none arrives,
        // queries.get(0) throws IndexOutOfBoundsException instead of failing an assertion.
        for (int i = 0; i < 400 && queries.isEmpty(); i++) {
            TestApp.idle(30);
        }
        // Delivered to the manifest's receiver for PASSWORD_QUERY.
        new PasswordQueryReceiver().onReceive(app, queries.get(0));
        // The started intent is reused to build the activity, so the screen sees exactly what the
        // receiver put into it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChooseLockPasswordActivity.class.getName(), started.getComponent().getClassName());

        ChooseLockPasswordActivity activity = Robolectric.buildActivity(ChooseLockPasswordActivity.class, started).setup().get();
        ((EditText) activity.findViewById(IdRes.password_entry)).setText(TestApp.PASSWORD);
        ((Button) activity.findViewById(IdRes.next_button)).performClick();
        // Finishing is the sign that the entry was accepted; the loop stops early once it is, and
        // then sign-in is checked on the service.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            TestApp.idle(30);
        }
        assertTrue(activity.isFinishing());
        assertTrue(service.isSignedIn());
    }

    @Test
    public void wrongEntriesShowTheTriesLeftAndTheLockout() {
        ChooseLockPasswordActivity activity = Robolectric.buildActivity(ChooseLockPasswordActivity.class,
                query(data(ParcelableAuthenticationData.Reason.INCORRECT_ENTRY, 1, 0))).setup().get();
        // With one try left after a wrong entry, the header shows the one-try string formatted
        // with 1.
        assertEquals(activity.getString(com.brametor.android.core.StringRes.password_incorrect_one_try, 1),
                ((TextView) activity.findViewById(IdRes.header_text)).getText().toString());

        activity = Robolectric.buildActivity(ChooseLockPasswordActivity.class,
                query(data(ParcelableAuthenticationData.Reason.INCORRECT_ENTRY, 0, 300000))).setup().get();
        // With zero tries and a 300000 ms wait, the header shows the locked string with 5L, since
        // 300000 / 60000 = 5 minutes.
        assertEquals(activity.getString(com.brametor.android.core.StringRes.password_incorrect_locked, 5L),
                ((TextView) activity.findViewById(IdRes.header_text)).getText().toString());
        // While the lockout lasts, the next button stays disabled, so no further entry can be
        // sent.
        assertFalse(activity.findViewById(IdRes.next_button).isEnabled());
    }

    @Test
    public void emptyEntryIsRefused() {
        ChooseLockPasswordActivity activity = Robolectric.buildActivity(ChooseLockPasswordActivity.class,
                query(data(ParcelableAuthenticationData.Reason.FIRST_TIME_ENTRY, 3, 0))).setup().get();
        ((Button) activity.findViewById(IdRes.next_button)).performClick();
        // Clicking next with nothing typed puts the empty-password string into the header, and the
        // screen stays open.
        assertEquals(activity.getString(com.brametor.android.core.StringRes.password_empty),
                ((TextView) activity.findViewById(IdRes.header_text)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
