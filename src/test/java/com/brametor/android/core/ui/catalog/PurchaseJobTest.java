/*
 * Drives a purchase from the catalog end to end under Robolectric, against a backend started for
 * each test and a signed-in service. setUp signs in, reports a correct account password, waits
 * until the service counts as signed in, and then builds the catalog activity. openSummary walks
 * from a catalog row to the detail activity and on to the summary activity, keeping the detail in
 * a field so that tests can later check whether it is finishing and what it started. press taps
 * the summary's primary button and idles. Each test then checks what the screens show and re-reads
 * the balance, the plan records or the error that the service reports.
 */
package com.brametor.android.core.ui.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.R;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.password.ChooseLockPasswordActivity;
import com.brametor.android.core.ui.error.UIErrorActivity;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buy from the catalog: detail, summary with the prorated price, payment, purchase, then the complete dialog or the error. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {

    /**
     * Started fresh in every setUp and stopped in tearDown, so no purchase carries over from one
     * test to the next.
     */
    private BackendServer backend;
    private IItsOnService service;
    /**
     * Built once per test with plan type 3; openSummary reads its offer rows and the intents it
     * starts.
     */
    private MainCatalogActivity catalog;
    /**
     * Only openSummary assigns this field, so a test must call it before reading the detail's
     * views or its started intents.
     */
    private ConfirmPurchaseActivity detail;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        // A purchase needs the password session: the user has entered the account password.
        ParcelableAuthenticationData data = new ParcelableAuthenticationData();
        // Id 1 and ACCOUNT_ACCESS with a true result report that the account password was entered
        // correctly.
        data.setId(1);
        data.setRequestType(ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
        service.sendPasswordEntryResult(data, TestApp.PASSWORD, true);
        // Polls for at most 400 rounds of 30 ms and stops as soon as the service reports that it
        // is signed in; the loop itself asserts nothing.
        for (int i = 0; i < 400 && !service.isSignedIn(); i++) {
            TestApp.idle(30);
        }
        // The tab numbers that the tests pass to openSummary index the tabs of this catalog, which
        // is opened with key_plan_type 3.
        catalog = Robolectric.buildActivity(MainCatalogActivity.class, new Intent().putExtra("key_plan_type", 3)).setup().get();
        // Idles so that the catalog can fill its offer lists before a test reads a row.
        TestApp.idle(300);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Taps the offer's row in the catalog tab, then "purchase" on the detail screen: the summary opens. */
    private ConfirmPurchaseSumaryActivity openSummary(int tab, String sku) throws Exception {
        ListView list = CatalogJobsTest.offerList(catalog, tab);
        // This search has no bound, so the sku must be present in the tab; it stops at the first
        // row whose offer has that sku.
        int row = 0;
        while (!sku.equals(((ParcelableOffer) list.getAdapter().getItem(row)).getOfferSku())) {
            row++;
        }
        // Clicks with the row's own view, using the row as both position and id, just as a tap on
        // the list would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Robolectric only records the intent and does not start the activity, so the test builds
        // the next screen itself from that intent.
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ConfirmPurchaseActivity.class.getName(), next.getComponent().getClassName());
        detail = Robolectric.buildActivity(ConfirmPurchaseActivity.class, next).setup().get();
        TestApp.idle(300);

        // The detail's purchase button is what starts the summary; the intent is read straight
        // after the click.
        detail.findViewById(IdRes.purchase_button).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmPurchaseSumaryActivity.class.getName(), next.getComponent().getClassName());
        ConfirmPurchaseSumaryActivity summary = Robolectric.buildActivity(ConfirmPurchaseSumaryActivity.class, next).setup().get();
        TestApp.idle(500);
        return summary;
    }

    /**
     * The summary moves through its steps on this same primary button, and each press idles 1500
     * ms so that the step's service work can finish.
     */
    private static void press(ConfirmPurchaseSumaryActivity summary) throws Exception {
        ((Button) summary.findViewById(IdRes.primary_button)).performClick();
        TestApp.idle(1500);
    }

    @Test
    public void aRecurringAddOnIsBoughtFromTheBalanceAndShowsInMyPlans() throws Exception {
        // Refreshes the balance before it is read, so that the amount taken later is measured from
        // the backend's current value.
        service.updateAccountBalance();
        TestApp.idle(500);
        BigDecimal before = service.fetchAccountBalance().getBalanceNumber();
        ParcelableOffer offer = service.getCatalogOfferForSku("ADDON_INTL_60");
        // Tab 2 of the catalog is where this add-on is expected.
        ConfirmPurchaseSumaryActivity summary = openSummary(2, "ADDON_INTL_60");
        assertEquals(offer.getName(), ((TextView) detail.findViewById(IdRes.offer_name)).getText().toString());
        assertEquals(UiHelper.formatOfferPrice(detail, offer), ((TextView) detail.findViewById(IdRes.offer_price)).getText().toString());
        // Not shareable: no share or assign to one line.
        assertEquals(2, detail.shareSpinner.getAdapter().getCount());

        // Recurring: confirm the change, then the summary shows the prorated price the service computed.
        assertEquals(summary.getString(StringRes.confirm_change_header), summary.headerText.getText().toString());
        // The first press confirms the change, after which the summary fragment shows the offer
        // summary with its prorated price.
        press(summary);
        assertEquals(View.VISIBLE, summary.summaryFragment.getView().findViewById(R.id.offer_summary).getVisibility());
        // The second and third presses go through the remaining steps; the purchase then finishes
        // on its own, so the loop below waits.
        press(summary);
        press(summary);
        // Waits at most 400 rounds of 50 ms for the detail to finish, which happens once the
        // purchase has completed.
        for (int i = 0; i < 400 && !detail.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(summary.isFinishing());
        assertTrue(detail.isFinishing());
        // The purchase-complete dialog is the most recently shown dialog, and its header carries
        // the title.
        TextView header = (TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_header);
        assertEquals(catalog.getString(StringRes.purchase_complete_header), header.getText().toString());

        service.updateAccountBalance();
        TestApp.idle(500);
        // BigDecimal equality also compares scale: a balance of 50.00 less a price of 10.00 must
        // come back as exactly 40.00, and 40.0 would fail.
        assertEquals(before.subtract(offer.getDisplayPriceNumeric()), service.fetchAccountBalance().getBalanceNumber());
        // Refetches the usage and subscription bundle with true and idles, so that the plan
        // records reflect the new purchase.
        service.fetchAccountUsageSubscriptionBundle(true);
        TestApp.idle(500);
        // Counts every plan record with this sku; the assertion expects exactly two of them after
        // the purchase.
        int owned = 0;
        for (ParcelablePlanInformationRecord record : service.getAccountPlanInformationRecords()) {
            owned += "ADDON_INTL_60".equals(record.getSku()) ? 1 : 0;
        }
        assertEquals(2, owned);
    }

    /** The password screen that the service's PASSWORD_QUERY opens (through the manifest's receiver). */
    private ChooseLockPasswordActivity passwordScreen() throws Exception {
        // Each call consumes the intent it finds, so the second call in the password test waits
        // for a new query rather than returning the first one again.
        Intent query = null;
        for (int i = 0; i < 400 && query == null; i++) {
            TestApp.idle(30);
            query = shadowOf(detail).getNextStartedActivity();
        }
        return Robolectric.buildActivity(ChooseLockPasswordActivity.class, query).setup().get();
    }

    /**
     * Does not idle; the caller's next poll or wait loop gives the screen time to handle the
     * entry.
     */
    private static void enter(ChooseLockPasswordActivity screen, String password) {
        ((EditText) screen.findViewById(IdRes.password_entry)).setText(password);
        screen.findViewById(IdRes.next_button).performClick();
    }

    @Test
    public void withNoSignedInSessionThePurchaseAsksForThePasswordAndGoesOn() throws Exception {
        // Signing out removes the password session that setUp created, so the purchase has to ask
        // for the password.
        service.signOut();
        ConfirmPurchaseSumaryActivity summary = openSummary(2, "ADDON_INTL_60");
        // The same three presses as in the signed-in test bring the flow to the point where the
        // password is needed.
        press(summary);
        press(summary);
        press(summary);
        enter(passwordScreen(), "Wrong999");
        // A wrong password: the screen asks again with its own message, and nothing is bought.
        ChooseLockPasswordActivity again = passwordScreen();
        // The repeated screen shows password_incorrect_tries formatted with 9 in its header.
        assertEquals(again.getString(StringRes.password_incorrect_tries, 9),
                ((TextView) again.findViewById(IdRes.header_text)).getText().toString());
        // The detail is still open, which shows that the wrong password bought nothing.
        assertFalse(detail.isFinishing());
        // The correct password lets the purchase continue, and the wait below ends when the detail
        // finishes.
        enter(again, TestApp.PASSWORD);
        for (int i = 0; i < 400 && !detail.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(detail.isFinishing());
        TextView header = (TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_header);
        assertEquals(catalog.getString(StringRes.purchase_complete_header), header.getText().toString());
    }

    @Test
    public void aPurchaseTheBackendRefusesOpensTheErrorScreen() throws Exception {
        // The promotion can be bought once.
        service.purchaseOffer(service.getCatalogOfferForSku("PROMO_DATA_100MB"), "tx-first", null, null);
        // Waits for the first purchase to leave the in-process list (at most 100 rounds of 30 ms),
        // so that the backend has recorded it before the UI tries again.
        for (int i = 0; i < 100 && !service.getInProcessPurchaseTransactions().isEmpty(); i++) {
            TestApp.idle(30);
        }
        ConfirmPurchaseSumaryActivity summary = openSummary(2, "PROMO_DATA_100MB");
        // After two presses the backend's refusal arrives as an error screen started from the
        // detail.
        press(summary);
        press(summary);
        // Checks once before idling, then polls for at most 400 rounds of 50 ms until the detail
        // has started an activity.
        Intent error = shadowOf(detail).getNextStartedActivity();
        for (int i = 0; i < 400 && error == null; i++) {
            TestApp.idle(50);
            error = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(UIErrorActivity.class.getName(), error.getComponent().getClassName());
        // The error arrives under UI_ERROR_PARCELABLE, and arg1 carries the backend's reason code.
        ParcelableError shown = error.getParcelableExtra("UI_ERROR_PARCELABLE");
        assertEquals("PLAN_NOT_REPURCHASABLE", shown.getArg1());
        // After the refusal the purchase button is enabled again and the detail stays open, so the
        // user can try once more.
        assertTrue(detail.purchaseButton.isEnabled());
        assertFalse(detail.isFinishing());
    }
}
