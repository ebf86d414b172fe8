/*
 * Robolectric tests of curfew management reached from a subscriber's detail screen, run against a
 * local backend with the EULA accepted and the UI assets loaded. Most tests open the detail
 * through the SubscriberDetailJobsTest helpers and capture the intent the detail or editor starts.
 * They build that activity from the intent and act on its views; for sub-screens they hand the
 * result back with receiveResult. The save helper clicks save, then the summary dialog's second
 * button, and waits for the editor to finish. The stored helper fetches parental control again
 * through the service, so assertions read what the backend holds rather than what the screen
 * shows.
 */
package com.brametor.android.core.ui.curfew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAppInfo;
import com.brametor.android.api.ParcelableContactInfo;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.R;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.subscriber.SubscriberDetailActivity;
import com.brametor.android.core.ui.subscriber.SubscriberDetailJobsTest;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Curfews from the subscriber detail: the list and its toggle, add, edit, delete, the app list, and enforcement. */
@RunWith(RobolectricTestRunner.class)
public class CurfewJobsTest {

    /**
     * Line identities passed to the service. SAM and JAMIE select whose curfews stored reads, and
     * ALEX is the line the enforcement test edits.
     */
    private static final String SAM = "310260000000002";
    private static final String ALEX = "310260000000001";
    private static final String JAMIE = "310260000000003";

    private BackendServer backend;
    private IItsOnService service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        service.acceptEula();
        app = RuntimeEnvironment.getApplication();
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
        ItsOnServiceConnector.getInstance(app).bind();
        TestApp.idle(1000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The line's curfews as the backend holds them, fetched again through the service. */
    private List<ParcelableCurfew> stored(String identity) throws Exception {
        // fetchAccountParentalControl starts a refresh, and the 800 ms idle lets it complete. Only
        // then does getSubscriberCurfews read the service's copy, so callers see the backend's
        // state after the screen's changes.
        service.fetchAccountParentalControl();
        TestApp.idle(800);
        return service.getSubscriberCurfews(identity);
    }

    private static CurfewEditActivity editor(SubscriberDetailActivity detail) {
        // Checks that the next activity the detail started is the curfew editor. It then builds
        // the editor from that exact intent, so the editor receives the same extras.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CurfewEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CurfewEditActivity.class, next).setup().get();
    }

    /** Save, then the summary dialog's save, then wait for the completion broadcast to close the editor. */
    private static void save(final CurfewEditActivity editor) throws Exception {
        editor.findViewById(IdRes.curfew_save).performClick();
        // The latest dialog is the summary opened by the save click, and its second button
        // confirms the save.
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_second_button).performClick();
        // waitFor polls until isFinishing is true. The assertTrue then fails the test if the wait
        // ran out first.
        SubscriberDetailJobsTest.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void listShowsTheCurfewAndItsToggleIsStored() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        View row = SubscriberDetailJobsTest.row(detail, "School nights");
        assertNotNull(row);
        // The expected text comes from DayParser.formatDays on the stored day list "1,2,3,4,7".
        // This compares against the app's own formatting rather than a fixed string.
        assertEquals(DayParser.formatDays("1,2,3,4,7"), ((TextView) row.findViewById(IdRes.curfewDays)).getText().toString());

        ToggleButton toggle = (ToggleButton) row.findViewById(IdRes.curfewToggle);
        assertTrue(toggle.isChecked());
        // Unchecking the toggle sends the change. The stored curfew is read only after the
        // progress bar is gone, which marks the call as answered.
        toggle.setChecked(false);
        final View progress = detail.findViewById(IdRes.progress_bar);
        SubscriberDetailJobsTest.waitFor(() -> progress.getVisibility() == View.GONE);
        assertFalse(stored(SAM).get(0).isEnabled());
    }

    @Test
    public void addedCurfewIsStored() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        SubscriberDetailJobsTest.row(detail, detail.getString(StringRes.curfewsSectionTitle)).findViewById(IdRes.actionButton).performClick();
        // Sam already has a curfew, so the screen offers copy or create.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // In the copy-or-create list, position 1 is create; position 0, which the copy test uses,
        // is copy.
        choices.performItemClick(null, 1, 1);
        CurfewEditActivity editor = editor(detail);
        ((EditText) editor.findViewById(IdRes.curfew_name)).setText("Homework");
        ((ToggleButton) editor.findViewById(IdRes.curfew_day_2)).setChecked(true);
        // save returns only after the editor finishes, so stored then sees the new curfew.
        save(editor);

        List<String> names = new ArrayList<String>();
        for (ParcelableCurfew curfew : stored(SAM)) {
            names.add(curfew.getName());
        }
        // The order is checked as well: the new curfew comes after the existing one in the stored
        // list.
        assertEquals(Arrays.asList("School nights", "Homework"), names);
    }

    @Test
    public void copiedCurfewIsStoredForAnotherLine() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Jamie tablet");
        SubscriberDetailJobsTest.row(detail, detail.getString(StringRes.curfewsSectionTitle)).findViewById(IdRes.actionButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ListView copies = (ListView) ShadowDialog.getLatestDialog().findViewById(IdRes.curfewList);
        // Row 0 is built straight from the adapter rather than looked up in the list. Its edit
        // button starts the editor with that curfew filled in.
        copies.getAdapter().getView(0, null, copies).findViewById(IdRes.curfewEditButton).performClick();
        save(editor(detail));

        List<ParcelableCurfew> copied = stored(JAMIE);
        assertEquals(1, copied.size());
        assertEquals("1,2,3,4,7", copied.get(0).getDays());
        // Copying to Jamie must leave Sam with just the one curfew.
        assertEquals(1, stored(SAM).size());
    }

    @Test
    public void editedCurfewIsStoredThenDeleted() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        SubscriberDetailJobsTest.row(detail, "School nights").findViewById(IdRes.curfewEditButton).performClick();
        CurfewEditActivity editor = editor(detail);
        ((EditText) editor.findViewById(IdRes.curfew_name)).setText("Weeknights");
        ((CheckBox) editor.findViewById(IdRes.curfew_restrict_telephony)).setChecked(false);
        save(editor);
        // get(0) relies on Sam having a single stored curfew, the one just edited.
        ParcelableCurfew edited = stored(SAM).get(0);
        assertEquals("Weeknights", edited.getName());
        assertFalse(edited.isRestrictTelephony());

        // A second editor is started by hand with the SUBSCRIBER extra the detail received, the
        // edited curfew and OPERATION_EDIT, so the delete acts on the stored version. The cast
        // selects the putExtra(String, Parcelable) overload.
        Intent again = new Intent(app, CurfewEditActivity.class).putExtra("SUBSCRIBER", (android.os.Parcelable) detail.getIntent().getParcelableExtra("SUBSCRIBER"))
                .putExtra("CURFEW", edited).putExtra("OPERATION", "OPERATION_EDIT");
        editor = Robolectric.buildActivity(CurfewEditActivity.class, again).setup().get();
        // Delete, then the confirmation dialog's second button. The editor finishes once the
        // delete completes.
        editor.findViewById(IdRes.curfew_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_second_button).performClick();
        final CurfewEditActivity deleting = editor;
        SubscriberDetailJobsTest.waitFor(deleting::isFinishing);
        assertTrue(stored(SAM).isEmpty());
    }

    @Test
    public void aTimePickerShownAcrossARotationSetsTheTime() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        SubscriberDetailJobsTest.row(detail, "School nights").findViewById(IdRes.curfewEditButton).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        ActivityController<CurfewEditActivity> controller = Robolectric.buildActivity(CurfewEditActivity.class, next).setup();
        // Clicking the start time shows the picker fragment tagged "timePicker". The recreate then
        // rebuilds the editor, and the fragment manager restores that fragment.
        controller.get().findViewById(IdRes.curfew_start_time).performClick();
        controller.recreate();
        CurfewEditActivity editor = controller.get();
        ((CurfewTimePickerFragment) editor.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 20, 30);
        assertEquals(editor.schedule.getStartDisplay(), ((TextView) editor.findViewById(IdRes.curfew_start_time)).getText().toString());
        // hourOf on the schedule's start must give 20, the hour passed above. The field's text
        // must equal the schedule's own start display.
        assertEquals(20, CurfewSchedule.hourOf(editor.schedule.getStart()));
    }

    @Test
    public void internetRestrictionChosenOnItsScreenIsStored() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        SubscriberDetailJobsTest.row(detail, "School nights").findViewById(IdRes.curfewEditButton).performClick();
        CurfewEditActivity editor = editor(detail);
        ((RadioButton) editor.findViewById(IdRes.curfew_radio_internet)).performClick();
        editor.findViewById(IdRes.curfew_internet_button).performClick();
        // The editor's request is recorded, not run. The same request intent is passed to
        // receiveResult, so the editor can match the result to its request.
        Intent request = shadowOf(editor).getNextStartedActivity();
        CurfewRestrictInternetEditActivity internet = Robolectric.buildActivity(CurfewRestrictInternetEditActivity.class, request).setup().get();
        ((RadioButton) internet.findViewById(R.id.internet_restrictions_wifi_only)).performClick();
        internet.findViewById(R.id.save_button).performClick();
        // Save on the sub-screen sets its result and finishes it. That result intent is then
        // delivered to the editor by hand.
        assertTrue(internet.isFinishing());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(internet).getResultIntent());
        save(editor);

        ParcelableCurfew stored = stored(SAM).get(0);
        assertEquals(ParcelableCurfew.AppRestrictionType.RESTRICT_INTERNET, stored.getAppRestrictionType());
        assertTrue(stored.isRestrictWifiData());
        // The Wi-Fi-only choice must be stored as Wi-Fi data restricted and mobile data left open,
        // under the internet restriction type.
        assertFalse(stored.isRestrictMobileData());
    }

    @Test
    public void approvedContactAddedOnItsScreenIsStored() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        SubscriberDetailJobsTest.row(detail, "School nights").findViewById(IdRes.curfewEditButton).performClick();
        CurfewEditActivity editor = editor(detail);
        editor.findViewById(IdRes.curfew_contacts_button).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        CurfewContactsEditActivity contacts = Robolectric.buildActivity(CurfewContactsEditActivity.class, request).setup().get();
        // The stored curfew starts with one approved contact.
        assertEquals(1, contacts.contactsList.getAdapter().getCount());

        contacts.findViewById(R.id.add_contact_button).performClick();
        // The idle lets the add dialog appear before it is fetched as the latest dialog.
        TestApp.idle(100);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_contact_name)).setText("Grandma");
        ((EditText) add.findViewById(R.id.add_contact_number)).setText("5550100009");
        ((CheckBox) add.findViewById(R.id.add_contact_voice)).setChecked(true);
        // The positive button adds Grandma with voice allowed, and the list must then hold two
        // contacts.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertEquals(2, contacts.contactsList.getAdapter().getCount());
        contacts.findViewById(R.id.save_button).performClick();
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        save(editor);

        List<String> names = new ArrayList<String>();
        for (ParcelableContactInfo contact : stored(SAM).get(0).getAllowedContacts()) {
            names.add(contact.getContactName());
        }
        // The existing contact comes first and the new one is appended after it.
        assertEquals(Arrays.asList("Alex", "Grandma"), names);
    }

    @Test
    public void appListShowsTheLinesReportedAppsAndReturnsTheChoice() throws Exception {
        SubscriberDetailActivity detail = SubscriberDetailJobsTest.openDetail("Sam");
        SubscriberDetailJobsTest.row(detail, "School nights").findViewById(IdRes.curfewEditButton).performClick();
        CurfewEditActivity editor = editor(detail);
        editor.findViewById(IdRes.curfew_apps_button).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        CurfewApplicationEditActivity apps = Robolectric.buildActivity(CurfewApplicationEditActivity.class, next).setup().get();

        ListView list = (ListView) apps.findViewById(IdRes.app_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ParcelableAppInfo) list.getAdapter().getItem(i)).getDisplayName());
        }
        // The list must hold exactly these three apps, in this order, read from the adapter's
        // items.
        assertEquals(Arrays.asList("Games", "Maps", "Music"), names);

        apps.findViewById(IdRes.select_all_button).performClick();
        apps.findViewById(IdRes.ok_button).performClick();
        // Select all and then OK set a result intent. Its CURFEW extra must carry all three apps
        // as allowed.
        ParcelableCurfew result = shadowOf(apps).getResultIntent().getParcelableExtra("CURFEW");
        assertEquals(3, result.getAllowedApps().size());
    }

    @Test
    public void curfewInForceOnThisLineShowsTheNotificationAndTheLauncher() throws Exception {
        // Start and end are 3,600,000 ms (one hour) before and after now, formatted as HH:mm, so
        // the curfew is in force when the test runs. Days "1,2,3,4,5,6,7" cover every day, and
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        ParcelableCurfew curfew = new ParcelableCurfew();
        curfew.setId("now");
        curfew.setName("Now");
        curfew.setEnabled(true);
        curfew.setDays("1,2,3,4,5,6,7");
        curfew.setStartTime(hhmm.format(new Date(now - 3600000L)));
        curfew.setEndTime(hhmm.format(new Date(now + 3600000L)));
        curfew.setAppRestrictionType(ParcelableCurfew.AppRestrictionType.RESTRICT_APP);
        ParcelableAppInfo maps = new ParcelableAppInfo();
        maps.setDisplayName("Maps");
        maps.setPackageName("com.example.maps");
        // Maps is the only allowed app, so the launcher grid must show exactly that one shortcut.
        curfew.setAllowedApps(new ArrayList<ParcelableAppInfo>(Arrays.asList(maps)));
        curfew.setAllowedContacts(new ArrayList<ParcelableContactInfo>());

        // The curfew is written for ALEX through the service rather than through a screen. The
        // test then waits for the launcher that enforcement starts.
        service.editCurfew(ALEX, curfew);
        Intent launcher = null;
        for (int i = 0; i < 400 && launcher == null; i++) {
            TestApp.idle(50);
            // Polls the application's shadow up to 400 times, 50 ms apart, for a started activity.
            launcher = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CurfewLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // The launcher component must also be switched to enabled in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CurfewLauncherActivity.class)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted while the curfew is in force.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        CurfewLauncherActivity activity = Robolectric.buildActivity(CurfewLauncherActivity.class, launcher).setup().get();
        GridView grid = (GridView) activity.findViewById(com.brametor.android.core.R.id.parentalcontrols_shortcuts);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Maps", ((ParcelableShortcut) grid.getAdapter().getItem(0)).getLauncherDisplayName());
    }
}
