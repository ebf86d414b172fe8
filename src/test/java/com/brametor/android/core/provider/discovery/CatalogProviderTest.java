/*
 * Reads the discovery content providers the way another app would, through the application's
 * ContentResolver, after Robolectric registers each provider under its authority. The data comes
 * back in the cursor's extras, not in its rows: offer lists under "plans", plan records and banner
 * ids under ProviderConstants keys, and one banner for each id path. setUp signs in against a
 * fresh backend first, so the providers have catalog and account data to serve, and then idles so
 * the service's loads can land.
 */
package com.brametor.android.core.provider.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.api.ProviderConstants;
import com.brametor.android.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Other apps read the catalog's free and paid plans, the active plans and the promo banners through the providers. */
@RunWith(RobolectricTestRunner.class)
public class CatalogProviderTest {

    /**
     * CatalogProvider is created under this authority; the freeplans and paidplans paths are added
     * after it.
     */
    private static final String AUTHORITY = "com.brametor.android.core.provider.discovery";
    private BackendServer backend;
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        // Each provider has to be created under the authority its URIs use; otherwise the resolver
        // finds no provider for those queries.
        Robolectric.buildContentProvider(CatalogProvider.class).create(AUTHORITY);
        Robolectric.buildContentProvider(ActivePlansProvider.class).create(ProviderConstants.AUTHORITY_ACTIVE_PLANS);
        Robolectric.buildContentProvider(PromoBannerProvider.class).create(ProviderConstants.AUTHORITY_PROMO_BANNER);
        TestApp.idle(200);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Cursor query(Uri uri) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * The plans arrive as a ParcelableOffer list in the cursor extras under "plans"; a null cursor
     * or missing extras would throw NullPointerException here.
     */
    private static ArrayList<ParcelableOffer> plans(String path) {
        return query(Uri.parse("content://" + AUTHORITY + "/" + path)).getExtras().getParcelableArrayList("plans");
    }

    @Test
    public void freeAndPaidPlansSplitTheCatalogByPrice() {
        ArrayList<ParcelableOffer> free = plans("freeplans");
        ArrayList<ParcelableOffer> paid = plans("paidplans");

        assertFalse(paid.isEmpty());
        assertFalse(free.isEmpty());
        // signum is 0 for a price of zero and 1 for a positive price, so every free plan must cost
        // exactly 0 and every paid one more than 0; a negative price would fit neither list.
        for (ParcelableOffer offer : free) {
            assertEquals(0, offer.getDisplayPriceNumeric().signum());
        }
        for (ParcelableOffer offer : paid) {
            assertEquals(1, offer.getDisplayPriceNumeric().signum());
        }
    }

    @Test
    public void activePlansAreTheAccountsPlanRecords() throws Exception {
        ArrayList<ParcelablePlanInformationRecord> active = query(ProviderConstants.ACTIVE_PLANS_URI).getExtras()
                .getParcelableArrayList(ProviderConstants.PLAN_INFORMATION_RECORDS_EXTRA);

        assertFalse(active.isEmpty());
        // The provider must return as many records as the service reports, with the same SKU
        // first, and that first record must carry subscriber usage.
        assertEquals(service.getAccountPlanInformationRecords().size(), active.size());
        assertEquals(service.getAccountPlanInformationRecords().get(0).getSku(), active.get(0).getSku());
        assertFalse(active.get(0).getSubscriberUsageRecords().isEmpty());
    }

    /** Banners come with their catalog offer and image; images are downloaded on the first ask. */
    @Test
    public void promoBannersComeWithTheirOfferAndImage() throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        // ids starts empty and is polled until it holds as many ids as the service has banners,
        // for up to 50 rounds; if the service reported none, the loop would not run and the size
        // check would fail.
        for (int i = 0; i < 50 && ids.size() < service.getPromotionalBanners().size(); i++) {
            TestApp.idle(100);
            ids = query(ProviderConstants.PROMO_BANNER_IDS_URI).getExtras().getStringArrayList(ProviderConstants.PROMO_BANNER_IDS_EXTRA);
        }

        assertEquals(2, ids.size());
        for (String id : ids) {
            // Each banner is fetched by adding its id to the id URI; its offer must be the catalog
            // offer with the same SKU, and its PNG bytes must decode to a bitmap.
            ParcelablePromotionalBanner banner = query(Uri.parse(ProviderConstants.promoBannerIdsUri + "/" + id))
                    .getExtras().getParcelable(ProviderConstants.PROMO_BANNER_EXTRA);
            assertEquals(banner.getOfferSku(), banner.getOffer().getOfferSku());
            assertNotNull(BitmapFactory.decodeByteArray(banner.getPngByteArray(), 0, banner.getPngByteArray().length));
        }
        // An unknown id gives a cursor whose extras hold no banner, not an exception.
        assertEquals(null, query(Uri.parse(ProviderConstants.promoBannerIdsUri + "/none")).getExtras()
                .getParcelable(ProviderConstants.PROMO_BANNER_EXTRA));
    }
}
