package com.brametor.android.core.provider.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.net.Uri;

import com.brametor.android.TestApp;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Other apps read the catalog's free and paid plans through the discovery provider. */
@RunWith(RobolectricTestRunner.class)
public class CatalogProviderTest {

    private static final String AUTHORITY = "com.brametor.android.core.provider.discovery";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn();
        Robolectric.buildContentProvider(CatalogProvider.class).create(AUTHORITY);
        TestApp.idle(200);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static ArrayList<ParcelableOffer> plans(String path) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null);
        return cursor.getExtras().getParcelableArrayList("plans");
    }

    @Test
    public void freeAndPaidPlansSplitTheCatalogByPrice() {
        ArrayList<ParcelableOffer> free = plans("freeplans");
        ArrayList<ParcelableOffer> paid = plans("paidplans");

        assertFalse(paid.isEmpty());
        assertFalse(free.isEmpty());
        for (ParcelableOffer offer : free) {
            assertEquals(0, offer.getDisplayPriceNumeric().signum());
        }
        for (ParcelableOffer offer : paid) {
            assertEquals(1, offer.getDisplayPriceNumeric().signum());
        }
    }
}
