/*
 * Starts InitActivity under Robolectric with a chosen boolean extra, checks which dialog title is
 * showing, if any, and then checks the intents its help and reconnect buttons start. Before each
 * test, setUp takes the Robolectric application and calls TestApp.bindService. The start helper
 * builds the intent and runs the activity through setup, and dialogTitle reads the title view of
 * the latest dialog.
 */
package com.brametor.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.oobe.OOBEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reconnect screen: the dialog its extras ask for, Reconnect into OOBE, Help to the help page. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This runs before every start call, so each activity in a test is created after the bind.
        TestApp.bindService();
    }

    private InitActivity start(String extra) {
        Intent intent = new Intent(app, InitActivity.class);
        // A null extra leaves the intent bare, which is the case where no dialog may appear.
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        return Robolectric.buildActivity(InitActivity.class, intent).setup().get();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one is dismissed or
        // hidden, so a dialog dismissed after an earlier start never counts as showing.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(IdRes.dialogTitle)).getText().toString();
    }

    @Test
    public void extrasAskForTheTimeoutOrInitErrorDialog() {
        start("show_timedout_popup");
        assertEquals(app.getString(StringRes.timed_out_title), dialogTitle());
        // getLatestDialog keeps returning this dialog, so without this dismissal the null checks
        // later in this test would read its title instead.
        ShadowDialog.getLatestDialog().dismiss();

        start("INIT_ERROR");
        assertEquals(app.getString(StringRes.init_error_title), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        start(null);
        assertEquals(null, dialogTitle());

        // a changed email is told by a toast, and it keeps the timeout dialog away
        Intent intent = new Intent(app, InitActivity.class).putExtra("show_timedout_popup", true).putExtra("email_changed", true);
        // Built directly rather than through start, because start puts only one extra on the
        // intent.
        Robolectric.buildActivity(InitActivity.class, intent).setup();
        assertEquals(null, dialogTitle());
        assertEquals(app.getString(StringRes.email_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectOpensOobeAndHelpOpensTheHelpPage() {
        InitActivity activity = start(null);
        activity.findViewById(IdRes.help_button).performClick();
        // Each getNextStartedActivity call takes one queued intent, so the help intent is read
        // here and the reconnect intent after the next click.
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(app.getString(StringRes.help_url), help.getDataString());

        activity.findViewById(IdRes.reconnect_button).performClick();
        Intent reconnect = shadowOf(app).getNextStartedActivity();
        assertEquals(OOBEActivity.class.getName(), reconnect.getComponent().getClassName());
        assertTrue(reconnect.getBooleanExtra("force2Reconnect", false));
        assertTrue(activity.isFinishing());
    }
}
