/*
 * Drives OOBEActivity through onboarding under Robolectric, against a backend started for each
 * test, and after every simulated action checks which OobeStep is selected. Each test builds a
 * fresh activity through start(). updaterAnswers and broadcast stand in for the service and
 * updater by sending intents, then idle the looper so receivers have run before anything is
 * asserted. The join tests change the static reconnect counter, so tearDown puts it back. texts
 * and collect flatten the window's text so a message can be found without knowing which view holds
 * it.
 */
package com.brametor.android.core.ui.oobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.MainDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Onboarding: update check, initialisation, EULA, join with its lockout, the tutorial's end. */
@RunWith(RobolectricTestRunner.class)
public class OobeFlowTest {

    /**
     * Started in setUp and stopped in tearDown, so no backend state carries from one test to the
     * next.
     */
    private BackendServer backend;
    private Application app;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        app = RuntimeEnvironment.getApplication();
        service = TestApp.bindService();
        // The device's own number, as the phone reports it.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number("4155550123");
        // The branding load (ExtractResourceActivity's task) has run.
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
    }

    @After
    public void tearDown() {
        backend.stop();
        // joinLocksOutAfterRepeatedFailures lowers this static to 1 and a failure decrements it.
        // Without the reset, later tests in the same JVM would start at or near the lockout.
        OOBEActivity.reconnectAttempts = 10;
        // Cleared along with the counter so every test starts from the same static state.
        OOBEActivity.reconnectDeadline = 0L;
    }

    private OOBEActivity start() throws Exception {
        // setup() takes the activity through create, start and resume. The idle lets work it
        // posted, such as the update check, settle before the first assertion.
        OOBEActivity activity = Robolectric.buildActivity(OOBEActivity.class).setup().get();
        TestApp.idle(300);
        return activity;
    }

    /** The updater is a host part: it answers the check with its progress broadcast. */
    private void updaterAnswers(String status) throws Exception {
        // The action and extra name must match what the activity's receiver listens for. The
        // status string picks the branch the flow takes.
        Intent progress = new Intent("com.brametor.android.core.service.PROGRESS_INTENT");
        progress.putExtra("com.brametor.android.core.service.UPDATE_STATUS_EXTRA", status);
        // Passing the app type's permission means the broadcast reaches only receivers that hold
        // it.
        app.sendBroadcast(progress, ItsOnActivity.appType.getPermission());
        // Idling after sending makes the receiver's step change visible to the caller's next
        // assertion.
        TestApp.idle(300);
    }

    private void broadcast(Intent intent) throws Exception {
        app.sendBroadcast(intent, ItsOnActivity.appType.getPermission());
        TestApp.idle(300);
    }

    /**
     * Update check, then initialisation shows the EULA; accepting it leads to the account choice.
     * Join there: the wait while the service joins, then the nickname of the new line.
     */
    @Test
    public void updateCheckInitialisationEulaThenJoin() throws Exception {
        OOBEActivity activity = start();
        // Until the updater answers, the activity stays on the mandatory-update check.
        assertEquals(OobeStep.PRE_OOBE_CHECK_FOR_MANDATORY_UPDATE, activity.getSelectedTag());

        // A "no update" answer takes the flow past initialisation straight to the EULA, with
        // acceptance still false.
        updaterAnswers("NO_UPDATE_AVAILABLE");
        assertEquals(OobeStep.EULA, activity.getSelectedTag());
        assertFalse(activity.serviceManager.isEulaAccepted());

        // On the EULA page the activity's primary button is the accept action; the idle lets the
        // accepted state and the step change land.
        activity.getPrimaryButton().performClick();
        TestApp.idle(300);
        assertTrue(activity.serviceManager.isEulaAccepted());
        assertEquals(OobeStep.ACCOUNT_LINK, activity.getSelectedTag());

        ((Button) activity.contentContainer.getChildAt(0).findViewById(IdRes.primary_button)).performClick();
        // The click before this one goes to the account-link page's own button, the first child of
        // contentContainer, not the activity's primary button. It moves the flow to the join page
        // without an idle.
        assertEquals(OobeStep.ACCOUNT_JOIN, activity.getSelectedTag());

        // Jumps straight to the waiting step with the test account's credentials in a ScreenText,
        // skipping the typing on the join page.
        activity.navigate(OobeStep.ACCOUNT_JOIN_WAIT, new ScreenText(activity, TestApp.EMAIL, TestApp.PASSWORD, null));
        // Polls for up to 400 × 50 ms of looper time. It stops as soon as the nickname step
        // appears; on timeout the assertion below fails with the step that was reached.
        for (int i = 0; i < 400 && activity.getSelectedTag() != OobeStep.UPDATE_NICKNAME; i++) {
            TestApp.idle(50);
        }
        assertEquals(OobeStep.UPDATE_NICKNAME, activity.getSelectedTag());
        // A completed join also leaves the service manager reporting complete status.
        assertTrue(activity.serviceManager.isStatusComplete());
    }

    /** An offered mandatory update shows the download prompt instead of going on. */
    @Test
    public void mandatoryUpdateIsOffered() throws Exception {
        OOBEActivity activity = start();
        // A mandatory update keeps the flow on the check step, and the enabled primary button is
        // the download prompt.
        updaterAnswers("UPGRADE_AVAILABLE_MANDATORY_OOBE");
        assertEquals(OobeStep.PRE_OOBE_CHECK_FOR_MANDATORY_UPDATE, activity.getSelectedTag());
        assertTrue(activity.getPrimaryButton().isEnabled());
    }

    /** Failed sign-ins count down; the last one locks the join out. */
    @Test
    public void joinLocksOutAfterRepeatedFailures() throws Exception {
        OOBEActivity activity = start();
        // No ScreenText is given, so no real join runs; the join results come only from the
        // broadcasts below.
        activity.navigate(OobeStep.ACCOUNT_JOIN_WAIT, null);

        Intent failed = new Intent("com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT");
        failed.putExtra("INTENT_JOIN_ACCOUNT_RESULT", "AUTH_FAILED");
        broadcast(failed);
        // The counter starts at 10 (the value tearDown restores), so one AUTH_FAILED leaves 9 and
        // shows the error page without a lockout.
        assertEquals(9, OOBEActivity.reconnectAttempts);
        assertEquals(OobeStep.ACCOUNT_JOIN_ERROR, activity.getSelectedTag());

        // With the counter at 1, the next failure is the last one allowed and must produce the
        // lockout text rather than the plain error.
        OOBEActivity.reconnectAttempts = 1;
        activity.navigate(OobeStep.ACCOUNT_JOIN_WAIT, null);
        broadcast(failed);
        assertEquals(OobeStep.ACCOUNT_JOIN_ERROR, activity.getSelectedTag());
        // The lockout message is looked for anywhere in the window, so the test does not depend on
        // which view shows it.
        assertTrue(texts(activity).contains(activity.getString(StringRes.auth_failed_locked_out)));
    }

    /** A wrong password leads to the join error page, which keeps its own status text. */
    @Test
    public void wrongPasswordShowsTheJoinErrorStatus() throws Exception {
        OOBEActivity activity = start();
        // The backend rejects "Wrong999" for the test account. waitFor polls until the error step
        // appears.
        activity.navigate(OobeStep.ACCOUNT_JOIN_WAIT, new ScreenText(activity, TestApp.EMAIL, "Wrong999", null));
        OobeCreateAccountTest.waitFor(activity, OobeStep.ACCOUNT_JOIN_ERROR);
        // The status line shows the error page's own text_only_status string rather than a join
        // progress message.
        assertEquals(activity.getString(StringRes.text_only_status), activity.statusText.getText().toString());
        assertTrue(texts(activity).contains(activity.getString(StringRes.auth_failed_message)));
    }

    /** After the join: the choice of porting, a new number or the tutorial goes on to the tutorial. */
    @Test
    public void transferChoiceGoesOnToTheTutorial() throws Exception {
        OOBEActivity activity = start();
        activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
        // With the transfer page's default choice, the primary button goes to the tutorial at
        // once, with no idle needed.
        activity.getPrimaryButton().performClick();
        assertEquals(OobeStep.TUTORIAL, activity.getSelectedTag());
    }

    /** The tutorial's last page ends onboarding and opens the dashboard. */
    @Test
    public void tutorialEndsOobeAndOpensTheDashboard() throws Exception {
        OOBEActivity activity = start();
        activity.navigate(OobeStep.TUTORIAL, null);
        // Clicks through at most 20 tutorial pages. After each click it checks whether the
        // dashboard was started, and it stops early if the step leaves TUTORIAL.
        for (int i = 0; i < 20 && activity.getSelectedTag() == OobeStep.TUTORIAL; i++) {
            activity.getPrimaryButton().performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && MainDashboardActivity.class.getName().equals(started.getComponent().getClassName())) {
                // When the dashboard opens, OOBEActivity2's component must already be disabled in
                // the package manager.
                assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                        .getComponentEnabledSetting(new ComponentName(app, OOBEActivity2.class)));
                return;
            }
        }
        // Reached when 20 clicks never started the dashboard, or the flow left the tutorial
        // without starting it.
        throw new AssertionError("the dashboard was not opened");
    }

    private static String texts(OOBEActivity activity) {
        // Joins every TextView's text, each followed by a newline. Buttons are TextViews, so their
        // labels are included.
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    /**
     * Walks the view tree depth first. A view is checked both as TextView and as ViewGroup, so
     * nested text inside any group is reached.
     */
    private static void collect(android.view.View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), all);
            }
        }
    }
}
