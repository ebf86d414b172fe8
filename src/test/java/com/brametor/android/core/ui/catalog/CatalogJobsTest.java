/*
 * Checks the catalog against the service's catalog data after starting the default backend and
 * signing in. The strip test starts MainCatalogActivity directly and expects one label per service
 * tab plus a leading extra one, with pager and strip staying in step on a tap. The offer tests
 * read the service alone. The dashboard test reaches the catalog through the dashboard's button,
 * then compares a page's list with the service. offerList finds the page for a pager position
 * among the pager's current children.
 */
package com.brametor.android.core.ui.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Moves the catalog to the tab and returns the offer list its page shows. */
    static ListView offerList(MainCatalogActivity catalog, int tab) throws Exception {
        // viewPager is read as a field of the activity, which this class can reach from the same
        // package.
        catalog.viewPager.setCurrentItem(tab);
        TestApp.idle(300);
        // Only pages the pager currently holds are searched, so null means no held page has that
        // tabId.
        for (int i = 0; i < catalog.viewPager.getChildCount(); i++) {
            // Each page is the fragment's view inside the support library's frame.
            View page = ((ViewGroup) catalog.viewPager.getChildAt(i)).getChildAt(0);
            // tabId is compared with the pager position, so position 0 is the leading tab and
            // position 1 holds the first service tab.
            if (page instanceof CatalogListView && ((CatalogListView) page).tabId == tab) {
                return (ListView) page.findViewById(IdRes.catalog_list);
            }
        }
        return null;
    }

    @Test
    public void catalogShowsAllTabThenTheServiceTabs() throws Exception {
        Intent intent = new Intent().putExtra("key_plan_type", 3);
        MainCatalogActivity activity = Robolectric.buildActivity(MainCatalogActivity.class, intent).setup().get();
        TestApp.idle(300);

        SwipeyTabs tabs = (SwipeyTabs) activity.findViewById(IdRes.swipey_tabs);
        int serviceTabs = service.getCatalogTabs().size();
        assertTrue(serviceTabs > 0);
        // One label per service tab plus the one at index 0, so three service tabs give four
        // children.
        assertEquals(serviceTabs + 1, tabs.getChildCount());
        // Label 1 must be the first service tab's name, upper-cased with the default locale.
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

    @Test
    public void aDataPlansAllowanceReadsAsADataSize() throws Exception {
        int checked = 0;
        for (ParcelableOffer offer : service.getCatalogOfferSublist(service.getCatalogTabs().get(0).getId())) {
            for (ParcelablePlan plan : offer.getPlans()) {
                // Only DATA plans with a byte allowance are compared, and their allowance text
                // must equal CatalogUtils.formatDataSize applied to those bytes.
                if (plan.getPlanType() == ParcelablePlan.PlanType.DATA && plan.getAllowanceInBytes() != null) {
                    assertEquals(CatalogUtils.formatDataSize(RuntimeEnvironment.getApplication(), plan.getAllowanceInBytes()),
                            plan.getAllowance());
                    checked++;
                }
            }
        }
        // Makes the test fail when no plan qualified, instead of passing with nothing checked.
        assertTrue(checked > 0);
    }

    @Test
    public void theDashboardsCatalogButtonOpensTheServiceCatalog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The EULA is accepted and the service bound before the dashboard is built. loadAssets is
        // called on the application, which must be a CustomUI for the cast to hold.
        service.acceptEula();
        ItsOnServiceConnector.getInstance(app).bind();
        TestApp.idle(1000);
        ((CustomUI) app).loadAssets(app.getResources().getDisplayMetrics());
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        TestApp.idle(500);
        dashboard.findViewById(IdRes.catalog_button).performClick();
        TestApp.idle(300);
        // The start is read from the application's shadow, not the dashboard's.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainCatalogActivity.class.getName(), next.getComponent().getClassName());

        MainCatalogActivity catalog = Robolectric.buildActivity(MainCatalogActivity.class, next).setup().get();
        TestApp.idle(300);
        SwipeyTabs tabs = (SwipeyTabs) catalog.findViewById(IdRes.swipey_tabs);
        assertEquals(service.getCatalogTabs().size() + 1, tabs.getChildCount());
        // The first service tab's page lists that tab's offers.
        ListView offers = offerList(catalog, 1);
        // The first service tab's offers sit at pager position 1, so this list's length must equal
        // the service's sublist for that tab.
        assertEquals(service.getCatalogOfferSublist(service.getCatalogTabs().get(0).getId()).size(), offers.getAdapter().getCount());
    }
}
