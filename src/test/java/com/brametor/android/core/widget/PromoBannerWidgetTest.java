/*
 * Checks the home widget end to end under Robolectric, against a backend started fresh for each
 * test and a signed-in service. setUp registers the two content providers the widget reads and
 * lets queued work run, and tearDown stops that backend. The test creates one widget only to prime
 * the banner images, then a second one whose view it inspects. It clicks a banner and the catalog
 * button to check which activities they start, and finally sends the update broadcast by hand to
 * see that a rebuilt layout still holds every banner.
 */
package com.brametor.android.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ProviderConstants;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.provider.discovery.ActivePlansProvider;
import com.brametor.android.core.provider.discovery.PromoBannerProvider;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home widget: plan status icons from the active plans, banners with images from the promo-banner provider. */
@RunWith(RobolectricTestRunner.class)
public class PromoBannerWidgetTest {

    /**
     * Kept so that tearDown can stop the server this test's setUp started.
     */
    private BackendServer backend;
    /**
     * The signed-in service; the test asks it for the promotional banners to know how many banner
     * views to expect.
     */
    private IItsOnService service;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        service = TestApp.signIn();
        // buildContentProvider(...).create(authority) registers each provider under its authority
        // in this Robolectric process, so queries to those authorities reach it; both are
        // registered before any widget is created in the test.
        Robolectric.buildContentProvider(ActivePlansProvider.class).create(ProviderConstants.AUTHORITY_ACTIVE_PLANS);
        Robolectric.buildContentProvider(PromoBannerProvider.class).create(ProviderConstants.AUTHORITY_PROMO_BANNER);
        // Lets work queued during setUp run before the test body starts.
        TestApp.idle(200);
    }

    @After
    public void tearDown() {
        // Each test starts its own backend in setUp, so each must stop it here, which JUnit does
        // even after a failed assertion.
        backend.stop();
    }

    @Test
    public void updateShowsPlanStatusAndBannersThatOpenTheirOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // the first update asks the service for the banner images, which it then downloads
        shadowOf(manager).createWidget(PromoBannerWidget.class, LayoutRes.promoBannerWidget);
        // The second widget is created only after this wait, so its view can already hold the
        // downloaded images that the drawable check below needs.
        TestApp.idle(1000);

        // Only this widget's id is used from here on; the first widget's view is never inspected.
        int id = shadowOf(manager).createWidget(PromoBannerWidget.class, LayoutRes.promoBannerWidget);
        View widget = shadowOf(manager).getViewFor(id);

        // the seeded account holds data, voice and messaging plans
        assertEquals(CoreDrawables.statusGood, shadowOf(((ImageView) widget.findViewById(IdRes.dataStatusIcon)).getDrawable()).getCreatedFromResId());
        ViewGroup banners = (ViewGroup) widget.findViewById(IdRes.bannerContainer);
        // There is one child view per banner the service returns, so a dropped or duplicated
        // banner changes the count.
        assertEquals(service.getPromotionalBanners().size(), banners.getChildCount());

        ImageView image = (ImageView) banners.getChildAt(0).findViewById(IdRes.bannerImage);
        assertNotNull(image.getDrawable());
        image.performClick();
        // getNextStartedActivity removes the intent it returns, so the catalog click below is read
        // from a queue that no longer holds this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmPurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The offer travels as a parcelable extra named offer; only its presence is checked.
        assertNotNull((ParcelableOffer) next.getParcelableExtra("offer"));
        // Android 12+ refuses a PendingIntent that is neither mutable nor immutable
        assertNotNull(PendingIntent.getActivity(app, 0, next, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));

        widget.findViewById(IdRes.catalog_button).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainCatalogActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(PendingIntent.getActivity(app, 0, next, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));

        // The host's own update broadcast fills the widget the same way and leaves it filled; each
        // update replaces the widget's whole layout.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // Calls onReceive directly with the update action and this widget's id, which is the
        // broadcast the host would send.
        new PromoBannerWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // The view is fetched again because, with recreation on, the update inflated a new one.
        banners = (ViewGroup) shadowOf(manager).getViewFor(id).findViewById(IdRes.bannerContainer);
        assertEquals(service.getPromotionalBanners().size(), banners.getChildCount());
    }
}
