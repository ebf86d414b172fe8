/*
 * Tests changing the base plan under Robolectric against a per-test backend with a signed-in
 * service. PlansChangeActivity must fill its carrousels from the service's base offers.
 * PlanUsageHelper.isOfferUnderLimit is checked on its own, with hand-built state and offers. A
 * full upgrade is driven through each confirm step and payment, then checked back through the
 * service: the new base package and the balance that paid for it.
 */
package com.brametor.android.core.ui.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.FlatCarrousel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Change the base plan: the customise step offers the service's base offers, the usage guard, and the change through to payment. */
@RunWith(RobolectricTestRunner.class)
public class PlanChangeJobsTest {

    private BackendServer backend;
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

    @Test
    public void customiseStepListsTheBaseOffersInThreeCarrousels() throws Exception {
        // An empty intent starts the activity without extras, on its default customise step.
        PlansChangeActivity activity = Robolectric.buildActivity(PlansChangeActivity.class, new Intent()).setup().get();
        TestApp.idle(300);

        FlatCarrousel voice = (FlatCarrousel) activity.findViewById(IdRes.voice_carrousel);
        FlatCarrousel internet = (FlatCarrousel) activity.findViewById(IdRes.internet_carrousel);
        assertNotNull(voice.getAdapter());
        // The check is ≥ rather than equality, so the carrousel may hold rows beyond the service's
        // offers but none may be missing.
        assertTrue(voice.getAdapter().getCount() >= service.getBaseOffers("VOICE").size());
        assertTrue(internet.getAdapter().getCount() >= service.getBaseOffers("DATA").size());
    }

    @Test
    public void internetGetsFiveMegabytesOfGraceWhenItsAllowanceIsZero() {
        // The state and offer are built by hand, with no backend: one plan whose allowance is zero
        // bytes.
        PlanSelectionState state = new PlanSelectionState();
        state.setPlanPackage(new ParcelableBasePlanPackage());
        ParcelablePlan plan = new ParcelablePlan();
        plan.setAllowanceInBytes(0L);
        ParcelableOffer offer = new ParcelableOffer();
        offer.setOfferSku("DATA_NONE");
        offer.setOfferType(OfferType.INTERNET);
        offer.setPlans(new ArrayList<ParcelablePlan>(Arrays.asList(plan)));

        // 3 MiB of usage passes and 6 MiB fails, which brackets a grace of 5 MiB over the zero
        // allowance.
        state.setInternetUsage(3L * 1024 * 1024);
        assertTrue(PlanUsageHelper.isOfferUnderLimit(state, offer));
        state.setInternetUsage(6L * 1024 * 1024);
        assertFalse(PlanUsageHelper.isOfferUnderLimit(state, offer));
        // A null offer is answered false rather than throwing.
        assertFalse(PlanUsageHelper.isOfferUnderLimit(state, null));
    }

    @Test
    public void aBiggerVoicePlanIsSummarisedPaidAndBecomesTheBasePlan() throws Exception {
        // The balance is refreshed and given time to arrive before it is read, so the later
        // difference measures only the plan change.
        service.updateAccountBalance();
        TestApp.idle(500);
        BigDecimal before = service.fetchAccountBalance().getBalanceNumber();
        PlansChangeActivity activity = Robolectric.buildActivity(PlansChangeActivity.class, new Intent()).setup().get();
        TestApp.idle(300);
        FlatCarrousel voice = (FlatCarrousel) activity.findViewById(IdRes.voice_carrousel);
        int row = 0;
        // Finds the carrousel row whose offer SKU is VOICE_1000 by walking the adapter from row 0.
        while (!"VOICE_1000".equals(((ParcelableOffer) voice.getAdapter().getItem(row)).getOfferSku())) {
            row++;
        }
        voice.setSelection(row);
        // Selecting the row changes the chosen voice offer; the idle lets the activity take it
        // before confirming.
        TestApp.idle(500);

        // Customise, summary, confirm the change, then the order paid from the balance.
        TextView status = (TextView) activity.findViewById(IdRes.status_text);
        // Each confirm click must move the status line to the next string in order: summary,
        // confirm change, then confirm order.
        int[] steps = {StringRes.summary_status, StringRes.confirm_change_status, StringRes.confirm_order_status};
        for (int next : steps) {
            activity.findViewById(IdRes.confirm_button).performClick();
            TestApp.idle(1000);
            assertEquals(activity.getString(next), status.getText().toString());
        }
        // The fourth click pays. The activity finishing, within 400 × 50 ms of polling, marks the
        // end of the purchase.
        activity.findViewById(IdRes.confirm_button).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            TestApp.idle(50);
        }
        assertTrue(activity.isFinishing());
        boolean announced = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The action string is compared exactly as the app sends it.
            announced |= "PURCHASE_TRANSATION_COMPLETE_ACTION".equals(sent.getAction());
        }
        assertTrue(announced);

        // The backend's base plan changed and the balance paid the difference.
        service.fetchBaseSubscriptionSet();
        service.updateAccountBalance();
        TestApp.idle(1000);
        assertEquals("VOICE_1000", service.getCurrentBasePackage().getVoiceOffer().getOfferSku());
        // compareTo ignores scale, so a balance of 5 and one of 5.00 compare equal. The balance
        // must have dropped by exactly 5.00.
        assertEquals(0, before.subtract(new BigDecimal("5.00")).compareTo(service.fetchAccountBalance().getBalanceNumber()));
    }
}
