/*
 * Robolectric tests for the subscriber detail screen against a backend started for each test.
 * setUp signs in, accepts the EULA, loads the app's CustomUI assets and binds the service
 * connector, then idles so binding completes before any screen opens; tearDown stops the backend.
 * openDetail walks dashboard, subscriber list and detail screen through their intents. row and
 * find locate views by text or tag, fetched re-reads a line from the service after a change, and
 * waitFor polls for an asynchronous result. The tests cover nickname and role changes, the plan
 * list, removal behind a typed word, and keeping the last line.
 */
package com.brametor.android.core.ui.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.R;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.brametor.android.core.ui.ManageSubscribersActivity;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Subscriber detail, opened from the dashboard's subscribers button: nickname, role, removing a line. */
@RunWith(RobolectricTestRunner.class)
public class SubscriberDetailJobsTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        service.acceptEula();
        // The application is used as CustomUI, and its assets are loaded with the real display
        // metrics before any screen is built.
        Application app = RuntimeEnvironment.getApplication();
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
        // Binding is asynchronous; the one-second idle gives the connector time to connect before
        // the tests open screens.
        ItsOnServiceConnector.getInstance(RuntimeEnvironment.getApplication()).bind();
        TestApp.idle(1000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Dashboard, subscribers button, the family list, the row of the named line. */
    public static SubscriberDetailActivity openDetail(String nickname) throws Exception {
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        dashboard.findViewById(IdRes.subscribers_button).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ManageSubscribersActivity.class.getName(), next.getComponent().getClassName());
        ManageSubscribersActivity list = Robolectric.buildActivity(ManageSubscribersActivity.class, next).setup().get();
        final View progress = list.findViewById(IdRes.progress_bar);
        // The subscriber list loads asynchronously, so rows are read only after its progress bar
        // is gone. waitFor does not fail on timeout; a list that never loads shows up as the row
        // click starting nothing.
        waitFor(() -> progress.getVisibility() == View.GONE);
        ListView rows = (ListView) list.findViewById(IdRes.subscriber_list);
        // Clicks every row whose nickname matches. The click's started intent is then read from
        // the list screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (nickname.equals(((ParcelableSubscriber) rows.getAdapter().getItem(i)).getNickName())) {
                rows.performItemClick(null, i, i);
            }
        }
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscriberDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SubscriberDetailActivity.class, next).setup().get();
    }

    /** The row view of the detail list that holds the given text (or, for an action row, that tag). */
    public static View row(SubscriberDetailActivity activity, String text) {
        // Builds each detail row fresh from mainAdapter and returns the first whose tag equals the
        // text or that contains a TextView with exactly that text. Returns null when none does,
        // which the last-line test relies on.
        ListView list = (ListView) activity.findViewById(IdRes.subscriberDetailList);
        for (int i = 0; i < activity.mainAdapter.getCount(); i++) {
            View view = activity.mainAdapter.getView(i, null, list);
            if (text.equals(view.getTag()) || find(view, text) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView, buttons included since Button extends TextView,
     * whose text equals the given text exactly. TrackJobsTest imports it too.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks the service to refetch subscribers and idles 800 ms for the reply, then returns the
     * line with that identity, or null once it is gone.
     */
    private ParcelableSubscriber fetched(String identity) throws Exception {
        service.fetchSubscribers();
        TestApp.idle(800);
        for (ParcelableSubscriber s : service.getSubscribers()) {
            if (s.getIdentity().equals(identity)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Polls up to 400 times with 50 ms of idle each time (up to 20 s). It returns silently if the
     * condition never holds, so callers assert the result themselves.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            TestApp.idle(50);
        }
    }

    @Test
    public void nicknameChangeIsStoredAndShown() throws Exception {
        final SubscriberDetailActivity activity = openDetail("Sam");
        activity.findViewById(IdRes.subscriberNicknameEdit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.subscriber_nickname_input)).setText("Samantha");
        dialog.findViewById(IdRes.subscriber_nickname_submit).performClick();
        // The header updates only after the asynchronous save, so the test waits for it.
        waitFor(() -> "Samantha".equals(activity.nicknameView.getText().toString()));

        assertEquals("Samantha", activity.nicknameView.getText().toString());
        // The new name is also checked in the service's refetched data, not only on screen.
        assertEquals("Samantha", fetched("310260000000002").getNickName());
    }

    @Test
    public void ownLineListsThePlansTheAccountHolds() throws Exception {
        SubscriberDetailActivity activity = openDetail("Alex");
        List<String> held = new ArrayList<>();
        for (ParcelablePlanInformationRecord plan : service.getAccountPlanInformationRecords()) {
            held.add(plan.getSku());
        }

        // The plan list holds exactly as many entries as the account has plans, each one a held
        // sku with usage records.
        assertEquals(held.size(), activity.planAdapter.getCount());
        for (int i = 0; i < activity.planAdapter.getCount(); i++) {
            assertTrue(held.contains(activity.planAdapter.getItem(i).getSku()));
            assertFalse(activity.planAdapter.getItem(i).getSubscriberUsageRecords().isEmpty());
        }
    }

    @Test
    public void roleChangeIsStored() throws Exception {
        SubscriberDetailActivity activity = openDetail("Sam");
        // Starting role of this line, so the change below is visible.
        assertEquals(0, activity.subscriber.getRole());
        row(activity, activity.getString(StringRes.roleSectionTitle)).findViewById(IdRes.actionButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView roles = dialog.getListView();
        // Picks the dialog's first role entry and confirms it; the role the service then stores is
        // asserted below. The toast is awaited as the sign the update finished.
        roles.getAdapter().getView(0, null, roles).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(StringRes.roleUpdated).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(activity.getString(StringRes.roleUpdated), ShadowToast.getTextOfLatestToast());
        assertEquals(3, fetched("310260000000002").getRole());
    }

    @Test
    public void removeAsksForTheWordThenRemovesTheLine() throws Exception {
        final SubscriberDetailActivity activity = openDetail("Jamie tablet");
        ((TextView) find(row(activity, activity.getString(StringRes.removeAction)), activity.getString(StringRes.removeAction))).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.subscriber_remove_input)).setText("nope");
        dialog.findViewById(IdRes.subscriber_remove_submit).performClick();
        assertEquals(activity.getString(StringRes.removeConfirmMismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) find(row(activity, activity.getString(StringRes.removeAction)), activity.getString(StringRes.removeAction))).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.subscriber_remove_input)).setText(activity.getString(StringRes.removeConfirmText));
        dialog.findViewById(IdRes.subscriber_remove_submit).performClick();
        // The screen closes only after the backend removes the line, so finishing is the awaited
        // condition.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.subscriber_removed), ShadowToast.getTextOfLatestToast());
        assertNull(fetched("310260000000003"));
        // Two lines remain of the account's three, after removing this one.
        assertEquals(2, service.getSubscribers().size());
    }

    @Test
    public void theLastLineIsNotOfferedForRemoval() throws Exception {
        // The other two lines are removed directly through the service, leaving only the account
        // holder's line.
        service.removeSubscriber("310260000000002");
        service.removeSubscriber("310260000000003");
        TestApp.idle(800);
        assertNotNull(fetched("310260000000001"));
        assertEquals(1, service.getSubscribers().size());

        SubscriberDetailActivity activity = openDetail("Alex");
        // No remove row, while the role row is still there, so the absence is not caused by an
        // empty list.
        assertNull(row(activity, activity.getString(StringRes.removeAction)));
        assertNotNull(row(activity, activity.getString(StringRes.roleSectionTitle)));

        // Asked anyway, the backend refuses too and the line stays.
        service.removeSubscriber("310260000000001");
        TestApp.idle(800);
        assertNotNull(fetched("310260000000001"));
    }
}
