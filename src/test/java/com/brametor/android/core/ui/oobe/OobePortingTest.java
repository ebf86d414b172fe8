/*
 * Robolectric tests of number porting and new-number activation after the join step of onboarding,
 * and of the screens and alarm that porting broadcasts trigger. setUp starts the backend, signs
 * in, gives the phone its own number through the telephony shadow and loads UI assets. Tests drive
 * OOBEActivity, or NumberPortingActivity when started from a subscriber's detail, with navigate
 * and the primary button, waiting on OobeCreateAccountTest.waitFor at each step. openPortingForm
 * seeds porting details through the service so the form opens filled in. confirmAndStart goes
 * through the confirmation and its alert, then checks the result text, the stored number and that
 * a line holds PORTED.
 */
package com.brametor.android.core.ui.oobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.MenuRowItem;
import com.brametor.android.core.ui.porting.MdnHelper;
import com.brametor.android.core.ui.porting.PortingCompleteActivity;
import com.brametor.android.core.ui.porting.SCRTNDialog;
import com.brametor.android.core.ui.porting.UpdatePhoneActivity;
import com.brametor.android.core.ui.subscriber.SubscriberDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** After the join: porting a number in, a new number in a ZIP code, and the screens after a port. */
@RunWith(RobolectricTestRunner.class)
public class OobePortingTest {

    /**
     * The number being ported. The completion screen is expected to show it in dashed form as
     * "312-555-0177".
     */
    private static final String PORTED = "3125550177";

    private BackendServer backend;
    private Application app;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        app = RuntimeEnvironment.getApplication();
        service = TestApp.signIn();
        // The device's own number, as the phone reports it.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number("4155550123");
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static OOBEActivity start(Class<? extends OOBEActivity> type) throws Exception {
        // Builds an explicit intent for the given type and delegates to the overload that takes an
        // intent.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static OOBEActivity start(Class<? extends OOBEActivity> type, Intent intent) throws Exception {
        OOBEActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The 300 ms idle lets the first step's queued work run before the caller acts on the
        // screen.
        TestApp.idle(300);
        return activity;
    }

    private static void type(OOBEActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The account holds the number to port (given at sign-up); the transfer choice "port" opens the
     * form filled with what the service answered, and the user completes it.
     */
    private OOBEActivity openPortingForm(Class<? extends OOBEActivity> type, String pin) throws Exception {
        return openPortingForm(type, new Intent(app, type), pin);
    }

    private OOBEActivity openPortingForm(Class<? extends OOBEActivity> type, Intent intent, String pin) throws Exception {
        // The details are stored through the service before the activity starts, so the form can
        // be filled from them. Carrier id 2 must then show as the spinner's selected carrier.
        ParcelablePortingInformation given = new ParcelablePortingInformation();
        given.setPhoneNumber(PORTED);
        given.setCarrierId(2L);
        given.setAccountNumber("88001234");
        given.setPin("1234");
        service.addUpdatePortInfo(given);
        // The 500 ms idle lets the update reach the backend before the screen asks for it.
        TestApp.idle(500);

        OOBEActivity activity = start(type, intent);
        activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
        activity.findViewById(IdRes.transfer_option_radio).performClick();
        // With details on file, the transfer goes straight to NUMBER_PORTING. portANumberInOobe,
        // which has none, stops at NUMBER_PORTING_YESNO first.
        activity.getPrimaryButton().performClick();
        assertEquals(OobeStep.NUMBER_PORTING, activity.getSelectedTag());
        // 1500 ms for the form to be filled from the service's answer before its fields are read.
        TestApp.idle(1500);
        assertEquals(PORTED, ((TextView) activity.findViewById(IdRes.porting_phone_number)).getText().toString());
        Spinner carriers = (Spinner) activity.findViewById(IdRes.carrier_spinner);
        assertEquals("Bluebird Wireless", carriers.getSelectedItem());

        // The caller's PIN replaces the seeded "1234", which lets portingPinRules enter PINs that
        // are refused.
        fillIn(activity, pin);
        return activity;
    }

    private static void fillIn(OOBEActivity activity, String pin) {
        type(activity, IdRes.porting_first_name, "Alex");
        type(activity, IdRes.porting_last_name, "Morgan");
        type(activity, IdRes.porting_street_address, "12 Harbor Street");
        type(activity, IdRes.porting_city, "Springfield");
        type(activity, IdRes.porting_state, "IL");
        type(activity, IdRes.porting_zip, "62701");
        type(activity, IdRes.porting_pin, pin);
    }

    private static android.widget.ListView findList(android.view.View view) {
        // Searches depth first, the view itself included, and returns the first ListView it finds,
        // or null when there is none.
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Address check, confirm, start: the result screen says the port started, and the line takes the number. */
    private void confirmAndStart(OOBEActivity activity) throws Exception {
        // The first click runs the address check and moves to confirmation. The second opens an
        // alert whose positive button starts the port.
        activity.getPrimaryButton().performClick();
        OobeCreateAccountTest.waitFor(activity, OobeStep.NUMBER_PORTING_CONFIRMATION);
        activity.getPrimaryButton().performClick();
        TestApp.idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OobeCreateAccountTest.waitFor(activity, OobeStep.NUMBER_PORTING_RESULT);
        assertEquals(activity.getString(com.brametor.android.core.R.string.porting_result_message),
                ((TextView) activity.findViewById(IdRes.portingResultText)).getText().toString());
        // Onboarding goes on from its result; a line's "Port number" screen closes.
        assertEquals(activity.getString(activity instanceof NumberPortingActivity ? StringRes.porting_error_button
                : StringRes.porting_done_button), activity.getPrimaryButton().getText().toString());
        // After a successful start the stored number is the ported one. portingPinRules checks
        // that it stays null when the port is refused.
        assertEquals(PORTED, MdnHelper.getStoredMdn(app));
        service.fetchSubscribers();
        TestApp.idle(1000);
        // The subscribers are fetched again before this check. The loop ORs over every line, so it
        // passes if any line holds the ported number.
        boolean ported = false;
        for (ParcelableSubscriber line : service.getSubscribers()) {
            ported |= PORTED.equals(line.getCallNumber());
        }
        assertTrue("a line holds the ported number", ported);
    }

    /**
     * Porting inside onboarding, after the join, with no porting details yet: the user is asked
     * whether to port, "yes" keeps the form open, and the port starts from what the user typed.
     */
    @Test
    public void portANumberInOobe() throws Exception {
        OOBEActivity activity = start(OOBEActivity.class);
        activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
        activity.findViewById(IdRes.transfer_option_radio).performClick();
        activity.getPrimaryButton().performClick();
        // With no porting details on file the transfer asks yes or no, and the primary button
        // answers yes.
        OobeCreateAccountTest.waitFor(activity, OobeStep.NUMBER_PORTING_YESNO);
        activity.getPrimaryButton().performClick();
        TestApp.idle(1500);
        assertEquals(OobeStep.NUMBER_PORTING, activity.getSelectedTag());
        type(activity, IdRes.porting_phone_number, PORTED);
        type(activity, IdRes.porting_account_number, "88001234");
        ((Spinner) activity.findViewById(IdRes.carrier_spinner)).setSelection(2);
        fillIn(activity, "4321");
        confirmAndStart(activity);
    }

    /** A phone that reports no number of its own still offers the transfer and asks whether to port. */
    @Test
    public void aPhoneWithoutItsOwnNumberIsAskedWhetherToPort() throws Exception {
        // With no number reported by the phone, the flow must still reach the yes-or-no step.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number(null);
        OOBEActivity activity = start(OOBEActivity.class);
        activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
        activity.findViewById(IdRes.transfer_option_radio).performClick();
        activity.getPrimaryButton().performClick();
        OobeCreateAccountTest.waitFor(activity, OobeStep.NUMBER_PORTING_YESNO);
    }

    /** Porting later, from a subscriber's detail, runs the same steps in NumberPortingActivity. */
    @Test
    public void portANumberFromSubscriberDetail() throws Exception {
        ParcelableSubscriber self = null;
        // Takes the line marked as self; if several are marked, the last one wins.
        for (ParcelableSubscriber line : service.getSubscribers()) {
            if (line.isSelf()) {
                self = line;
            }
        }
        Intent detail = new Intent(app, SubscriberDetailActivity.class).putExtra("SUBSCRIBER", self);
        SubscriberDetailActivity subscriberDetail = Robolectric.buildActivity(SubscriberDetailActivity.class, detail).setup().get();
        TestApp.idle(300);
        // The "port number" row of the detail's menu (below the fold of the list).
        android.widget.ListAdapter menu = findList(subscriberDetail.getWindow().getDecorView()).getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItem(i);
            if (item instanceof MenuRowItem && subscriberDetail.getString(StringRes.portNumberAction).equals(((MenuRowItem) item).getActionText())) {
                ((MenuRowItem) item).getActionListener().onClick(null);
            }
        }
        // The started intent is read from the application's shadow and handed to openPortingForm,
        // which builds NumberPortingActivity from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NumberPortingActivity.class.getName(), started.getComponent().getClassName());
        confirmAndStart(openPortingForm(NumberPortingActivity.class, started, "4321"));
    }

    /** A PIN with letters is refused on the device; one the carrier refuses shows the service's reason. */
    @Test
    public void portingPinRules() throws Exception {
        // "12ab" contains letters, so the device refuses it. The step stays NUMBER_PORTING and the
        // invalid-PIN alert is shown.
        OOBEActivity activity = openPortingForm(OOBEActivity.class, "12ab");
        activity.getPrimaryButton().performClick();
        TestApp.idle(300);
        assertEquals(OobeStep.NUMBER_PORTING, activity.getSelectedTag());
        assertEquals(activity.getString(com.brametor.android.core.R.string.oobe_invalid_pin_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // "12" is all digits, so it passes the device check, but it has only two digits. The
        // carrier's 4-to-10-digit rule refuses it after confirmation, so the step stays on
        // confirmation.
        type(activity, IdRes.porting_pin, "12");
        activity.getPrimaryButton().performClick();
        OobeCreateAccountTest.waitFor(activity, OobeStep.NUMBER_PORTING_CONFIRMATION);
        activity.getPrimaryButton().performClick();
        TestApp.idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(1000);
        assertEquals(OobeStep.NUMBER_PORTING_CONFIRMATION, activity.getSelectedTag());
        Dialog errors = ShadowDialog.getLatestDialog();
        // The error dialog's texts are flattened with OobeCreateAccountTest.texts to find the
        // service's reason.
        assertTrue(OobeCreateAccountTest.texts(errors.getWindow().getDecorView()).contains("The PIN must have 4 to 10 digits"));
        // A refused port must leave no stored number.
        assertNull(MdnHelper.getStoredMdn(app));
    }

    /** A new number in the account's ZIP code: the service answers complete with the number the page shows. */
    @Test
    public void newNumberInZip() throws Exception {
        OOBEActivity activity = start(OOBEActivity.class);
        activity.navigate(OobeStep.ACCOUNT_JOIN_NEW_NUMBER, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Navigating to the new-number step opens a dialog, and its OK button is found and clicked
        // by its text.
        OobeCreateAccountTest.click(ask.getWindow().getDecorView(), activity.getString(StringRes.button_ok));
        TestApp.idle(1000);
        assertEquals(activity.getString(StringRes.activate_in_zip_complete),
                ((TextView) activity.findViewById(IdRes.activate_in_zip_text)).getText().toString());
        service.fetchSubscribers();
        TestApp.idle(1000);
        // The seeded contact address is in 62701, served by area code 217; the page shows the number.
        String shown = ((TextView) activity.findViewById(IdRes.new_number_value)).getText().toString().replace("-", "");
        boolean added = false;
        for (ParcelableSubscriber line : service.getSubscribers()) {
            // A line passes only if its number starts with 217 and equals the number on the page.
            added |= line.getCallNumber().startsWith("217") && line.getCallNumber().equals(shown);
        }
        assertTrue("a line holds the new number shown: " + shown, added);
    }

    /** The porting broadcasts open their screens (the completion screen shows the new number) or schedule the check. */
    @Test
    public void afterPortingScreens() throws Exception {
        // The phone's own number is set to the ported number, so the completion screen shows it in
        // dashed form.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number(PORTED);
        app.sendBroadcast(new Intent("com.brametor.android.INTENT_PORTING_DONE_DIALOG"));
        // Each broadcast is handled on the looper. The idle lets the receiver start its screen,
        // which is then read from the application's shadow.
        TestApp.idle(200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PortingCompleteActivity.class.getName(), started.getComponent().getClassName());
        PortingCompleteActivity done = Robolectric.buildActivity(PortingCompleteActivity.class, started).setup().get();
        assertTrue(((TextView) done.findViewById(IdRes.title_text)).getText().toString().contains("312-555-0177"));

        app.sendBroadcast(new Intent("com.brametor.android.INTENT_DIAL_SCRTN_DIALOG"));
        TestApp.idle(200);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SCRTNDialog.class.getName(), started.getComponent().getClassName());
        // setup only checks that the SCRTNDialog can be built from the started intent.
        Robolectric.buildActivity(SCRTNDialog.class, started).setup();

        app.sendBroadcast(new Intent("com.brametor.android.INTENT_TRIGGER_PORTING_DIALOG"));
        TestApp.idle(200);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdatePhoneActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UpdatePhoneActivity> dialog = Robolectric.buildActivity(UpdatePhoneActivity.class, started).setup();
        // A later trigger of another type, delivered to the dialog on top, shows that type's texts.
        dialog.pause().newIntent(new Intent(started).putExtra("TRIGGER_PORTING_DIALOG_TYPE", "ACTIVATE_IN_ZIP")).resume();
        assertEquals(app.getString(StringRes.update_phone_subtitle_activate_in_zip),
                ((TextView) dialog.get().findViewById(IdRes.subtitle_text)).getText().toString());

        // The end of a profile session schedules the programming check five minutes later.
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent("android.intent.action.REQUEST_END_OMADM_SESSION_MSG"));
        TestApp.idle(200);
        long at = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs();
        // now is read before the broadcast, so the alarm must fall in [now + 300000, now +
        // 310000). That is five minutes, plus up to 10 s for the broadcast and the idle.
        assertTrue(at >= now + 300000 && at < now + 310000);
    }
}
