/*
 * Robolectric tests of the account's history screens, run against a local backend that setUp
 * starts fresh and tearDown stops. Each test builds an activity and runs the main looper with
 * TestApp.idle. Because the backend answers asynchronously, it then polls the view tree until
 * those answers are drawn. The texts and joined helpers flatten a view subtree into strings, so
 * assertions can search rows by their content. Two of the tests recreate the activity to check
 * that pages and fragments are rebuilt after a configuration change.
 */
package com.brametor.android.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.PlanHistoryDetailActivity;
import com.brametor.android.core.ui.account.history.AccountUsageHistoryActivity;
import com.brametor.android.core.ui.track.MyPlansActivity3;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyViewPager;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The transaction history tab of the billing hub and the usage history tab of My Plans, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * Started in setUp and stopped in tearDown, so no backend state carries from one test to the
     * next.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The backend is started before signing in and before binding the service connector. The
        // 1500 ms idle then gives the binding time to be delivered on the looper before any screen
        // is built.
        backend = TestApp.startBackend();
        TestApp.signIn();
        ItsOnServiceConnector.getInstance(RuntimeEnvironment.getApplication()).bind();
        TestApp.idle(1500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The texts of every view under root. */
    static List<String> texts(View root) {
        // Walks the tree depth first, in child order. A TextView adds its own text, a ViewGroup
        // adds its children's texts, and any other view adds nothing. A tree with no TextView
        // gives an empty list, and an empty text is added as "" rather than skipped.
        List<String> out = new ArrayList<String>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Joining with "|" keeps neighbouring texts apart. For example, views "2 GB" and "Data" give
     * "2 GB|Data", which does not contain "2 GB Data", so a match has to come from a single view.
     */
    static String joined(View root) {
        return String.join("|", texts(root));
    }

    @Test
    public void transactionTabListsThisMonthsTransactionsAndTheBalance() throws Exception {
        // setup() runs create, start and resume. Pager index 1 is the transaction tab this test
        // checks.
        ActivityController<AccountBillingActivity> c = Robolectric.buildActivity(AccountBillingActivity.class).setup();
        ((SwipeyViewPager) c.get().findViewById(IdRes.view_pager)).setCurrentItem(1);
        TestApp.idle(300);
        // The hub is rotated on this tab, so its pages are built again.
        c.recreate();
        // After recreate the controller holds a new activity instance. Views must be looked up on
        // it again and the tab selected again, because references into the old instance are stale.
        AccountBillingActivity activity = c.get();
        ((SwipeyViewPager) activity.findViewById(IdRes.view_pager)).setCurrentItem(1);
        ListView list = null;
        // Polls up to 400 times, 50 ms apart, until the list exists and shows the redeemed cash
        // card row. The list is looked up again on each round because the tab's page may only be
        // built after a later idle.
        for (int i = 0; i < 400 && (list == null || !joined(list).contains("Cash card redeemed")); i++) {
            TestApp.idle(50);
            list = (ListView) activity.findViewById(IdRes.transaction_list);
        }
        assertNotNull(list);
        // The whole joined text is used as the assertion message, so a failure shows everything
        // the list held.
        String shown = joined(list);
        assertTrue(shown, shown.contains("Cash card redeemed"));
        assertTrue(shown, shown.contains("2 GB Data"));
        assertTrue(shown, shown.contains("42.50"));
    }

    @Test
    public void usageHistoryByMonthIsBuiltAgainAfterARotation() throws Exception {
        // The 500 ms idle lets the first instance build its pages before the recreate destroys it.
        ActivityController<AccountUsageHistoryActivity> c = Robolectric.buildActivity(AccountUsageHistoryActivity.class).setup();
        TestApp.idle(500);
        c.recreate();
        ViewPager pager = (ViewPager) c.get().findViewById(IdRes.history_pager);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
        // Finding that tag for the current item shows the page fragment was attached again in the
        // recreated activity.
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + IdRes.history_pager + ":" + pager.getCurrentItem()));
    }

    @Test
    public void usageHistoryRecordOpensItsDetail() throws Exception {
        // Index 1 of the plans pager is the tab that holds the usage list.
        MyPlansActivity3 plans = Robolectric.buildActivity(MyPlansActivity3.class).setup().get();
        ((android.support.v4.view.ViewPager) plans.findViewById(IdRes.plans_pager)).setCurrentItem(1);
        ListView list = null;
        int row = -1;
        // Each round rescans the adapter for the first item that is a
        // ParcelablePlanInformationRecord, since the adapter can hold other kinds of item. row
        // stays -1 until one appears, and the scan stops at that first match.
        for (int i = 0; i < 400 && row < 0; i++) {
            TestApp.idle(50);
            list = (ListView) plans.findViewById(IdRes.usage_list);
            for (int p = 0; list != null && p < list.getAdapter().getCount(); p++) {
                if (list.getAdapter().getItem(p) instanceof ParcelablePlanInformationRecord) {
                    row = p;
                    break;
                }
            }
        }
        assertTrue(row >= 0);
        ParcelablePlanInformationRecord record = (ParcelablePlanInformationRecord) list.getAdapter().getItem(row);
        // performItemClick with a null view still calls the list's item-click listener for that
        // position. Robolectric records the activity this starts instead of launching it.
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(PlanHistoryDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail is built from the recorded intent, so it gets exactly the extras the click
        // put there. The plan name it shows must equal the clicked record's name.
        Activity detail = Robolectric.buildActivity(PlanHistoryDetailActivity.class, next).setup().get();
        assertEquals(record.getPlanName(), ((TextView) detail.findViewById(IdRes.plan_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(IdRes.plan_status)).getText().length() > 0);
    }
}
