/*
 * Robolectric tests of the help screens: the Help2Activity preference hub, the FAQ web page, the
 * about list, the contact entries, a failed support ticket, and the network info dialog with its
 * log upload. A preference is clicked through click, which passes a list position to the screen's
 * onItemClick and then reads the next started activity from the shadow. A preference key must
 * therefore first be turned into a position by indexOf. Tests that use the backend start a
 * BackendServer and stop it in finally, so a failed assertion does not leave it running.
 */
package com.brametor.android.core.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.brametor.android.core.ui.error.UIErrorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The help hub and its entries: FAQ, support ticket, about, contact. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test stands for a new app process.
        TestApp.resetSingletons();
    }

    /**
     * Searches only the top-level preferences, in order, and returns -1 when no entry has the key.
     */
    private static int indexOf(PreferenceScreen screen, String key) {
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the class name of the activity the click started, or null when the click started no
     * activity.
     */
    private static String clickAndGetNext(Help2Activity activity, String key) {
        Intent next = click(activity, indexOf(activity.getPreferenceScreen(), key));
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Intent click(ItsOnPreferenceActivity activity, int index) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The index is passed as the position, with a null view and an id of 0; a -1 from indexOf
        // is passed through unchanged.
        activity.getPreferenceScreen().onItemClick(list, null, index, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hubOpensItsEntriesAndHidesDisconnectOnTheDevice() throws Exception {
        TestApp.bindService();
        Help2Activity activity = Robolectric.buildActivity(Help2Activity.class).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Disconnect and debugOptions must be absent from the hub, while Reprogram stays.
        assertNull(screen.findPreference("Disconnect"));
        assertNull(screen.findPreference("debugOptions"));
        assertNotNull(screen.findPreference("Reprogram"));

        // getNextStartedActivity consumes each intent, so each call sees only the activity started
        // by its own click.
        assertEquals(FAQActivity.class.getName(), clickAndGetNext(activity, "faq"));
        assertEquals(CreateSupportTicketActivity.class.getName(), clickAndGetNext(activity, "contactUs"));
        assertEquals(AboutActivity.class.getName(), clickAndGetNext(activity, "about"));
        assertEquals(ContactActivity.class.getName(), clickAndGetNext(activity, "contact"));
    }

    @Test
    public void faqLoadsTheLocalPage() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(IdRes.faqWebView);
        // The check reads the last URL recorded by the WebView's shadow, which must be the bundled
        // faq.html asset.
        assertEquals("file:///android_asset/faq.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutListsTheLegalEntriesWithoutLicenses() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        assertNull(screen.findPreference("Licenses"));
        Preference version = screen.findPreference("SoftwareVersion");
        // Only the presence of a summary on the version entry is checked, not its value.
        assertNotNull(version.getSummary());
        assertNotNull(screen.findPreference("Tos"));
        assertNotNull(screen.findPreference("Eula"));
    }

    @Test
    public void aboutWebsiteOpensTheSite() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Website is found by key, and its click must produce an ACTION_VIEW intent whose data is
        // the site address.
        Intent site = click(activity, indexOf(activity.getPreferenceScreen(), "Website"));
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.example.com", site.getDataString());
    }

    @Test
    public void contactEntriesCallTextAndMailCustomerService() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Contact entries are clicked by position: 0 gives a tel: intent, 1 an smsto: intent, and
        // 2 an email whose first EXTRA_EMAIL recipient is checked.
        assertEquals("tel:555-0100", click(activity, 0).getDataString());
        assertEquals("smsto:555-0101", click(activity, 1).getDataString());
        assertEquals("support@example.com", click(activity, 2).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void ticketThatCannotBeSentOpensTheError() throws Exception {
        CreateSupportTicketActivity activity = Robolectric.buildActivity(CreateSupportTicketActivity.class).setup().get();
        // No backend is started in this test, so the ticket cannot be sent; the task gets a byte
        // argument of 0 and three strings.
        new SendTicketTask(activity, (byte) 0).execute("Billing", "alex.morgan@example.com", "My bill is wrong");
        Intent next = null;
        // Polls up to 400 times, calling TestApp.idle(30) between checks, because the error screen
        // is started from the task's asynchronous work.
        for (int i = 0; i < 400 && next == null; i++) {
            TestApp.idle(30);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(UIErrorActivity.class.getName(), next.getComponent().getClassName());
        ParcelableError error = next.getParcelableExtra("UI_ERROR_PARCELABLE");
        // The error activity must receive SEND_TICKET_FAILED under the UI_ERROR_PARCELABLE key.
        assertEquals(ParcelableError.Type.SEND_TICKET_FAILED, error.getType());
    }

    @Test
    public void networkInfoShowsTheSignedInLineAndReloadSendsTheLogs() throws Exception {
        BackendServer backend = TestApp.startBackend();
        try {
            IItsOnService service = TestApp.signIn();
            Help2Activity activity = Robolectric.buildActivity(Help2Activity.class).setup().get();
            clickAndGetNext(activity, "NetworkInfo");
            AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
            // The info dialog must show the subscriber id of the line signed in by
            // TestApp.signIn().
            assertEquals("310260000000001", ((TextView) info.findViewById(IdRes.device_info_subscriber_id)).getText().toString());

            // Menu Reload, then OK: the lines handed to the service's log go to the server.
            service.log("Help opened");
            // Reload opens a confirmation dialog, and its positive button starts sending the logs.
            activity.onOptionsItemSelected(new RoboMenuItem(IdRes.menuReload));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until the backend has received any log line, for at most 400 rounds of
            // idle(30), then checks that the line logged above is among them.
            for (int i = 0; i < 400 && backend.getLogLines().isEmpty(); i++) {
                TestApp.idle(30);
            }
            assertTrue(backend.getLogLines().contains("Help opened"));
        } finally {
            backend.stop();
        }
    }
}
