/*
 * Robolectric tests of the credit-card top-up confirmation screen, run against a local backend.
 * The topUp helper registers a receiver for the "ADD_MONEY_WITH_CARD" broadcast and opens the
 * screen with the amount as the "ADJUSTMENT_ENTRY_KEY" extra. It waits for the card spinner and
 * the tax box to fill, clicks confirm, and returns the one response the broadcast carries. The
 * tests then check the response's amounts and status, the figures on screen and the charges the
 * backend recorded. They also cover the spinner after a recreate and the amounts the service
 * applies near its lower and upper limits.
 */
package com.brametor.android.core.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpResponse;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Top up with the card on file: confirm adds the amount to the balance and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class TopUpJobTest {

    private BackendServer backend;
    /**
     * The service returned by signIn, used to read the balance before a top-up.
     */
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The spinner lists the card on file (and a hint row) once the service has answered. */
    private static void assertCardsListed(ConfirmOrderCreditCardSelectionActivity screen) throws Exception {
        Spinner cards = (Spinner) screen.findViewById(IdRes.card_spinner);
        // Waits until the adapter exists and has at least two rows: the saved card plus the hint
        // row. Exactly two is then asserted, so a second card on file would fail the check.
        for (int i = 0; i < 400 && (cards.getAdapter() == null || cards.getAdapter().getCount() < 2); i++) {
            TestApp.idle(50);
        }
        assertEquals(2, cards.getAdapter().getCount());
    }

    /** Opens the top-up screen as the account's top-up tab does, confirms, and waits for the service's answer. */
    private ParcelableCreditCardTopUpResponse topUp(String amount, ConfirmOrderCreditCardSelectionActivity[] screen)
            throws Exception {
        // The receiver fills this list on the main looper, and topUp requires exactly one entry.
        // The receiver is registered before the screen opens, so an answer that comes quickly is
        // still caught.
        final List<ParcelableCreditCardTopUpResponse> responses = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                responses.add((ParcelableCreditCardTopUpResponse) intent.getParcelableExtra("ADD_MONEY_WITH_CARD_OK"));
            }
        }, new IntentFilter("ADD_MONEY_WITH_CARD"), Context.RECEIVER_EXPORTED);
        Intent intent = new Intent().putExtra("ADJUSTMENT_ENTRY_KEY", amount);
        // The one-element array works as an out parameter, so the caller can inspect the screen
        // after topUp has returned only the response.
        screen[0] = Robolectric.buildActivity(ConfirmOrderCreditCardSelectionActivity.class, intent).setup().get();
        assertCardsListed(screen[0]);
        // The user confirms once the box shows the service's tax on the amount.
        TextView tax = (TextView) screen[0].findViewById(IdRes.total_value);
        // Keeps polling while the tax text is empty or still "$0.00", that is, until the service's
        // tax figure replaces the placeholder. It gives up after 400 rounds.
        for (int i = 0; i < 400 && (tax.getText().length() == 0 || "$0.00".equals(tax.getText().toString())); i++) {
            TestApp.idle(50);
        }
        Button confirm = (Button) screen[0].findViewById(IdRes.confirm_button);
        confirm.performClick();
        // Waits for the broadcast. The extra 200 ms idle lets any second broadcast arrive, so the
        // size check would catch it, and gives the screen time to finish.
        for (int i = 0; i < 400 && responses.isEmpty(); i++) {
            TestApp.idle(50);
        }
        TestApp.idle(200);
        assertEquals(1, responses.size());
        return responses.get(0);
    }

    @Test
    public void confirmTopsUpTheBalanceWithTheSavedCard() throws Exception {
        // The balance is read before the top-up, so the response's balance can be checked against
        // before + 25.
        BigDecimal before = service.getAccountInformation().getBalance();
        ConfirmOrderCreditCardSelectionActivity[] screen = new ConfirmOrderCreditCardSelectionActivity[1];
        ParcelableCreditCardTopUpResponse response = topUp("25", screen);

        assertTrue(response.isSuccess());
        assertEquals(1, response.getResponseStatus());
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, so
        // 25 and 25.00 would not be equal.
        assertEquals(0, new BigDecimal("25").compareTo(response.getToppedUpAmount()));
        // The message shows the arithmetic on failure. For example, a starting balance of 10.00
        // must give 35.00 in the response.
        assertEquals(before + " + 25 -> " + response.getAccountBalance(),
                0, before.add(new BigDecimal("25")).compareTo(response.getAccountBalance()));
        // The box shows the service's tax on the top-up (8 %) and the total the card is charged.
        assertEquals("$2.00", ((TextView) screen[0].findViewById(IdRes.total_value)).getText().toString());
        assertEquals("$27.00", ((TextView) screen[0].findViewById(IdRes.credit_value)).getText().toString());
        // The backend must hold a single charge of 25 + 2.00 tax = 27.00. List.equals uses
        // BigDecimal.equals, so the charge must also have scale 2, and a second charge fails the
        // check.
        assertEquals(Collections.singletonList(new BigDecimal("27.00")), backend.getCardCharges());
        // A successful top-up closes the screen.
        assertTrue(screen[0].isFinishing());
    }

    @Test
    public void aRotationShowsTheCardsAgain() throws Exception {
        Intent intent = new Intent().putExtra("ADJUSTMENT_ENTRY_KEY", "25");
        ActivityController<ConfirmOrderCreditCardSelectionActivity> c = Robolectric.buildActivity(ConfirmOrderCreditCardSelectionActivity.class, intent).setup();
        // The idle lets the first instance load its cards before the recreate. assertCardsListed
        // then polls the spinner of the new instance.
        TestApp.idle(500);
        c.recreate();
        assertCardsListed(c.get());
    }

    @Test
    public void anAmountBelowTheMinimumTopsUpTheMinimum() throws Exception {
        // An entry of 2 is raised to 5. Status 1 is the same success status the first test
        // asserts, and the failure message is the assertion text in case it is not.
        ParcelableCreditCardTopUpResponse response = topUp("2", new ConfirmOrderCreditCardSelectionActivity[1]);

        assertEquals(response.getFailureMessage(), 1, response.getResponseStatus());
        assertEquals(0, new BigDecimal("5").compareTo(response.getToppedUpAmount()));
    }

    @Test
    public void anAmountBelowTheMaximumWhoseTaxPassesItTopsUpThatAmount() throws Exception {
        // At the 8 % tax of the first test, 195 charges 195 + 15.60 = 210.60. So the tax pushes
        // the total past the maximum while the amount itself stays below it, and the full 195 must
        // still be topped up.
        ParcelableCreditCardTopUpResponse response = topUp("195", new ConfirmOrderCreditCardSelectionActivity[1]);

        assertEquals(response.getFailureMessage(), 1, response.getResponseStatus());
        assertEquals(0, new BigDecimal("195").compareTo(response.getToppedUpAmount()));
    }
}
