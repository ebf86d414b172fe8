/*
 * Robolectric tests of the per-line unlimited-plan screen, run against a BackendServer started for
 * each test. Each test reaches the screen as a user does, through openFromMyPlans, which clicks
 * the "Change" button in a My plans list row. Tests then click and read views by resource id. They
 * also read the service signed in during setUp to check what the screen shows and what it changed,
 * refetching its caches before reading them. pressOnUntilFinished steps through a multi-step flow
 * by clicking one primary button repeatedly.
 */
package com.brametor.android.core.ui.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.track.MyPlansActivity3;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Unlimited plans per line: rows follow the service's per-line status; an addition is bought from the balance. */
@RunWith(RobolectricTestRunner.class)
public class UnlimitedPlanJobTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        // The backend is started before signIn, and tearDown stops it after every test.
        backend = TestApp.startBackend();
        service = TestApp.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Depth-first search from view: the view itself first, then its children in order. Returns the
     * first Button whose text equals text exactly, or null when none matches; text must not be
     * null.
     */
    public static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** My plans' unlimited section "Change" button opens the per-line screen. */
    public static UnlimitedPlanChangeActivity openFromMyPlans() throws Exception {
        MyPlansActivity3 plans = Robolectric.buildActivity(MyPlansActivity3.class).setup().get();
        TestApp.idle(500);
        ListView list = (ListView) plans.findViewById(IdRes.plan_list);
        Button change = null;
        // Each adapter position is inflated fresh (convertView null) and searched until one row
        // holds the button labelled with the change_unlimited_plan string.
        for (int i = 0; i < list.getAdapter().getCount() && change == null; i++) {
            change = findButton(list.getAdapter().getView(i, null, list), plans.getString(StringRes.change_unlimited_plan));
        }
        assertNotNull(change);
        change.performClick();
        // Under Robolectric the click only records the intent it starts, so the screen is then
        // built from that same intent and receives whatever the intent carries.
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(UnlimitedPlanChangeActivity.class.getName(), next.getComponent().getClassName());
        UnlimitedPlanChangeActivity activity = Robolectric.buildActivity(UnlimitedPlanChangeActivity.class, next).setup().get();
        TestApp.idle(300);
        return activity;
    }

    /** Presses the primary button step by step until the screen closes. */
    public static void pressOnUntilFinished(UnlimitedPlanChangeActivity activity) throws Exception {
        Button primary = (Button) activity.findViewById(IdRes.primary_button);
        // At most six presses, each followed by a wait. If the screen never finishes, the loop
        // ends without failing, so callers must assert isFinishing themselves.
        for (int step = 0; step < 6 && !activity.isFinishing(); step++) {
            primary.performClick();
            TestApp.idle(2000);
        }
    }

    @Test
    public void rowsShowEachLinesStatusAndAnAdditionIsBoughtFromTheBalance() throws Exception {
        // The balance is fetched and cached before any purchase, so the later comparison has a
        // baseline.
        service.fetchAccountInforWithBalance();
        TestApp.idle(500);
        BigDecimal before = service.getAccountInformationWithBalanceCache().getBalance();
        List<ParcelableSubscriber> lines = service.getSubscribers();

        UnlimitedPlanChangeActivity activity = openFromMyPlans();
        LinearLayout rows = (LinearLayout) activity.findViewById(IdRes.unlimitedPlanContainer);
        // One row per subscriber line.
        assertEquals(lines.size(), rows.getChildCount());
        View first = rows.getChildAt(0);
        String name = ((TextView) first.findViewById(IdRes.line_name)).getText().toString();
        // The first row's displayed name is matched to a line by nickname to get that line's
        // identity; if two lines share a nickname, the last match wins.
        String id = null;
        for (ParcelableSubscriber line : lines) {
            if (name.equals(line.getNickName())) {
                id = line.getIdentity();
            }
        }
        assertNotNull(id);
        // Messaging must start unchecked for this line, otherwise the click below would take it
        // away rather than add it.
        assertFalse(((CheckBox) first.findViewById(IdRes.message_checkbox)).isChecked());

        // Adding unlimited messaging to the first line: changes, prorated price, order paid from the balance.
        ((CheckBox) first.findViewById(IdRes.message_checkbox)).performClick();
        pressOnUntilFinished(activity);
        assertTrue(activity.isFinishing());

        // Both caches are refetched after the purchase, because the assertions below read cached
        // values.
        service.fetchAccountSubscribersWithSubscriptions();
        service.fetchAccountInforWithBalance();
        TestApp.idle(1000);
        assertTrue(service.getUnlimitedPlanStatusSubscriberId(id).isHasMessageUnlimited());
        // A strictly lower balance shows that the addition was paid from it.
        assertTrue(service.getAccountInformationWithBalanceCache().getBalance().compareTo(before) < 0);

        // Opened again, the line shows the unlimited messaging the service now reports.
        rows = (LinearLayout) openFromMyPlans().findViewById(IdRes.unlimitedPlanContainer);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(IdRes.message_checkbox)).isChecked());
    }

    @Test
    public void aRotationShowsTheLinesAgain() throws Exception {
        UnlimitedPlanChangeActivity opened = openFromMyPlans();
        // A second instance is built from the first screen's intent, so the test holds a
        // controller it can recreate.
        ActivityController<UnlimitedPlanChangeActivity> c = Robolectric.buildActivity(UnlimitedPlanChangeActivity.class, opened.getIntent()).setup();
        TestApp.idle(300);
        // recreate tears down and rebuilds the activity, and c.get() then returns the new
        // instance, whose rows must again match the line count.
        c.recreate();
        TestApp.idle(300);
        assertEquals(service.getSubscribers().size(), ((LinearLayout) c.get().findViewById(IdRes.unlimitedPlanContainer)).getChildCount());
    }

    @Test
    public void continueWithoutChangesStaysOnTheLines() throws Exception {
        UnlimitedPlanChangeActivity activity = openFromMyPlans();
        ((Button) activity.findViewById(IdRes.primary_button)).performClick();
        TestApp.idle(200);
        assertEquals(activity.getString(StringRes.customize_status),
                ((TextView) activity.findViewById(IdRes.status_text)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
