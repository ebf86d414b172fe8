/*
 * Drives the two plan-splitting screens and checks the allowance the backend reports afterwards:
 * PlanShareActivity is built from a plan record, and SubscriberPlanShareActivity is reached from a
 * line's detail screen. setUp starts the backend, signs in, accepts the EULA, loads the CustomUI
 * assets for the display and binds the connector. The find, openDetail, row and waitFor helpers
 * come from SubscriberDetailJobsTest. The allowance helper refreshes the account bundle and reads
 * one subscriber's percentage back from the service.
 */
package com.brametor.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.R;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.subscriber.SubscriberDetailActivity;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brametor.android.core.ui.subscriber.SubscriberDetailJobsTest.find;
import static com.brametor.android.core.ui.subscriber.SubscriberDetailJobsTest.openDetail;
import static com.brametor.android.core.ui.subscriber.SubscriberDetailJobsTest.row;
import static com.brametor.android.core.ui.subscriber.SubscriberDetailJobsTest.waitFor;

/** Splitting the account's plans for one line, from its detail screen's plans row. */
@RunWith(RobolectricTestRunner.class)
public class PlanShareJobsTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        service.acceptEula();
        Application app = RuntimeEnvironment.getApplication();
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
        ItsOnServiceConnector.getInstance(app).bind();
        TestApp.idle(1000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns -1 when no plan has this name or no allowance in it matches the identity, so a store
     * that did not happen shows up as an assert mismatch rather than an exception.
     */
    private int allowance(String planName, String identity) throws Exception {
        // The fetch is followed by 1500 ms of idling, so the records below are read after the
        // refresh has had time to run.
        service.fetchAccountUsageSubscriptionBundle(true);
        TestApp.idle(1500);
        for (ParcelablePlanInformationRecord plan : service.getAccountPlanInformationRecords()) {
            if (planName.equals(plan.getPlanName())) {
                for (ParcelablePlanAllowance allowance : plan.getPlanAllowances()) {
                    if (identity.equals(allowance.getSubscriberIdentity())) {
                        return allowance.getAllowancePercentage();
                    }
                }
            }
        }
        return -1;
    }

    @Test
    public void sharingOnePlanStoresTheNewSplit() throws Exception {
        // If no plan is named "2 GB Data", data stays null and is still put as the extra; when
        // several plans match, the last one wins.
        ParcelablePlanInformationRecord data = null;
        for (ParcelablePlanInformationRecord plan : service.getAccountPlanInformationRecords()) {
            if ("2 GB Data".equals(plan.getPlanName())) {
                data = plan;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanShareActivity.class).putExtra("PlanInformationRecord", data);
        final PlanShareActivity share = Robolectric.buildActivity(PlanShareActivity.class, intent).setup().get();
        View sam = find(share.findViewById(IdRes.plan_share_container), "Sam");
        ((View) sam.getParent()).findViewById(IdRes.allowance_percentage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        share.findViewById(IdRes.submit_button).performClick();
        waitFor(share::isFinishing);

        // Repeats the check after waitFor, so the test fails here if waitFor returned without the
        // activity finishing.
        assertTrue(share.isFinishing());
        assertEquals(20, allowance("2 GB Data", "310260000000002"));
    }

    @Test
    public void percentageChoiceMarksTheAllocationChangedAndShareStoresIt() throws Exception {
        SubscriberDetailActivity detail = openDetail("Sam");
        row(detail, detail.getString(StringRes.plansSectionTitle)).findViewById(IdRes.actionButton).performClick();
        // The plans row does not open the share screen in place: the intent is taken from the
        // detail activity's queue and built by hand, so it carries whatever extras the detail
        // screen put on it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubscriberPlanShareActivity.class.getName(), next.getComponent().getClassName());
        final SubscriberPlanShareActivity share = Robolectric.buildActivity(SubscriberPlanShareActivity.class, next).setup().get();

        View data = find(share.findViewById(IdRes.aL), "2 GB Data");
        // allocationChanged must be false before any pick and true right after position 5 is
        // chosen; the test expects that pick to be stored as 50.
        assertFalse(share.allocationChanged);
        ((View) data.getParent()).findViewById(R.id.allowance_list_usage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        assertTrue(share.allocationChanged);
        assertTrue(share.findViewById(IdRes.aA).isEnabled());

        share.findViewById(IdRes.aA).performClick();
        waitFor(share::isFinishing);
        assertTrue(share.isFinishing());
        assertEquals(50, allowance("2 GB Data", "310260000000002"));
    }
}
