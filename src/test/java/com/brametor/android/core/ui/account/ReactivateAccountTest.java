/*
 * Starts the backend from an edited seed so the account is already suspended at sign-in, then
 * drives reactivation from the catalog. The suspension card's button leads to a charges dialog,
 * and that dialog's second button starts ReactivateAccountActivity. The test builds that screen
 * from the recorded intent, checks its single charge and total, and presses the primary button
 * twice. It ends once the service reports the account ACTIVE, the dashboard has been started and
 * the screen is finishing.
 */
package com.brametor.android.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.ParcelableAccountInformation.AccountStatus;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reactivating an account that was suspended when a renewal found the balance short. */
@RunWith(RobolectricTestRunner.class)
public class ReactivateAccountTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        // An empty balance and a voice plan past its period: the first request renews it, and the renewal suspends the account.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/backend/backend-seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("account").addProperty("balance", 0);
        seed.getAsJsonArray("subscriptions").get(0).getAsJsonObject().addProperty("daysIntoCycle", 40);
        backend = new BackendServer(new StringReader(seed.toString())).start(BackendServer.DEFAULT_PORT);
        service = TestApp.signIn();
        ItsOnServiceConnector.getInstance(RuntimeEnvironment.getApplication()).bind();
        TestApp.idle(1500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls for at most 400 rounds until the latest dialog exists and is showing. A dialog that
     * never shows is still returned, so only a missing dialog fails here.
     */
    private static Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            TestApp.idle(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void suspendedAccountPaysTheChargesAndIsActiveAgain() throws Exception {
        // Checked on the service before any UI opens, so the suspension comes from the seed alone.
        assertEquals(AccountStatus.SUSPENDED, service.getAccountInformation().getStatus());
        MainCatalogActivity catalog = Robolectric.buildActivity(MainCatalogActivity.class).setup().get();
        // The suspension card's button asks for the preview; its charges come back in a dialog.
        catalog.findViewById(IdRes.card_summary_button).performClick();
        Dialog charges = waitForDialog();
        charges.findViewById(IdRes.dialog_second_button).performClick();
        // The intent is read from the catalog's own shadow, since Robolectric records it rather
        // than launching the screen.
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ReactivateAccountActivity.class.getName(), next.getComponent().getClassName());

        ReactivateAccountActivity activity = Robolectric.buildActivity(ReactivateAccountActivity.class, next).setup().get();
        LinearLayout rows = (LinearLayout) activity.findViewById(IdRes.charges_container);
        // One child per charge row; exactly one is expected.
        assertEquals(1, rows.getChildCount());
        assertTrue(((TextView) activity.findViewById(IdRes.total_text)).getText().toString().contains("10.00"));

        // Continue, then Purchase with the card on file.
        activity.findViewById(IdRes.primary_button).performClick();
        // The first press is Continue. Idling lets the next step load before the same button is
        // pressed again as Purchase.
        TestApp.idle(1500);
        // Keeps whichever dialog is latest before Purchase, so the check below can tell whether
        // Purchase left a new one showing.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(IdRes.primary_button).performClick();
        for (int i = 0; i < 400 && service.getAccountInformation().getStatus() != AccountStatus.ACTIVE; i++) {
            TestApp.idle(50);
        }
        assertEquals(AccountStatus.ACTIVE, service.getAccountInformation().getStatus());
        // Passes when Purchase raised no new dialog, or when the newest one is already closed.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
        // Success must both start the dashboard and finish this screen.
        assertEquals(MainDashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
