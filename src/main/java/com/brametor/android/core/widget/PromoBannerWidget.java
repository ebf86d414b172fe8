/*
 * Home-screen widget that shows a status icon for data, voice and messaging plans and a row of
 * promotional banners, each loaded from a content provider. onUpdate builds a new layout, wires
 * the catalog button, applies plan status from the active-plans query and pushes it, then adds the
 * banners and pushes again. onReceive handles two custom broadcasts by pushing a new layout to
 * every instance; only the PLAN_INFO broadcast carries plan records in the intent. A plan type's
 * status starts critical, becomes good once a record of that type appears, and becomes warning
 * when a record reports suspension tracking.
 */
package com.brametor.android.core.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ProviderConstants;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.util.UiHelper;
import com.brametor.android.core.util.PlanUsageUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromoBannerWidget extends AppWidgetProvider {
    public static final Logger log = LoggerFactory.getLogger("BannerAdWidget");

    /**
     * Loads the banners before clearing the container, so a null result still leaves the container
     * empty. Each banner becomes one inflated item whose click opens ConfirmPurchaseActivity with
     * the banner's offer and a purchase cookie that names this widget as the referrer.
     */
    private void addPromoBanners(Context context, RemoteViews views) {
        List<ParcelablePromotionalBanner> parcelablePromotionalBanners = loadPromoBanners(context);

        views.removeAllViews(IdRes.bannerContainer);
        if (parcelablePromotionalBanners == null) {
            return;
        }
        for (ParcelablePromotionalBanner banner : parcelablePromotionalBanners)  {
            RemoteViews innerViews = new RemoteViews(context.getPackageName(),
                    LayoutRes.promoBannerItem);

            byte[] bitmap = banner.getPngByteArray();
            // decodeByteArray returns null for bytes it cannot decode; the item is then added with
            // no image but still gets its click intent.
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);

            // Converts the 160 x 70 dp target size to pixels, with +0.5f rounding to the nearest
            // pixel; at density 2.0 this gives 320 x 140, and at 1.5 it gives 240 x 105.
            float scale = context.getResources().getDisplayMetrics().density;
            int imageWidth = (int) (160 * scale + 0.5f);
            int imageHeight = (int) (70 * scale + 0.5f);
            if (bitmapImage != null) {
                Bitmap scaleBitmapImage = Bitmap.createScaledBitmap(bitmapImage, imageWidth, imageHeight, false);
                innerViews.setImageViewBitmap(IdRes.bannerImage, scaleBitmapImage);
            }

            Intent intent = new Intent(context, ConfirmPurchaseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("offer",banner.getOffer());
            intent.putExtra("cookie", new ParcelablePurchaseCookie(ParcelablePurchaseCookie.ReferrerType.PromoBanner, banner.getPromotionalBannerId()));
            // PendingIntent matching ignores extras but compares the action, so a per-banner
            // action keeps the banners from sharing one PendingIntent under request code 0;
            // without it, every banner would reuse the first one's offer and cookie.
            intent.setAction(String.valueOf(banner.getPromotionalBannerId()));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* no requestCode */, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            innerViews.setOnClickPendingIntent(IdRes.bannerImage, pendingIntent);
            views.addView(IdRes.bannerContainer, innerViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                LayoutRes.promoBannerWidget);

        Intent catalogIntent = new Intent(context, MainCatalogActivity.class);
        PendingIntent catalogPendingIntent = PendingIntent.getActivity(context, 0, catalogIntent, PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(IdRes.catalog_button, catalogPendingIntent);

        // A null result from loadPlanInfo makes updatePlanStatus return early, so the icons and
        // status buttons keep the layout's defaults.
        List<ParcelablePlanInformationRecord> planInfo = loadPlanInfo(context);
        updatePlanStatus(context, views, planInfo);

        appWidgetManager.updateAppWidget(appWidgetIds, views);

        addPromoBanners(context, views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts, such as an update to onUpdate,
        // before the custom actions below are checked.
        super.onReceive(context, intent);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                LayoutRes.promoBannerWidget);

        String action = intent.getAction();
        // Any other action, including the standard widget broadcasts already handled above, stops
        // here without pushing a layout.
        if (!"com.brametor.android.CATALOG".equals(action) && !"com.brametor.android.PLAN_INFO".equals(action)) {
            return;
        }

        if ("com.brametor.android.CATALOG".equals(action)) {
            // No plan information to apply
        } else if ("com.brametor.android.PLAN_INFO".equals(action)) {
            // A missing extra yields null, and updatePlanStatus then leaves the status views
            // unset.
            List<ParcelablePlanInformationRecord> infoRecords =
                    intent.getParcelableArrayListExtra("PLAN_INFORMATION");
            updatePlanStatus(context, views, infoRecords);
        }

        // Get all ids
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // Runs for both custom actions and pushes a fresh layout to all instances; only PLAN_INFO fills
        // in the status icons.
        int[] ids = gm.getAppWidgetIds(new ComponentName(context, getClass()));

        // The ids come from this provider's ComponentName, so every placed instance receives the
        // same views.
        gm.updateAppWidget(ids, views);
    }

    /**
     * Warning sticks once set: with two DATA records, one suspended and one not, data ends as
     * warning in either order, because the else branch never replaces warning with good. A type
     * with no records stays critical, and record types other than the three listed are ignored.
     */
    private void updatePlanStatus(Context context, RemoteViews views, List<ParcelablePlanInformationRecord> infoRecords) {
        if (infoRecords == null) {
            return;
        }

        PlanStatus data = PlanStatus.critical;
        PlanStatus message = PlanStatus.critical;
        PlanStatus voice = PlanStatus.critical;

        for (ParcelablePlanInformationRecord planRecord : infoRecords) {
            switch (planRecord.getPlanType()) {
                case DATA:
                    if (PlanUsageUtils.trackSuspension(planRecord)) {
                        data = PlanStatus.warning;
                    } else if (data != PlanStatus.warning) {
                        data = PlanStatus.good;
                    }
                    break;
                case VOICE:
                    if (PlanUsageUtils.trackSuspension(planRecord)) {
                        voice = PlanStatus.warning;
                    } else if (voice != PlanStatus.warning) {
                        voice = PlanStatus.good;
                    }
                    break;
                case MESSAGING:
                    if (PlanUsageUtils.trackSuspension(planRecord)) {
                        message = PlanStatus.warning;
                    } else if (message != PlanStatus.warning) {
                        message = PlanStatus.good;
                    }
                    break;
                default:
                    break;
            }
        }

        // The icon and click target of each type come from the same status value, so each button's
        // action matches the icon shown.
        setStatusIcon(views, IdRes.dataStatusIcon, data);
        setStatusIcon(views, IdRes.messagingStatusIcon, message);
        setStatusIcon(views, IdRes.voiceStatusIcon, voice);

        setStatusClickIntent(views, IdRes.dataStatusButton, data, context, ServicePlanType.DATA);
        setStatusClickIntent(views, IdRes.voiceStatusButton, voice, context, ServicePlanType.VOICE);
        setStatusClickIntent(views, IdRes.messagingStatusButton, message, context, ServicePlanType.MESSAGING);

    }

    private static void setStatusIcon(RemoteViews views, int rid, PlanStatus status) {
        if (status == PlanStatus.critical) {
            views.setImageViewResource(rid, CoreDrawables.statusCritical);
        } else if (status == PlanStatus.warning) {
            views.setImageViewResource(rid, CoreDrawables.statusWarning);
        } else if (status == PlanStatus.good) {
            views.setImageViewResource(rid, CoreDrawables.statusGood);
        }
    }

    private static void setStatusClickIntent(RemoteViews views, int rid, PlanStatus status, Context context,
                                             ServicePlanType type) {
        // Critical leads to the catalog to shop for a plan; warning and good both open the
        // dashboard with the plan type name as an extra.
        if (status == PlanStatus.critical) {
            // Shop
            Intent broadcastIntent = UiHelper.catalogIntent(context);
            // The plan type as the action keeps the three buttons' PendingIntents distinct, since
            // all of them use request code 0.
            broadcastIntent.setAction(type.toString());
            PendingIntent broadcastPendingIntent = PendingIntent.getActivity(context, 0, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(rid, broadcastPendingIntent);
        } else if (status == PlanStatus.warning) {
            // Details
            Intent broadcastIntent = new Intent(context, MainDashboardActivity.class);
            broadcastIntent.putExtra("key_plan_type", type.name());
            broadcastIntent.setAction(type.toString());
            PendingIntent broadcastPendingIntent = PendingIntent.getActivity(context, 0, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(rid, broadcastPendingIntent);
        } else if (status == PlanStatus.good) {
            // Details
            Intent broadcastIntent = new Intent(context, MainDashboardActivity.class);
            broadcastIntent.putExtra("key_plan_type", type.name());
            broadcastIntent.setAction(type.toString());
            PendingIntent broadcastPendingIntent = PendingIntent.getActivity(context, 0, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(rid, broadcastPendingIntent);
        }
    }
    /**
     * Runs in two stages: the first query returns a list of ids in the cursor's extras under
     * "banner_ids", then one query per id returns a banner parcelable under "promo_banner". A null
     * first cursor returns null, while a null per-id cursor only skips that id.
     */
    private static List<ParcelablePromotionalBanner> loadPromoBanners(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<ParcelablePromotionalBanner> parcelablePromotionalBanners = null;

        try {
            Cursor cursor = contentResolver.query(ProviderConstants.PROMO_BANNER_IDS_URI, null, null, null, null);
            if (cursor  == null) {
                log.warn("Problem retrieving banners: cursor null.");
                return null;
            }

            Bundle ids;
            try {
                // Reading the extras inside try/finally closes the cursor even if getExtras
                // throws.
                ids = cursor.getExtras();
            } finally {
                cursor.close();
            }
            // A null bundle or a missing list throws in the loop below, and the catch returns
            // null, dropping any banners already collected.
            ArrayList<String> categories  = ids.getStringArrayList("banner_ids");

            parcelablePromotionalBanners = new ArrayList<ParcelablePromotionalBanner>();
            for (String category : categories) {
                Uri request = Uri.parse("content://com.brametor.android.core.provider.promobanners/banners/" + category);
                cursor = contentResolver.query(request, null, null, null, null);
                if (cursor == null) {
                    log.warn("Problem retrieving banners: cursor null.");
                    continue;
                }

                Bundle result;
                try {
                    result = cursor.getExtras();
                } finally {
                    cursor.close();
                }
                ParcelablePromotionalBanner bannerId = result.getParcelable("promo_banner");

                // Ids whose bundle has no banner are skipped, so the list can be shorter than the
                // id list.
                if (bannerId != null) {
                    parcelablePromotionalBanners.add(bannerId);
                }
            }

        } catch (Exception exception) {
            log.error("Problem retrieving banners: no banners", exception);
            return null;
        }

        return parcelablePromotionalBanners;
    }

    /**
     * Reads the active plan records from the extras of the ACTIVE_PLANS_URI cursor under
     * "planInfoRecords". A null cursor, a missing key or any exception yields null.
     */
    private static List<ParcelablePlanInformationRecord> loadPlanInfo(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        List<ParcelablePlanInformationRecord> planRecords = null;

        try {
            // Do a request for the active plans
            Cursor cursor = contentResolver.query(ProviderConstants.ACTIVE_PLANS_URI, null, null, null, null);
            if (cursor == null) {
                log.warn("Problem retrieving plans: cursor null.");
                return null;
            }

            Bundle planInfo;
            try {
                planInfo = cursor.getExtras();
            } finally {
                cursor.close();
            }
            planRecords = planInfo.getParcelableArrayList("planInfoRecords");
        } catch (Exception exception) {
            // Resetting to null here makes a failure after the assignment return null as well.
            planRecords = null;
            log.error("Problem retrieving banners: no banners", exception);
        }

        return planRecords;
    }
}
