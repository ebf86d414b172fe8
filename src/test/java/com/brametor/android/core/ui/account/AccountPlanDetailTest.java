/*
 * Runs the plan detail screen for one recurring add-on against a backend whose seed is edited so
 * that the add-on is not set to renew. setUp reads the seed file, clears renewNextCycle on the
 * subscription at index 3, starts the backend from the changed JSON and signs in. The one test
 * reaches the detail screen through My Plans and renews the add-on. It then opens the detail again
 * to cancel, and a third time to renew with the backend stopped. Progress is checked through the
 * service's plan records via renews() and through the latest dialog.
 */
package com.brametor.android.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.AccountPlanDetailActivity;
import com.brametor.android.core.ui.track.MyPlansActivity3;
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

/** The plan detail screen opened from My Plans: renewing a recurring add-on that was set to end, then cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class AccountPlanDetailTest {

    /**
     * The SKU looked up in both the service's plan records and the My Plans list.
     */
    private static final String ADDON = "ADDON_INTL_60";
    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory, so the test must run from a directory
        // that contains stubs/backend.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/backend/backend-seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Index 3 must be the ADDON subscription; the test's first assertion checks that the
        // change took hold.
        seed.getAsJsonArray("subscriptions").get(3).getAsJsonObject().addProperty("renewNextCycle", false);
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
     * Returns the renewal flag of the first record with the ADDON SKU, and false when none
     * matches, so a missing add-on reads as not renewing.
     */
    private boolean renews() throws Exception {
        for (ParcelablePlanInformationRecord r : service.getAccountPlanInformationRecords()) {
            if (ADDON.equals(r.getSku())) {
                return r.isRenewNextCycle();
            }
        }
        return false;
    }

    /** The first button with this id in the detail's rows, as the list builds them. */
    private static View rowButton(AccountPlanDetailActivity detail, int id) {
        ListView rows = (ListView) detail.findViewById(IdRes.dZ);
        View button = null;
        // Asks the adapter for each row's view in turn rather than reading laid-out children, and
        // stops at the first row that contains the id; returns null when none does.
        for (int p = 0; button == null && p < rows.getAdapter().getCount(); p++) {
            button = rows.getAdapter().getView(p, null, rows).findViewById(id);
        }
        return button;
    }

    @Test
    public void endingAddonIsRenewedFromItsDetail() throws Exception {
        // Confirms the seed change before any screen is opened.
        assertFalse(renews());
        MyPlansActivity3 plans = Robolectric.buildActivity(MyPlansActivity3.class).setup().get();
        ListView list = null;
        int row = -1;
        // Polls until the list shows the add-on's record; items that are not plan records are
        // skipped, and if the SKU matches twice the later position wins.
        for (int i = 0; i < 400 && row < 0; i++) {
            TestApp.idle(50);
            list = (ListView) plans.findViewById(IdRes.plan_list);
            for (int p = 0; list != null && p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                if (item instanceof ParcelablePlanInformationRecord && ADDON.equals(((ParcelablePlanInformationRecord) item).getSku())) {
                    row = p;
                }
            }
        }
        assertTrue(row >= 0);
        // The click must start the detail screen; next is reused to open it three times.
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(AccountPlanDetailActivity.class.getName(), next.getComponent().getClassName());

        AccountPlanDetailActivity detail = Robolectric.buildActivity(AccountPlanDetailActivity.class, next).setup().get();
        TestApp.idle(300);
        // The add-on is active, so the layout's suspension notice is hidden.
        assertEquals(View.GONE, detail.findViewById(IdRes.eb).getVisibility());
        // The list's rows, as the list builds them: the add-on's info row offers Renew.
        View renewButton = rowButton(detail, IdRes.actionButton);
        // The row offers Renew because the seed turned renewal off.
        assertEquals(detail.getString(StringRes.actionRenew), ((TextView) renewButton).getText().toString());
        renewButton.performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(StringRes.mF), ((TextView) renew.findViewById(IdRes.bC)).getText().toString());
        renew.findViewById(IdRes.bo).performClick();
        // The service's records must report renewal before the completion dialog is checked.
        for (int i = 0; i < 400 && !renews(); i++) {
            TestApp.idle(50);
        }
        assertTrue(renews());
        // Extra time for the completion dialog to appear after the records change.
        TestApp.idle(500);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(StringRes.mG), ((TextView) done.findViewById(IdRes.bC)).getText().toString());
        done.dismiss();

        // Renewing again, with no mandatory cycles left, it offers Cancel, and cancelling ends its renewal.
        AccountPlanDetailActivity again = Robolectric.buildActivity(AccountPlanDetailActivity.class, next).setup().get();
        TestApp.idle(300);
        rowButton(again, IdRes.cancelButton).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(StringRes.mz), ((TextView) cancel.findViewById(IdRes.bC)).getText().toString());
        cancel.findViewById(IdRes.bo).performClick();
        for (int i = 0; i < 400 && renews(); i++) {
            TestApp.idle(50);
        }
        assertFalse(renews());

        // A renewal the backend cannot be reached for closes the progress without the renewed notice.
        AccountPlanDetailActivity third = Robolectric.buildActivity(AccountPlanDetailActivity.class, next).setup().get();
        TestApp.idle(300);
        rowButton(third, IdRes.actionButton).performClick();
        // The backend stops after the row button is clicked but before the confirming click, so
        // the request cannot reach it.
        backend.stop();
        ShadowDialog.getLatestDialog().findViewById(IdRes.bo).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until the progress dialog is closed.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            TestApp.idle(50);
        }
        assertFalse(progress.isShowing());
        // The progress dialog is still the latest one, so no other dialog, such as the renewed
        // notice, followed the failure.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
