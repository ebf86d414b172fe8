package com.brametor.android.core.ui.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browse the catalog: the tab strip follows the service's catalog tabs, behind a synthetic "All" tab. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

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
    public void catalogShowsAllTabThenTheServiceTabs() throws Exception {
        Intent intent = new Intent().putExtra("key_plan_type", 3);
        MainCatalogActivity activity = Robolectric.buildActivity(MainCatalogActivity.class, intent).setup().get();
        TestApp.idle(300);

        SwipeyTabs tabs = (SwipeyTabs) activity.findViewById(IdRes.swipey_tabs);
        int serviceTabs = service.getCatalogTabs().size();
        assertTrue(serviceTabs > 0);
        assertEquals(serviceTabs + 1, tabs.getChildCount());
        assertEquals(service.getCatalogTabs().get(0).getName().toUpperCase(),
                ((TextView) tabs.getChildAt(1)).getText().toString());

        // Tapping a label moves the pager, and the strip marks that tab.
        tabs.getChildAt(1).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void offersOfATabComeFromTheService() throws Exception {
        long tabId = service.getCatalogTabs().get(0).getId();
        assertNotNull(service.getCatalogOfferSublist(tabId));
        assertTrue(service.getCatalogOfferSublist(tabId).size() > 0);
    }
}
