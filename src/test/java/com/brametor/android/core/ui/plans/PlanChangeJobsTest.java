package com.brametor.android.core.ui.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.util.FlatCarrousel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change the base plan: the customise step offers the service's base offers, and the usage guard. */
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
        PlansChangeActivity activity = Robolectric.buildActivity(PlansChangeActivity.class, new Intent()).setup().get();
        TestApp.idle(300);

        FlatCarrousel voice = (FlatCarrousel) activity.findViewById(IdRes.voice_carrousel);
        FlatCarrousel internet = (FlatCarrousel) activity.findViewById(IdRes.internet_carrousel);
        assertNotNull(voice.getAdapter());
        assertTrue(voice.getAdapter().getCount() >= service.getBaseOffers("VOICE").size());
        assertTrue(internet.getAdapter().getCount() >= service.getBaseOffers("DATA").size());
    }

    @Test
    public void internetGetsFiveMegabytesOfGraceWhenItsAllowanceIsZero() {
        PlanSelectionState state = new PlanSelectionState();
        state.setPlanPackage(new ParcelableBasePlanPackage());
        ParcelablePlan plan = new ParcelablePlan();
        plan.setAllowanceInBytes(0L);
        ParcelableOffer offer = new ParcelableOffer();
        offer.setOfferSku("DATA_NONE");
        offer.setOfferType(OfferType.INTERNET);
        offer.setPlans(new ArrayList<ParcelablePlan>(Arrays.asList(plan)));

        state.setInternetUsage(3L * 1024 * 1024);
        assertTrue(PlanUsageHelper.isOfferUnderLimit(state, offer));
        state.setInternetUsage(6L * 1024 * 1024);
        assertFalse(PlanUsageHelper.isOfferUnderLimit(state, offer));
        assertFalse(PlanUsageHelper.isOfferUnderLimit(state, null));
    }
}
