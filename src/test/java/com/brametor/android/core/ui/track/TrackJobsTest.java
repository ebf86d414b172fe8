/*
 * Robolectric tests for the my-plans and plan-tracking screens against a backend started for each
 * test. setUp starts it and signs in, and tearDown stops it. The first test checks the my-plans
 * tabs, the usage bar's fill, the track button and tab switching. The second checks that the
 * tracking list holds only the account's plans with usage, and that clicking a plan row hands its
 * record to DetailsActivity, which shows its name. Text lookup reuses
 * SubscriberDetailJobsTest.find.
 */
package com.brametor.android.core.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brametor.android.core.ui.subscriber.SubscriberDetailJobsTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.DetailsActivity;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My plans, usage tracking and plan details, against the backend replacement's account. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void myPlansHasTwoTabsAndOpensTracking() throws Exception {
        MyPlansActivity3 activity = Robolectric.buildActivity(MyPlansActivity3.class, new Intent()).setup().get();
        TestApp.idle(300);
        SwipeyTabs tabs = (SwipeyTabs) activity.findViewById(IdRes.plans_tabs);
        // The tab strip has one child view per tab.
        assertEquals(2, tabs.getChildCount());
        // The plan's bar for 90 of 500 minutes is filled to 18 %, not drawn as over its limit.
        View usage = null;
        // Polls up to 100 times with 50 ms of idle each, because usage text appears only after the
        // data loads.
        for (int i = 0; i < 100 && usage == null; i++) {
            TestApp.idle(50);
            usage = find(activity.getWindow().getDecorView(), "90 of 500 minutes");
        }
        // The bar is looked up among the usage text's siblings, through the text's parent.
        ProgressBar bar = (ProgressBar) ((View) usage.getParent()).findViewById(IdRes.usageProgressBar);
        // Fill as a whole percentage, with integer division: progress 90 of max 500 gives 9000 /
        // 500 = 18, while an over-limit bar would reach 100.
        assertEquals(18, bar.getProgress() * 100 / bar.getMax());
        activity.findViewById(IdRes.track_plans_button).performClick();
        assertEquals(PlanTrackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Clicking the second tab moves the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void trackListsThePlansAndARowOpensItsDetails() throws Exception {
        PlanTrackActivity activity = Robolectric.buildActivity(PlanTrackActivity.class, new Intent()).setup().get();
        TestApp.idle(300);

        ListView list = (ListView) activity.findViewById(IdRes.plan_list);
        List<String> held = new ArrayList<>();
        for (ParcelablePlanInformationRecord plan : service.getAccountPlanInformationRecords()) {
            held.add(plan.getSku());
        }
        // Index of the first plan row; it stays -1 if the list has none, which fails the check
        // below.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items of other types are skipped; only plan records are checked.
            if (list.getAdapter().getItem(i) instanceof ParcelablePlanInformationRecord) {
                // Only the plans the account holds, each with its usage.
                ParcelablePlanInformationRecord plan = (ParcelablePlanInformationRecord) list.getAdapter().getItem(i);
                assertTrue(held.contains(plan.getSku()));
                assertFalse(plan.getSubscriberUsageRecords().isEmpty());
                row = row < 0 ? i : row;
            }
        }
        assertTrue(row >= 0);
        // Clicks the first plan row found, with no view passed.
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the clicked plan as a parcelable extra under this key.
        ParcelablePlanInformationRecord record = next.getParcelableExtra("PlanInformationRecord");
        assertNotNull(record);

        // The details screen finds the record among the service's plans and shows it.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();
        TestApp.idle(300);
        // The details screen shows the same plan name as the record it was given.
        assertEquals(record.getPlanName(), ((TextView) details.findViewById(IdRes.plan_name)).getText().toString());
    }
}
