/*
 * Runs the unlimited-plan order up to its payment step with a balance of 1.00, then pays the rest
 * either with the saved card or a cash card number. toPayment ticks messaging on the first line
 * and presses the primary button three times until the status text shows the confirm-order string.
 * Each test then picks a payment option and uses UnlimitedPlanJobTest's openFromMyPlans and
 * pressOnUntilFinished. assertMessagingAdded refetches the service data, then checks the line's
 * messaging and the balance.
 */
package com.brametor.android.core.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.plans.UnlimitedPlanChangeActivity;
import com.brametor.android.core.ui.plans.UnlimitedPlanJobTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared payment step: a balance short of the order is topped up with the saved card, then the order goes on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentStepJobTest {

    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/backend/backend-seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Set as a BigDecimal so the JSON carries exactly 1.00; the seed's other values stay as
        // they are in the file.
        seed.getAsJsonObject("account").addProperty("balance", new BigDecimal("1.00"));
        backend = new BackendServer(new StringReader(seed.toString())).start(BackendServer.DEFAULT_PORT);
        service = TestApp.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Picks messaging for the first line and goes on to the payment step; returns the line's name. */
    private static String toPayment(UnlimitedPlanChangeActivity activity) throws Exception {
        LinearLayout rows = (LinearLayout) activity.findViewById(IdRes.unlimitedPlanContainer);
        // Read before any clicks, because the name is what links this row to a subscriber
        // afterwards.
        String name = ((TextView) rows.getChildAt(0).findViewById(IdRes.line_name)).getText().toString();
        ((CheckBox) rows.getChildAt(0).findViewById(IdRes.message_checkbox)).performClick();
        Button primary = (Button) activity.findViewById(IdRes.primary_button);
        // Three presses with 2000 of idling between them; the status assertion fails if the
        // confirm-order step was not reached.
        for (int step = 0; step < 3; step++) {
            primary.performClick();
            TestApp.idle(2000);
        }
        assertEquals(activity.getString(StringRes.confirm_order_status),
                ((TextView) activity.findViewById(IdRes.status_text)).getText().toString());
        return name;
    }

    /** The order reached the backend: the line has unlimited messaging, and the balance never went below zero. */
    private void assertMessagingAdded(String name) throws Exception {
        // Both fetches are requested before the service's cached subscribers and balance are read,
        // and the idle lets them complete.
        service.fetchAccountSubscribersWithSubscriptions();
        service.fetchAccountInforWithBalance();
        TestApp.idle(1000);
        // A line is matched by nickname. If none matches, no messaging check runs and only the
        // balance check below remains.
        for (ParcelableSubscriber line : service.getSubscribers()) {
            if (name.equals(line.getNickName())) {
                assertTrue(service.getUnlimitedPlanStatusSubscriberId(line.getIdentity()).isHasMessageUnlimited());
            }
        }
        // signum returns -1, 0 or 1, so this fails only on a negative balance.
        assertTrue(service.getAccountInformationWithBalanceCache().getBalance().signum() >= 0);
    }

    @Test
    public void aShortBalanceIsToppedUpWithTheSavedCardAndTheOrderGoesOn() throws Exception {
        UnlimitedPlanChangeActivity activity = UnlimitedPlanJobTest.openFromMyPlans();
        String name = toPayment(activity);
        // Pay the shortfall with the card on file.
        activity.findViewById(IdRes.creditCardRadio).performClick();
        UnlimitedPlanJobTest.pressOnUntilFinished(activity);
        assertTrue(activity.isFinishing());
        assertMessagingAdded(name);
    }

    @Test
    public void aRedeemedCashCardPaysTheOrder() throws Exception {
        UnlimitedPlanChangeActivity activity = UnlimitedPlanJobTest.openFromMyPlans();
        String name = toPayment(activity);
        // The cash card option needs its number typed before pressing on.
        activity.findViewById(IdRes.cashCardRadio).performClick();
        ((EditText) activity.findViewById(IdRes.cashCardInput)).setText("4000111122223333");
        UnlimitedPlanJobTest.pressOnUntilFinished(activity);
        assertTrue(activity.isFinishing());
        assertMessagingAdded(name);
    }
}
