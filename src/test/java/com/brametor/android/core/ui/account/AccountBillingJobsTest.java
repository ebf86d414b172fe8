/*
 * Drives the account, billing and top-up screens under Robolectric against a backend started for
 * each test, with the service signed in and the shared connector bound before each test. Screens
 * are built with Robolectric.buildActivity, controls are found by IdRes ids and clicked, and
 * outcomes are read from the views, from the latest dialog, or back through the service interface.
 * Every asynchronous step is awaited by polling its condition with TestApp.idle for a bounded
 * number of rounds, so a step that never completes fails the assertion that follows the loop.
 * Private helpers share this pattern: filling and submitting the add-card form, finding a card's
 * mask, walking the password screens, and checking a password by signing in again.
 */
package com.brametor.android.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.password.ChooseLockPasswordActivity;
import com.brametor.android.core.ui.billing.ConfirmOrderCreditCardSelectionActivity;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyViewPager;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account and billing screens, opened signed in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountBillingJobsTest {

    private BackendServer backend;
    /**
     * The signed-in interface set in setUp; every test reads its results back through it.
     */
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        // Binds the app-wide connector; the idle that follows lets the binding and the first loads
        // settle before any activity is built.
        ItsOnServiceConnector.getInstance(RuntimeEnvironment.getApplication()).bind();
        TestApp.idle(1500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the text of the most recent dialog, failing if none has been shown. An older dialog
     * still counts, so callers read it straight after the click that should raise a new one.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(IdRes.dialogMessage)).getText().toString();
    }

    @Test
    public void hubOpensOnPaymentMethodsWithFourTabs() {
        AccountBillingActivity activity = Robolectric.buildActivity(AccountBillingActivity.class).setup().get();
        SwipeyViewPager pager = (SwipeyViewPager) activity.findViewById(IdRes.view_pager);
        // With no extras the pager has four pages and starts on index 2.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void editAccountRefusesAnEmptyNameAndSavesAValidForm() throws Exception {
        // The controller is kept so that the last part can pause, stop and resume the screen.
        ActivityController<AccountInformationActivity> c = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        AccountInformationActivity activity = c.get();
        ((EditText) activity.findViewById(IdRes.first_name)).setText("");
        activity.findViewById(IdRes.save_button).performClick();
        // An empty first name is refused with this dialog message.
        assertEquals(activity.getString(StringRes.first_name_required), dialogMessage());

        ((EditText) activity.findViewById(IdRes.first_name)).setText("Sam");
        ((EditText) activity.findViewById(IdRes.state)).setText("California");
        activity.findViewById(IdRes.save_button).performClick();
        // With the name filled in, a full state name is refused; the two-letter form below is
        // accepted.
        assertEquals(activity.getString(StringRes.invalidState), dialogMessage());

        ((EditText) activity.findViewById(IdRes.state)).setText("CA");
        activity.findViewById(IdRes.save_button).performClick();
        // The screen finishing marks an accepted save; up to 400 rounds of 50 ms.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(activity.isFinishing());
        // Read back through the service rather than from the form.
        assertEquals("Sam", service.getAccountInformation().getFirstName());

        // A name outside Latin-1 reaches the backend as typed.
        activity = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
        ((EditText) activity.findViewById(IdRes.first_name)).setText("\u0141ukasz");
        activity.findViewById(IdRes.save_button).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertEquals("\u0141ukasz", service.getAccountInformation().getFirstName());

        // A result that arrives while the screen is paused still closes it.
        c = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        activity = c.get();
        ((EditText) activity.findViewById(IdRes.first_name)).setText("Kim");
        activity.findViewById(IdRes.save_button).performClick();
        // Paused and stopped before the result comes in; the loop then waits for the service to
        // report the new name while the screen is stopped.
        c.pause().stop();
        for (int i = 0; i < 400 && !"Kim".equals(service.getAccountInformation().getFirstName()); i++) {
            TestApp.idle(50);
        }
        // Extra time for the result to reach the stopped screen before it is started again.
        TestApp.idle(300);
        c.start().resume();
        // The result that came in while stopped must close the screen once it is resumed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topUpRefusesThreeAndPassesTwentyToThePaymentScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBillingActivity.class);
        // Together these two extras open the hub on page 0 with the top-up form, as the assertion
        // below checks; the amount extra is the text 0.
        intent.putExtra("CREDIT_CARD_TOPUP_STATUS", true);
        intent.putExtra("CREDIT_CARD_TOPUP_AMOUNT", "0");
        AccountBillingActivity activity = Robolectric.buildActivity(AccountBillingActivity.class, intent).setup().get();
        assertEquals(0, ((SwipeyViewPager) activity.findViewById(IdRes.view_pager)).getCurrentItem());

        // Selects the credit-card row, so submit reads creditCardInput.
        activity.findViewById(IdRes.creditRow).performClick();
        ((EditText) activity.findViewById(IdRes.creditCardInput)).setText("3");
        activity.findViewById(IdRes.submit_button).performClick();
        // An amount of 3 is refused: status_text carries amountRangeError and statusLayout is made
        // visible.
        assertEquals(activity.getString(StringRes.amountRangeError),
                ((TextView) activity.findViewById(IdRes.status_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.statusLayout).getVisibility());

        ((EditText) activity.findViewById(IdRes.creditCardInput)).setText("20");
        activity.findViewById(IdRes.submit_button).performClick();
        // An amount of 20 passes and starts card selection, carrying the amount as typed in the
        // string extra ADJUSTMENT_ENTRY_KEY.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderCreditCardSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20", next.getStringExtra("ADJUSTMENT_ENTRY_KEY"));
    }

    @Test
    public void addCardRefusesAMissingNameThenStoresTheCardAndTheHubListsIt() throws Exception {
        AccountBillingActivity hub = Robolectric.buildActivity(AccountBillingActivity.class).setup().get();
        ListView others = (ListView) hub.findViewById(IdRes.advisable_card_list);
        // Waits until the other-cards adapter has at least one row; before a card is added, that
        // row is the empty row.
        for (int i = 0; i < 400 && others.getAdapter().getCount() == 0; i++) {
            TestApp.idle(50);
        }
        int before = service.getPaymentMethods().size();
        // Row 0 is built now, while it is still the empty row, so that it can be passed back as
        // the recycled view once the card exists.
        View emptyRow = others.getAdapter().getView(0, null, others);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCreditCardActivity.class).setAction("add");
        EditCreditCardActivity activity = Robolectric.buildActivity(EditCreditCardActivity.class, intent).setup().get();
        // Submitting the blank form first must raise the missing-name dialog.
        activity.findViewById(IdRes.fp).performClick();
        assertEquals(activity.getString(StringRes.error_name_on_card_missing), dialogMessage());

        // before was read ahead of the add, so exactly one more method is expected.
        assertCardStored(activity, "12", "2031", before);
        // The hub's other-cards list had only its empty row; it now shows the new card.
        TextView row = (TextView) others.getChildAt(0).findViewById(IdRes.payment_method_name);
        assertTrue(row.getText().toString().endsWith("1111"));
        // The list recycles its rows: the empty row it drew before is not taken for a card row.
        row = (TextView) others.getAdapter().getView(0, emptyRow, others).findViewById(IdRes.payment_method_name);
        assertTrue(row.getText().toString().endsWith("1111"));
    }

    /** Fills the add-card form with a valid card expiring in the given month, submits it, and waits for the card on file. */
    private void assertCardStored(EditCreditCardActivity activity, String month, String year, int before) throws Exception {
        // ids and values are parallel arrays: entry i is typed into field i, so both must keep the
        // same order and length.
        int[] ids = {IdRes.name_on_card_field, IdRes.card_number_field, IdRes.expiry_month_field, IdRes.expiry_year_field,
                IdRes.security_code_field, IdRes.street_address_field, IdRes.city_field, IdRes.state_field,
                IdRes.postal_code_field, IdRes.country_field};
        String[] values = {"Alex Morgan", "4111111111111111", month, year, "123", "1 Main St", "Springfield", "CA",
                "94105", "US"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(IdRes.fp).performClick();
        // Polls until the method count moves off before; the extra idle then gives the screen time
        // to finish after its result.
        for (int i = 0; i < 400 && service.getPaymentMethods().size() == before; i++) {
            TestApp.idle(50);
        }
        TestApp.idle(300);
        // Exactly one more method; a doubled add would fail here as well as a missing one.
        assertEquals(before + 1, service.getPaymentMethods().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardThatExpiresThisMonthIsStored() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCreditCardActivity.class).setAction("add");
        EditCreditCardActivity activity = Robolectric.buildActivity(EditCreditCardActivity.class, intent).setup().get();
        // Calendar.MONTH is zero-based, so 1 is added: MONTH 0 is typed as 1. With the current
        // year, the card expires in the current month.
        Calendar now = Calendar.getInstance();
        assertCardStored(activity, Integer.toString(now.get(Calendar.MONTH) + 1), Integer.toString(now.get(Calendar.YEAR)),
                service.getPaymentMethods().size());
    }

    /**
     * Returns the masked number of the credit card with this id, or null when no method has it;
     * methods without a credit card are skipped.
     */
    private static String mask(IItsOnService service, String id) throws Exception {
        for (ParcelablePaymentMethod m : service.getPaymentMethods()) {
            if (m.getCreditCard() != null && id.equals(m.getCreditCard().getId())) {
                return m.getCreditCard().getNumberMasked();
            }
        }
        return null;
    }

    @Test
    public void cardOnFileIsEditedKeepingItsMaskThenDeleted() throws Exception {
        AccountBillingActivity hub = Robolectric.buildActivity(AccountBillingActivity.class).setup().get();
        ListView cards = (ListView) hub.findViewById(IdRes.default_card_list);
        for (int i = 0; i < 400 && cards.getAdapter().getCount() == 0; i++) {
            TestApp.idle(50);
        }
        // Clicking row 0 starts the editor with action edit and the card as a parcelable extra;
        // next is reused below to open both the edit and the delete screens.
        cards.performItemClick(null, 0, 0);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals("edit", next.getAction());
        ParcelablePaymentMethod card = next.getParcelableExtra("CreditCard data");
        String id = card.getCreditCard().getId();
        // The mask is taken from the service before the edit, to compare with afterwards.
        String mask = mask(service, id);

        EditCreditCardActivity activity = Robolectric.buildActivity(EditCreditCardActivity.class, next).setup().get();
        // The number field holds the mask, not a full number.
        assertEquals(mask, ((EditText) activity.findViewById(IdRes.card_number_field)).getText().toString());
        ((EditText) activity.findViewById(IdRes.name_on_card_field)).setText("");
        activity.findViewById(IdRes.fp).performClick();
        assertEquals(activity.getString(StringRes.error_name_on_card_missing), dialogMessage());

        // A new name with the expiry and code; the number stays masked, and the backend keeps it.
        ((EditText) activity.findViewById(IdRes.name_on_card_field)).setText("A. Morgan");
        ((EditText) activity.findViewById(IdRes.expiry_month_field)).setText("12");
        ((EditText) activity.findViewById(IdRes.expiry_year_field)).setText("2031");
        ((EditText) activity.findViewById(IdRes.security_code_field)).setText("123");
        // Submitted with the number field still holding the mask.
        activity.findViewById(IdRes.fp).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(activity.isFinishing());
        TestApp.idle(300);
        // The edit must leave the stored mask unchanged.
        assertEquals(mask, mask(service, id));
        for (ParcelablePaymentMethod m : service.getPaymentMethods()) {
            // getCreditCard() is dereferenced with no null check, so every method on file is
            // expected to carry a credit card.
            if (id.equals(m.getCreditCard().getId())) {
                assertEquals("A. Morgan", m.getCreditCard().getNameOnCard());
            }
        }

        activity = Robolectric.buildActivity(EditCreditCardActivity.class, next).setup().get();
        activity.findViewById(IdRes.fu).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The card counts as deleted once mask finds no method with its id.
        for (int i = 0; i < 400 && mask(service, id) != null; i++) {
            TestApp.idle(50);
        }
        assertEquals(null, mask(service, id));
    }

    @Test
    public void automaticTopUpIsStoredAndShownBack() throws Exception {
        TopUpConfigActivity activity = Robolectric.buildActivity(TopUpConfigActivity.class).setup().get();
        // Children are addressed by position: child 1 is the RadioGroup of methods and children 2
        // and 3 are the text fields, so a change in the view's child order breaks these lookups.
        TopUpView view = (TopUpView) ((ViewGroup) activity.findViewById(IdRes.top_up_container)).getChildAt(0);
        RadioGroup methods = (RadioGroup) view.getChildAt(1);
        // Polls until the methods have been loaded as radio buttons.
        for (int i = 0; i < 400 && methods.getChildCount() == 0; i++) {
            TestApp.idle(50);
        }
        ((RadioButton) methods.getChildAt(0)).setChecked(true);
        ((EditText) view.getChildAt(2)).setText("25");
        ((EditText) view.getChildAt(3)).setText("5");
        activity.findViewById(IdRes.save_button).performClick();
        ParcelableTopUpConfiguration stored = null;
        // stored starts null, so the first round always fetches; polling stops once the stored
        // type is TOPUP_THRESHOLD.
        for (int i = 0; i < 400 && (stored == null || stored.getTopUpType() != ParcelableTopUpConfiguration.TOPUP_THRESHOLD); i++) {
            TestApp.idle(50);
            stored = service.fetchTopUpConfig();
        }
        assertEquals(ParcelableTopUpConfiguration.TOPUP_THRESHOLD, stored.getTopUpType());
        // The field may show two decimals, so .00 is stripped before comparing: 25.00 compares as
        // 25.
        assertEquals("25", ((EditText) view.getChildAt(2)).getText().toString().replace(".00", ""));
    }

    /** The next password screen started (the hub opened without a sign-in may have queued its own notice first). */
    private static ChooseLockPasswordActivity nextPasswordScreen(Activity hub, boolean query) throws Exception {
        // Intents for other activities are dropped. If no password screen starts within 400
        // rounds, started stays null and the assertion below throws.
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            TestApp.idle(50);
            started = shadowOf(hub).getNextStartedActivity();
            if (started != null && !ChooseLockPasswordActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = null;
            }
        }
        // The default is the opposite of query, so a missing extra fails either way; for example,
        // with query true and no extra the value read is false.
        assertEquals(query, started.getBooleanExtra("PASSWORD_QUERY_SHOW_QUERY", !query));
        return Robolectric.buildActivity(ChooseLockPasswordActivity.class, started).setup().get();
    }

    private static void enter(ChooseLockPasswordActivity screen, String password) {
        ((EditText) screen.findViewById(IdRes.password_entry)).setText(password);
        // Each call types and submits once; the new-password screen is entered twice, the second
        // time as its confirmation.
        screen.findViewById(IdRes.next_button).performClick();
    }

    /** Signed out, the service's account access with the password succeeds: the backend takes it. */
    private boolean backendTakes(String password) throws Exception {
        ParcelableAuthenticationData data = new ParcelableAuthenticationData();
        data.setRequestType(ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
        // Signing out first means a successful account access can only come from this password.
        service.signOut();
        service.sendPasswordEntryResult(data, password, false);
        // Up to 100 rounds of 30 ms, a 3-second ceiling, shorter than the other waits.
        for (int i = 0; i < 100 && !service.isSignedIn(); i++) {
            TestApp.idle(30);
        }
        return service.isSignedIn();
    }

    /** Account tab, Change password: the current password is asked for (through the manifest's PASSWORD_QUERY receiver). */
    private static AccountBillingActivity changePassword() throws Exception {
        AccountBillingActivity hub = Robolectric.buildActivity(AccountBillingActivity.class).setup().get();
        ((SwipeyViewPager) hub.findViewById(IdRes.view_pager)).setCurrentItem(3);
        TextView first = null;
        for (int i = 0; i < 400 && (first == null || first.getText().length() == 0); i++) {
            TestApp.idle(50);
            first = (TextView) hub.findViewById(IdRes.first_name_value);
        }
        // The account page must show the signed-in account's first name before the button is
        // pressed.
        assertEquals("Alex", first.getText().toString());
        hub.findViewById(IdRes.change_password_button).performClick();
        return hub;
    }

    @Test
    public void accountTabShowsTheAccountAndChangesThePassword() throws Exception {
        AccountBillingActivity hub = changePassword();
        // The first screen is the current-password query, with PASSWORD_QUERY_SHOW_QUERY set to
        // true.
        enter(nextPasswordScreen(hub, true), TestApp.PASSWORD);
        // Then the new password, entered twice; the host hands the result back to the hub.
        ChooseLockPasswordActivity entry = nextPasswordScreen(hub, false);
        enter(entry, "NewSecret9");
        enter(entry, "NewSecret9");
        assertTrue(entry.isFinishing());
        // The entry screen's result is handed to the hub by hand, with the entry's own intent as
        // the request.
        shadowOf(hub).receiveResult(entry.getIntent(), Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        TestApp.idle(1500);
        assertTrue(backendTakes("NewSecret9"));
    }

    @Test
    public void aPasswordChangeTheBackendRefusesLeavesLaterRequestsRunning() throws Exception {
        ParcelableAuthenticationData data = new ParcelableAuthenticationData();
        data.setRequestType(ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD);
        // The password abc is sent as a new password and the backend is expected to refuse it; a
        // sign-in with the original password afterwards must still succeed.
        service.sendPasswordEntryResult(data, "abc", false);
        TestApp.idle(1500);
        assertTrue(backendTakes(TestApp.PASSWORD));
    }

    @Test
    public void aPasswordChangeAfterAWrongCurrentPasswordReachesTheBackend() throws Exception {
        AccountBillingActivity hub = changePassword();
        // A wrong current password is followed by a second query screen, where the right one is
        // entered.
        enter(nextPasswordScreen(hub, true), "Wrong999");
        enter(nextPasswordScreen(hub, true), TestApp.PASSWORD);
        // Asked again by the service's query: no screen waits for this one's result.
        ChooseLockPasswordActivity entry = nextPasswordScreen(hub, false);
        enter(entry, "NewSecret9");
        enter(entry, "NewSecret9");
        // Unlike the test above, no result is handed to the hub; the new password must reach the
        // backend through the service alone.
        TestApp.idle(1500);
        assertTrue(backendTakes("NewSecret9"));
    }

    @Test
    public void cashCardTopUpRaisesTheBalanceAndAnUnknownCardIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBillingActivity.class);
        intent.putExtra("CREDIT_CARD_TOPUP_STATUS", true);
        intent.putExtra("CREDIT_CARD_TOPUP_AMOUNT", "0");
        AccountBillingActivity activity = Robolectric.buildActivity(AccountBillingActivity.class, intent).setup().get();
        TextView status = (TextView) activity.findViewById(IdRes.status_text);
        String before = status.getText().toString();
        // Selects the cash-card row, so submit reads cashCardInput.
        activity.findViewById(IdRes.cashRow).performClick();
        ((EditText) activity.findViewById(IdRes.cashCardInput)).setText("4000000000000000");
        activity.findViewById(IdRes.submit_button).performClick();
        // Waits for status_text to change from its first text; the refusal message is then
        // compared literally.
        for (int i = 0; i < 400 && before.equals(status.getText().toString()); i++) {
            TestApp.idle(50);
        }
        assertEquals("Unknown cash card", status.getText().toString());

        ((EditText) activity.findViewById(IdRes.cashCardInput)).setText("4000111122223333");
        activity.findViewById(IdRes.submit_button).performClick();
        // The success text is topupBalanceFormat filled with $20.00, the amount this card is
        // expected to add.
        String added = activity.getString(StringRes.topupBalanceFormat, "$20.00");
        for (int i = 0; i < 400 && !added.equals(status.getText().toString()); i++) {
            TestApp.idle(50);
        }
        assertEquals(added, status.getText().toString());
        // Asks the service to refetch account status, then polls for the new balance. compareTo is
        // used because BigDecimal.equals also compares scale, so 62.5 would not equal 62.50.
        service.fetchAccountStatus();
        for (int i = 0; i < 400 && service.getAccountInformation().getBalance().compareTo(new BigDecimal("62.50")) != 0; i++) {
            TestApp.idle(50);
        }
        assertEquals(0, service.getAccountInformation().getBalance().compareTo(new BigDecimal("62.50")));
    }
}
