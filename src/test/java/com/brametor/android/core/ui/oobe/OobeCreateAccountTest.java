/*
 * Robolectric tests of the onboarding flow in OOBEActivity when a user creates a new account. Each
 * test starts a backend, binds the service, sets the phone's line number and loads CustomUI
 * assets. startAtSignUp walks from the first screen past the update check to the create-account
 * step. The helpers type text, press the primary button, and poll getSelectedTag until a given
 * OobeStep is reached. The long test goes through details, security question, plan choice, payment
 * and restart, then checks the backend's card charge and the service's new account; the short one
 * checks the sign-up refusals shown in dialogs.
 */
package com.brametor.android.core.ui.oobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.MainDashboardActivity;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding, creating an account: sign-up form, details, security question, plan order, restart. */
@RunWith(RobolectricTestRunner.class)
public class OobeCreateAccountTest {

    /**
     * Must differ from TestApp.EMAIL, which signUpRefusesShortPasswordAndTakenEmail uses as the
     * address that is already taken.
     */
    static final String NEW_EMAIL = "jo.rivera@example.com";

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        app = RuntimeEnvironment.getApplication();
        TestApp.bindService();
        // The device's own number, as the phone reports it.
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number("4155550123");
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** From the start: update check, EULA, then "create" on the account choice. */
    private OOBEActivity startAtSignUp() throws Exception {
        OOBEActivity activity = Robolectric.buildActivity(OOBEActivity.class).setup().get();
        TestApp.idle(300);
        // Broadcasts that no update is available, sent with the permission named by
        // ItsOnActivity.appType, so only receivers holding that permission get it.
        Intent progress = new Intent("com.brametor.android.core.service.PROGRESS_INTENT");
        progress.putExtra("com.brametor.android.core.service.UPDATE_STATUS_EXTRA", "NO_UPDATE_AVAILABLE");
        app.sendBroadcast(progress, ItsOnActivity.appType.getPermission());
        TestApp.idle(300);
        // The primary button then leads to ACCOUNT_LINK, where the secondary button of the first
        // content child chooses to create a new account.
        activity.getPrimaryButton().performClick();
        waitFor(activity, OobeStep.ACCOUNT_LINK);
        ((Button) activity.contentContainer.getChildAt(0).findViewById(IdRes.secondary_button)).performClick();
        assertEquals(OobeStep.CREATE_NEW, activity.getSelectedTag());
        TestApp.idle(100);
        return activity;
    }

    /**
     * Types the same email into both email fields and the same password into both password fields,
     * so only the password-length and taken-email rules can refuse the form, then presses next.
     */
    private static void signUp(OOBEActivity activity, String email, String password) throws Exception {
        type(activity, IdRes.createAccountEmail, email);
        type(activity, IdRes.createAccountConfirmEmail, email);
        type(activity, IdRes.createAccountPassword, password);
        type(activity, IdRes.createAccountConfirmPassword, password);
        next(activity);
    }

    /**
     * Polls up to 800 rounds of idle(50), fails if the step was never reached, and adds one more
     * idle(100) once it is.
     */
    static void waitFor(OOBEActivity activity, OobeStep step) throws Exception {
        for (int i = 0; i < 800 && activity.getSelectedTag() != step; i++) {
            TestApp.idle(50);
        }
        assertEquals(step, activity.getSelectedTag());
        TestApp.idle(100);
    }

    private static void type(OOBEActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static BigDecimal amount(OOBEActivity activity, int id) {
        // Removes every character except digits and dots before parsing, so a shown price such as
        // $21.60 is read as 21.60.
        return new BigDecimal(((TextView) activity.findViewById(id)).getText().toString().replaceAll("[^0-9.]", ""));
    }

    private static void next(OOBEActivity activity) throws Exception {
        // Every step is advanced through the primary button, followed by idle(300).
        activity.getPrimaryButton().performClick();
        TestApp.idle(300);
    }

    /** Clicks the view showing the text, under the given root. */
    static void click(View view, String text) {
        // Depth-first search: a TextView whose text matches exactly is clicked and not searched
        // further, and groups are searched in full, so every matching view under the root gets
        // clicked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    /** Every text shown under the given root, one per line. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Texts are gathered depth-first in child order, each followed by a newline, so a contains
        // check can match the text of any single view.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * A new user creates an account, orders a plan paid by a new card, and after the restart the
     * service is signed in to the NEW account: the nickname step follows, the account is active and
     * its one line holds the ordered plan.
     */
    @Test
    public void createAccountOrderPlanAndRestart() throws Exception {
        OOBEActivity activity = startAtSignUp();
        signUp(activity, NEW_EMAIL, "Rivera2024");
        waitFor(activity, OobeStep.CREATE_ACCOUNT_INFO);

        type(activity, IdRes.first_name, "Jo");
        type(activity, IdRes.last_name, "Rivera");
        type(activity, IdRes.street_address, "5 Elm Road");
        type(activity, IdRes.city, "Chicago");
        type(activity, IdRes.state, "IL");
        type(activity, IdRes.postal_code, "60601");
        type(activity, IdRes.country, "US");
        next(activity);
        waitFor(activity, OobeStep.CREATE_SECURITY_QUESTION);
        // The question list opens: each of its rows is a text row.
        android.widget.Spinner questions = (android.widget.Spinner) activity.findViewById(IdRes.security_question);
        // The spinner's adapter must build drop-down row 0 as a TextView; this is checked without
        // opening the list.
        assertTrue(questions.getAdapter().getDropDownView(0, null, questions) instanceof TextView);

        type(activity, IdRes.security_answer, "Rex");
        next(activity);
        waitFor(activity, OobeStep.CREATE_ORDER_PLAN);
        // The plans load asynchronously, so the fragment's state is polled up to 400 rounds of
        // idle(50) until it reaches CUSTOMIZE.
        for (int i = 0; i < 400 && activity.plansFragment.currentState != PlansSelectState.CUSTOMIZE; i++) {
            TestApp.idle(50);
        }
        assertEquals(PlansSelectState.CUSTOMIZE, activity.plansFragment.currentState);
        // The user swipes the voice and data carrousels to the first plan of each.
        ((android.widget.Gallery) activity.findViewById(IdRes.voice_carrousel)).setSelection(1);
        ((android.widget.Gallery) activity.findViewById(IdRes.internet_carrousel)).setSelection(1);
        TestApp.idle(300);
        // Selecting position 1 in each carrousel must pick these two offers.
        assertEquals("VOICE_1000", activity.plansFragment.selectedPackage.getVoiceOffer().getOfferSku());
        assertEquals("DATA_2GB", activity.plansFragment.selectedPackage.getInternetOffer().getOfferSku());
        next(activity);
        // Each next moves the plans fragment one state on: CUSTOMIZE, then REVIEW_ORDER, then
        // CREATE_ORDER_WITH_PAYMENT_SELECTOR.
        assertEquals(PlansSelectState.REVIEW_ORDER, activity.plansFragment.currentState);
        next(activity);
        assertEquals(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR, activity.plansFragment.currentState);
        TestApp.idle(2000); // the tax of the order, as the service answers it
        // The payment box: the order, the service's tax on it (8 %) and their sum.
        BigDecimal order = amount(activity, IdRes.redeem_value);
        BigDecimal tax = amount(activity, IdRes.total_value);
        BigDecimal total = amount(activity, IdRes.credit_value);
        // Worked example: an order of 20.00 gives a tax of 20.00 × 0.08 = 1.60 after HALF_UP
        // rounding to two places, and a total of 21.60.
        assertEquals(order.multiply(new BigDecimal("0.08")).setScale(2, java.math.RoundingMode.HALF_UP), tax);
        assertEquals(order.add(tax), total);
        next(activity);
        // With no card on file, next leads to the new-card form.
        assertEquals(PlansSelectState.ADD_NEW_CARD, activity.plansFragment.currentState);
        type(activity, IdRes.name_on_card_field, "Jo Rivera");
        type(activity, IdRes.card_number_field, "4111111111111111");
        type(activity, IdRes.expiry_month_field, "12");
        type(activity, IdRes.expiry_year_field, "2031");
        type(activity, IdRes.security_code_field, "123");
        type(activity, IdRes.street_address_field, "5 Elm Road");
        type(activity, IdRes.city_field, "Chicago");
        type(activity, IdRes.state_field, "IL");
        type(activity, IdRes.postal_code_field, "60601");
        type(activity, IdRes.country_field, "US");
        ((CheckBox) activity.findViewById(IdRes.stored_check_box)).setChecked(true);
        ((CheckBox) activity.findViewById(IdRes.future_use_check_box)).setChecked(true);
        // Both the stored and future-use boxes are checked before next, and the loop below waits
        // until the card selection fragment reports a card.
        next(activity);
        // The new card is saved with the service before the order goes on.
        for (int i = 0; i < 800 && !activity.plansFragment.cardSelectionFragment.hasCards(); i++) {
            TestApp.idle(50);
        }
        // Next is pressed again, with idle(1500) after each press, as long as the fragment stays
        // on the payment selector, for at most six tries; the flow must end on CONFIRM_FINAL.
        for (int i = 0; i < 6 && activity.plansFragment.currentState == PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR; i++) {
            next(activity);
            TestApp.idle(1500);
        }
        assertEquals(PlansSelectState.CONFIRM_FINAL, activity.plansFragment.currentState);
        // The confirmation shows the ordered plan and a price box whose total is the order's price.
        assertEquals(order, amount(activity, IdRes.total_amount_value));
        assertEquals(((TextView) activity.findViewById(IdRes.first_amount_value)).getText().toString(),
                ((TextView) activity.findViewById(IdRes.packagePrice)).getText().toString());
        // The backend must hold exactly one charge, equal to the tax-inclusive total read earlier,
        // while the confirmation shows the order price before tax.
        assertEquals("the card is charged the total shown", java.util.Collections.singletonList(total), backend.getCardCharges());
        next(activity);
        // Next on the confirmation shows a restart dialog, and its OK leads to UPDATE_NICKNAME.
        Dialog restart = ShadowDialog.getLatestDialog();
        restart.findViewById(IdRes.ok_button).performClick();
        waitFor(activity, OobeStep.UPDATE_NICKNAME);

        // The service must now hold the newly created account, not the one TestApp signs in with.
        assertEquals(NEW_EMAIL, activity.serviceManager.getAccountInformation().getEmailAddress());
        // Refetches the account, then checks that it is ACTIVE and that its first line has the
        // primary number and the ordered voice offer.
        activity.serviceManager.fetchAccount();
        TestApp.idle(1000);
        assertEquals("ACTIVE", String.valueOf(activity.serviceManager.getAccountInformation().getStatus()));
        ParcelableSubscriber line = activity.serviceManager.getSubscribers().get(0);
        assertEquals(activity.serviceManager.getAccountInformation().getPrimaryPhoneNumber(), line.getCallNumber());
        assertEquals("VOICE_1000", activity.serviceManager.getCurrentBasePackage().getVoiceOffer().getOfferSku());

        // Nickname, role, the transfer choice and the tutorial lead to the dashboard.
        next(activity);
        waitFor(activity, OobeStep.UPDATE_PERMISSIONS);
        next(activity);
        waitFor(activity, OobeStep.ACCOUNT_JOIN_TRANSFER);
        next(activity);
        assertEquals(OobeStep.TUTORIAL, activity.getSelectedTag());
        // The tutorial's length is not fixed here: next is pressed up to 20 times, and the test
        // passes at the first started activity that is MainDashboardActivity, provided the new
        // account is still in use.
        for (int i = 0; i < 20; i++) {
            next(activity);
            Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && MainDashboardActivity.class.getName().equals(started.getComponent().getClassName())) {
                assertEquals(NEW_EMAIL, activity.serviceManager.getAccountInformation().getEmailAddress());
                return;
            }
        }
        // Reached only when twenty presses never started the dashboard.
        throw new AssertionError("the dashboard was not opened");
    }

    /** Sign-up rules: a short password is refused before any call; a taken email shows the exists dialog. */
    @Test
    public void signUpRefusesShortPasswordAndTakenEmail() throws Exception {
        OOBEActivity activity = startAtSignUp();
        // A three-character password is below the minimum of 6 passed to the expected message, so
        // the step must stay on CREATE_NEW.
        signUp(activity, NEW_EMAIL, "abc");
        assertEquals(OobeStep.CREATE_NEW, activity.getSelectedTag());
        // The dialog's whole view tree is flattened to text, so the check holds wherever in the
        // dialog the message appears.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(StringRes.password_too_short, 6)));

        // TestApp.EMAIL is expected to exist on the backend, so this attempt reaches the server,
        // and idle(1000) gives it time to answer before the dialog is read.
        signUp(activity, TestApp.EMAIL, "Secret123");
        TestApp.idle(1000);
        assertEquals(OobeStep.CREATE_NEW, activity.getSelectedTag());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(StringRes.account_exists_title)));
    }
}
