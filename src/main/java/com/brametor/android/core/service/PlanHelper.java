/*
 * Keeps the app's view of the plan catalog and the account's subscriptions, loads both from the
 * server through HttpTask, and reports results as broadcast intents and Handler messages.
 * initCatalog takes the catalog from the persisted copy when that copy is under an hour old, and
 * otherwise from the network; initPlanFromCatalog then rebuilds the offers, plan records, base
 * offers, packages, banners, tabs, featured plans and offer matrix, and asks for upsells.
 * Subscriptions are fetched as a summary, and per-subscription details are then fetched one at a
 * time from subscriptionDetailQueue. Purchases, base plan changes, reallocations and reassignments
 * are posted to the server, and each request's listener object receives this helper. resetSession
 * drops the per-session state and the persisted catalog.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableCachedPlanHistory;
import com.brametor.android.api.ParcelableChangeBasePlansStatus;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.api.ParcelablePlanCatalogTab;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.api.ParcelableUpsellPlan;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.UsageDisplayType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.subscriptions.ParcelableSubscriberAllowance;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.HttpMethod;
import com.brametor.android.core.service.converters.PlanCatalogConverter;
import com.brametor.android.core.service.converters.PlanInformationRecordConverter;
import com.brametor.android.core.service.converters.PromotionalBannerConverter;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.enums.ReallocatePlanFailure;
import com.brametor.android.parental.model.NotificationButton;
import com.brametor.android.parental.model.Subscriber;
import com.brametor.android.parental.model.SubscriberList;
import com.brametor.android.parental.model.plan.Allowance;
import com.brametor.android.parental.model.plan.Banner;
import com.brametor.android.parental.model.plan.Catalog;
import com.brametor.android.parental.model.plan.CatalogFingerprint;
import com.brametor.android.parental.model.plan.HistoryRecord;
import com.brametor.android.parental.model.plan.Notification;
import com.brametor.android.parental.model.plan.Plan;
import com.brametor.android.parental.model.plan.PlanCatalog;
import com.brametor.android.parental.model.plan.PlanSet;
import com.brametor.android.parental.model.plan.PlanUpgradeInput;
import com.brametor.android.parental.model.plan.PlanUpgradeResult;
import com.brametor.android.parental.model.plan.PurchasePlanInput;
import com.brametor.android.parental.model.plan.PurchasePlanResult;
import com.brametor.android.parental.model.plan.ReallocatePlanInput;
import com.brametor.android.parental.model.plan.ReallocatePlanResult;
import com.brametor.android.parental.model.plan.ReassignSubscriptionInput;
import com.brametor.android.parental.model.plan.Subscription;
import com.brametor.android.parental.model.plan.SubscriptionDetailWraper;
import com.brametor.android.parental.model.plan.SubscriptionHistoryInput;
import com.brametor.android.parental.model.plan.SubscriptionHistoryResult;
import com.brametor.android.parental.model.plan.SubscriptionServicePolicy;
import com.brametor.android.parental.model.plan.SubscriptionSumary;

import java.math.BigDecimal;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

/**
 * Every request hands this helper to a listener object, such as CatalogLoadListener or
 * SubscriptionSummaryListener, together with the handler or input it needs. The package-level
 * fields and final methods below are the state and entry points around those requests.
 */
public class PlanHelper extends BaseHelper {
    /**
     * Thirty minutes in milliseconds: 1000 × 60 × 30 = 1,800,000. requestServicePlanHistory uses
     * it as the lifetime of its cached months.
     */
    private static final long HISTORY_TIMEOUT = 1000 * 60 * 30;
    /**
     * One hour in milliseconds (3,600,000). initCatalog uses it as the maximum age of the
     * persisted catalog.
     */
    private static final long CATALOG_UPDATE_INTERVAL = 1000 * 60 * 60;
    /**
     * Six hours in milliseconds: 3,600,000 × 6 = 21,600,000.
     */
    private static final long CATALOG_UPDATE_INTERVAL_ERR = CATALOG_UPDATE_INTERVAL * 6;
    private static final long CATALOG_CACHE_TIME = CATALOG_UPDATE_INTERVAL;

    /**
     * Result of getOperationType, which changeBasePlans uses to update the current and pending
     * offer of each service. NOP has no case in those switches, so it leaves both fields
     * untouched.
     */
    private enum OperationType {
        UPGRADE,
        DOWNGRADE,
        CANCEL,
        NOP
    }

    /**
     * This must stay declared above currV, currM and currI. Field initializers run in source
     * order, and createEmptyBaseOffer reads the currency, so moving it below them would give those
     * offers a null currency.
     */
    String mCurrencyCode = "USD";

    /**
     * Id of the most recently loaded catalog, set by initPlanFromCatalog. changeBasePlans sends it
     * as planCatalogId.
     */
    private long catalogId;

    /**
     * Catalog offers keyed by SKU: getCatalogOfferForSku and the PlanSet lookups in initBase both
     * index it with a SKU. Each catalog load replaces the map, and resetSession clears it.
     */
    private Map<String, ParcelableOffer> offersMap = new HashMap<String, ParcelableOffer>();
    /**
     * Replaced only when the upsell reply carries "upsellPlans", so a failed or empty reply keeps
     * the previous list.
     */
    private List<ParcelableUpsellPlan> upsells = new ArrayList<ParcelableUpsellPlan>();
    /**
     * Offer lists keyed by a Long offer id. getCatalogOfferSubList answers a missing id with a new
     * empty list rather than null.
     */
    private Map<Long, List<ParcelableOffer>> planMatrix = new HashMap<Long, List<ParcelableOffer>>();
    private List<ParcelablePlanCatalogTab> tabs = new ArrayList<ParcelablePlanCatalogTab>();
    private List<ParcelableOffer> featuredPlans = new ArrayList<ParcelableOffer>();
    /**
     * Per-service base offers, rebuilt and price-sorted by initBase. The voice and messaging lists
     * keep only offers with a non-zero catalog id, while the data list keeps every internet base
     * offer.
     */
    List<ParcelableOffer>  voiceBaseOffers = new ArrayList<ParcelableOffer>();
    List<ParcelableOffer>  textBaseOffers = new ArrayList<ParcelableOffer>();
    List<ParcelableOffer>  dataBaseOffers = new ArrayList<ParcelableOffer>();

    /**
     * Base-plan offers from the catalog, plus three zero-price placeholders appended by initBase.
     */
    private List<ParcelableOffer>  baseOffers = new ArrayList<ParcelableOffer>();
    private List<ParcelableBasePlanPackage>  basePackages = new ArrayList<ParcelableBasePlanPackage>();
    /**
     * Catalog plan records grouped by plan type. initPlanFromCatalog clears and refills it on each
     * load.
     */
    private HashMap<ServicePlanType, List<ParcelablePlanInformationRecord>> mPlanInformationRecordsMap = new HashMap<ServicePlanType, List<ParcelablePlanInformationRecord>>();


    /**
     * Successful history results keyed by month, a hyphen and the year, as built in
     * requestServicePlanHistory.
     */
    public Map<String, SubscriptionHistoryResult> planHistory = new HashMap<String, SubscriptionHistoryResult>();
    /**
     * One timestamp shared by all months. It is set when any month is requested from the network,
     * and it decides whether every cached month is still served.
     */
    public long lastHistoryTime = 0;

    /**
     * Banners keyed by image hash, so two banners with the same hash collapse into the later one.
     */
    private Map<String, ParcelablePromotionalBanner> bannersMap = new HashMap<String, ParcelablePromotionalBanner>();

    IconHelper iconHelper;
    /**
     * Null until it is set. getSubscribers treats null as no subscribers.
     */
    Map<String, ParcelableSubscriber> subscribersCache=null;
    /**
     * Local time of the last subscription bundle fetch, in milliseconds, with 0 meaning none.
     * Anything that sets it to 0 forces the next fetchAccountUsageSubscriptionBundle call to go to
     * the network.
     */
    private long lastASUBFetch=0;
    /**
     * Five minutes in milliseconds (300,000): how long a bundle fetch stays fresh.
     */
    final long ASUB_TTL = 1000 * 60 * 5;

    /**
     * The current offer for each service. Each starts as a zero-price placeholder, and
     * changeBasePlans replaces it only on an upgrade.
     */
    ParcelableOffer currV=createEmptyBaseOffer(OfferType.VOICE);
    ParcelableOffer currM=createEmptyBaseOffer(OfferType.MESSAGING);
    ParcelableOffer currI=createEmptyBaseOffer(OfferType.INTERNET);

    /**
     * The offer requested to take effect later for each service, null until changeBasePlans sets
     * it. While it is null, the matching selection is sent as null in the upgrade request.
     */
    ParcelableOffer pendingV=null;
    ParcelableOffer pendingM=null;
    ParcelableOffer pendingI=null;

    /**
     * resetSession replaces this list instead of clearing it, so a list already handed out by
     * getAccountPlanInformationRecords keeps its old records.
     */
    ArrayList<ParcelablePlanInformationRecord> accountPlanInformationRecordsCache = new ArrayList<ParcelablePlanInformationRecord>();
    /**
     * The fingerprint polling timer. Only updateCatalogFingerprint cancels and replaces it.
     */
    Timer timer;
    /**
     * Subscriptions still waiting for their detail request. processSubscriptionDetailQueue takes
     * them from the head, one per request. A non-empty queue also means a detail run is in
     * progress.
     */
    List<Subscription> subscriptionDetailQueue = new ArrayList<Subscription>();
    /**
     * Base usage totals, exposed in seconds, messages and bytes by the three getters further down.
     */
    long baseVoiceUsage;
    long baseTextUsage;
    long baseDataUsage;

    /**
     * Taken from the first loaded catalog only while it is null. Later loads keep it unless
     * resetSession nulls it.
     */
    String planCatalogFingerprint;
    Date planCatalogLastChange;

    public Map<String, ParcelableSubscriber> getSubscribersCache() {
        return subscribersCache;
    }

    public void setSubscribersCache(Map<String, ParcelableSubscriber> subscribersCache) {
        this.subscribersCache = subscribersCache;
    }

    /**
     * Empty offers until initBase finds an unlimited offer of that type in the catalog and stores
     * a clone of it here.
     */
    private ParcelableOffer unlimitedVoiceOffer = new ParcelableOffer();
    private ParcelableOffer unlimitedMessagingOffer = new ParcelableOffer();

    public PlanHelper(Context context) {
        super(context);
        iconHelper = IconHelper.getInstance(context);
    }

    /**
     * Clears the per-session caches and timestamps. It stores an empty Catalog and a cache time of
     * 0, so the next initCatalog finds 0 + 3,600,000 far behind the clock and loads from the
     * network. Tabs, featured plans, base offers and packages are left as they are until the next
     * catalog load.
     */
    public void resetSession() {
        lastASUBFetch = 0;
        lastHistoryTime = 0;
        planHistory.clear();
        subscriptionDetailQueue.clear();
        accountPlanInformationRecordsCache = new ArrayList<ParcelablePlanInformationRecord>();
        offersMap.clear();
        mPlanInformationRecordsMap.clear();
        planCatalogFingerprint = null;
        planCatalogLastChange = null;

        // Clearing the flag keeps fetchAccountSub from refusing requests in the new session.
        flagRunningSubscription = false;

        CatalogUtils.saveObject(context, new Catalog(), "planCatalog");
        CatalogUtils.setCacheTime(context,0);
    }


    public String getPlanCatalogFingerprint() {
        return planCatalogFingerprint;
    }


    /**
     * Uses the persisted catalog when it was saved less than an hour ago. For example, a cache
     * time of 1,000,000 is honoured while the clock reads below 4,600,000. Otherwise, or when the
     * stored object is not a usable Catalog, it fetches the catalog, and the listener is given
     * skipSubscription and the handler.
     */
    public void initCatalog(Handler handler, boolean skipSubscription) {
        Log.d("SERVICEHELPER", "Loading catalog...");

        Notification n = new Notification();
        NotificationButton nb = new NotificationButton();
        Log.d("Service", "nn" + n.getApn() + nb.getLabel());

        boolean isLoadedFromSaved = false;

        long lastCatalogUpdate = CatalogUtils.getCacheTime(context);
        if ((lastCatalogUpdate + CATALOG_UPDATE_INTERVAL) > System.currentTimeMillis()) {
            Log.d("SERVICEHELPER", "Loading catalog from cache");

            Catalog savedCatalog = loadCatalogFromCache();
            // A fresh cache time with an unusable stored object still falls through to the network
            // fetch below.
            if (savedCatalog != null) {
                isLoadedFromSaved = true;
                initPlanFromCatalog(savedCatalog);

                if (!skipSubscription) {
                    initSubscription(handler);
                }

                // initSubscription has just recorded the fetch time inside
                // fetchAccountUsageSubscriptionBundle. Zeroing it here means the next non-forced
                // bundle request goes to the network again instead of replaying cached intents.
                lastASUBFetch = 0;
            }
        }

        if (!isLoadedFromSaved) {
            HttpTask httpTask = new HttpTask(
                    HttpMethod.GET,
                    ConfigAPI.FETCH_CATALOG,
                    Catalog.class);

            executeTask(httpTask, new CatalogLoadListener(this, skipSubscription, handler));
        }
    }

    /**
     * Polls the catalog fingerprint. The previous timer is cancelled first, so only one poll is
     * ever pending on the field timer. An unchanged fingerprint only rebroadcasts the catalog
     * intent. A new or changed one reloads the catalog and the next poll runs
     * CATALOG_UPDATE_INTERVAL later; after a request error the catalog is loaded and the next poll
     * runs CATALOG_UPDATE_INTERVAL_ERR later. With catalogOnly false the reload goes on to the
     * subscriptions and ends with the handler receiving 0.
     */
    public void updateCatalogFingerprint(final Handler handler, final boolean catalogOnly) {
        // Any exception from stopping the old timer is ignored, so polling can always restart.
        if (timer != null)
            try {
                timer.purge();
                timer.cancel();
            } catch (Exception e) {
            }
        // A cancelled java.util.Timer cannot schedule again, so a new one is created on every
        // call.
        timer = new Timer();

        HttpTask httpTask = new HttpTask(
                HttpMethod.GET,
                ConfigAPI.FETCH_CATALOG_FINGERPRINT,
                CatalogFingerprint.class);

        executeTask(httpTask, new CatalogFingerprintListener(this, handler, catalogOnly));
    }

    /**
     * Timed polls pass no handler and catalogOnly true, so they never post handler messages and
     * never move on to subscriptions.
     */
    class UpdateCatelogTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not on the thread that started the poll.
            updateCatalogFingerprint(null, true);
        }
    }

    /**
     * Rebuilds every catalog-derived structure from the given Catalog. offersMap has to be rebuilt
     * first, because initBase, the featured plan extraction and the offer matrix all read it. The
     * fingerprint and its timestamp are adopted only when none is held yet.
     */
    final void initPlanFromCatalog(Catalog catalog) {
        mPlanInformationRecordsMap.clear();
        catalogId = catalog.planCatalog.getId();
        if (planCatalogFingerprint == null) {
            planCatalogFingerprint = catalog.planCatalog.getFingerprint();
            planCatalogLastChange = catalog.planCatalog.getTimestamp();
        }

        PackageManager pm = context.getPackageManager();
        // The current currency code is passed to the converter, which builds the offer map from
        // the catalog and the package manager.
        offersMap = PlanCatalogConverter.extractCatalogOffers(context, pm, catalog.planCatalog, mCurrencyCode);
        for (Plan plan : catalog.planCatalog.getPlans()) {
            ParcelablePlanInformationRecord ppi = PlanInformationRecordConverter.convert(plan, iconHelper);
            // Records are bucketed by their plan type. A missing bucket is created, and the list
            // is put back after every add, which stores the new list the first time.
            List<ParcelablePlanInformationRecord> list = mPlanInformationRecordsMap.get(ppi.getPlanType());
            if (list == null) {
                list = new ArrayList<ParcelablePlanInformationRecord>();
            }

            // Logs only: compares the unlimited flag on the plan with the one on the converted
            // record.
            if (plan.isUnlimitedPlan()) {
                Log.d("DEBUG" , "initPlanFromCatalog ppir **** " + ppi.isUnlimitedPlan());
                Log.d("DEBUG" , "initPlanFromCatalog plan **** " + plan.isUnlimitedPlan());
            }
            list.add(ppi);
            Log.d("DEBUG" , "ParcelablePlanInformationRecord: " + ppi);

            mPlanInformationRecordsMap.put(ppi.getPlanType(), list);
        }

        // init base plans
        initBase(catalog.planCatalog);

        tabs = PlanCatalogConverter.extractCatalogTabs(catalog.planCatalog);
        featuredPlans = PlanCatalogConverter.extractCatalogFeaturedPlans(catalog.planCatalog, offersMap);

        // Built last, from the offersMap filled above.
        planMatrix = PlanCatalogConverter.extractOfferMatrix(catalog.planCatalog, offersMap);
    }

    /**
     * Writes under "planCatalog", the key that loadCatalogFromCache reads and resetSession
     * overwrites. The cache time is not touched here.
     */
    final void saveCatalogCache(Catalog catalog) {
        // save to cache for later reuse //
        CatalogUtils.saveObject(context, catalog, "planCatalog");
    }

    /**
     * Returns null for anything other than a Catalog whose planCatalog is set. A stored Catalog
     * without a planCatalog therefore counts as no cache.
     */
    private Catalog loadCatalogFromCache() {
        Object o = CatalogUtils.loadObject(context, "planCatalog");

        Log.d("SERVICEHELPER", "PlanCatalog is ..." + o);

        return o instanceof Catalog && ((Catalog) o).planCatalog != null ? (Catalog) o : null;
    }

    /**
     * With a handler, posts what = -1 and the exception message as obj. Without one, the error is
     * only logged.
     */
    final void handleNetworkExeption(Handler handler, Exception error) {
        Log.d("SERVICEHELPER", "Error when getting catalog+subs: " + error.getMessage());

        Intent e = new Intent("com.brametor.android.UI_ERROR");
        if (handler != null) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = error.getMessage();
            handler.sendMessage(msg);
        }
    }


    /**
     * Derives the base-plan views from offersMap: it collects base offers, keeps clones of
     * unlimited voice and messaging offers, splits and sorts by service, and builds the packages
     * and banners. It then broadcasts CATALOG and BASE_SUBSCRIPTION_SET and asks for upsells.
     */
    private void initBase(PlanCatalog catalog) {
        baseOffers = new ArrayList<ParcelableOffer>();

        for (ParcelableOffer offer : offersMap.values()) {
            if (offer.isBasePlan()) {
                baseOffers.add(offer);
            }

            // If several unlimited offers share a type, the last one in HashMap iteration order
            // wins, and that order is unspecified.
            if (offer.isUnlimitedPlan()) {
                switch (offer.getOfferType()) {
                    case VOICE:
                        try {
                            // A clone is kept, so later changes to the catalog's offer object do
                            // not reach the stored unlimited offer.
                            unlimitedVoiceOffer = (ParcelableOffer)offer.clone();
                            Log.d("DEBUG ","UNLIMITED VOICE : " + offer.getDescription() + ":price " + offer.getDisplayPriceNumeric());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                        break;
                    case MESSAGING:
                        try {
                            unlimitedMessagingOffer =(ParcelableOffer)offer.clone();
                            Log.d("DEBUG ","UNLIMITED MESSAGE : " + offer.getDescription() + ":price " + offer.getDisplayPriceNumeric());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        // The placeholders stand for choosing no plan of that service, at price 0. The internet
        // placeholder always reaches dataBaseOffers. The voice and messaging ones are added to
        // their lists below only if their catalog id is non-zero.
        baseOffers.add(createEmptyBaseOffer(OfferType.INTERNET));
        baseOffers.add(createEmptyBaseOffer(OfferType.VOICE));
        baseOffers.add(createEmptyBaseOffer(OfferType.MESSAGING));

        voiceBaseOffers = new ArrayList<ParcelableOffer>();
        textBaseOffers = new ArrayList<ParcelableOffer>();
        dataBaseOffers = new ArrayList<ParcelableOffer>();

        for (ParcelableOffer offer : baseOffers) {
            switch (offer.getOfferType()) {
                case VOICE:
                    if (offer.getCatalogId() != 0)
                        voiceBaseOffers.add(offer);
                    break;
                case MESSAGING:
                    if (offer.getCatalogId() != 0)
                        textBaseOffers.add(offer);
                    break;
                case INTERNET:
                    dataBaseOffers.add(offer);
                    break;
            }
        }

        // Each list is ordered by OfferPriceComparator, which is built with this helper.
        Collections.sort(voiceBaseOffers, priceComparator);
        Collections.sort(textBaseOffers, priceComparator);
        Collections.sort(dataBaseOffers, priceComparator);

        basePackages = new ArrayList<ParcelableBasePlanPackage>();
        for (PlanSet set : catalog.getBasePlanSets()) {
            ParcelableBasePlanPackage basePackage = new ParcelableBasePlanPackage();
            // A null SKU gives a zero-price placeholder. A SKU missing from offersMap leaves that
            // slot null, which getPackagePrice skips when it totals the package.
            basePackage.setVoiceOffer(set.voiceSKU != null ? offersMap.get(set.voiceSKU) : createEmptyBaseOffer(OfferType.VOICE));
            basePackage.setMessagingOffer(set.messagingSKU != null ? offersMap.get(set.messagingSKU) : createEmptyBaseOffer(OfferType.MESSAGING));
            basePackage.setInternetOffer(set.dataSKU != null ? offersMap.get(set.dataSKU) : createEmptyBaseOffer(OfferType.INTERNET));
            basePackage.setPackageName(set.label);
            // The icon is cached before the package carrying its hash is published.
            IconHelper.getInstance(context).cacheIcon(set.iconHash);
            basePackage.setIconHash(set.iconHash);
            Log.d("SERVICEHELPER", "Adding package: " + basePackage.getPackageName());
            basePackages.add(basePackage);
        }
        Collections.sort(basePackages, packageComparator);

        List<ParcelablePromotionalBanner> list = new ArrayList<ParcelablePromotionalBanner>();
        for (Banner banner : catalog.getBanners()) {
            list.add(PromotionalBannerConverter.convert(banner, offersMap, iconHelper));
        }
        setPromotionalBanners(list);

        Log.d("SERVICEHELPER", "Broadcasting plan catalog");
        // The fingerprint travels with the intent, so receivers can tell which catalog was loaded.
        Intent i = new Intent("com.brametor.android.CATALOG");
        i.putExtra("CATALOG_FINGERPRINT", planCatalogFingerprint);
        context.sendBroadcast(i);

        i = new Intent("com.brametor.android.BASE_SUBSCRIPTION_SET");
        context.sendBroadcast(i);

        // Runs last and returns at once. The upsell list changes later, when the reply arrives.
        fetchUpsells();
    }

    /** Successor plans of plans the catalog no longer offers, as the catalog server names them. */
    public List<ParcelableUpsellPlan> getUpsells() {
        return upsells;
    }

    /**
     * GETs the upsells and parses the "upsellPlans" array with HttpTask's Gson into a new mutable
     * list. A null reply or one without that field leaves upsells unchanged.
     */
    final void fetchUpsells() {
        sendJson(HttpMethod.GET, ConfigAPI.FETCH_CATALOG_UPSELLS, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                if (result != null && result.has("upsellPlans")) {
                    upsells = new ArrayList<ParcelableUpsellPlan>(Arrays.asList(
                            HttpTask.getGson().fromJson(result.get("upsellPlans"), ParcelableUpsellPlan[].class)));
                }
            }
        });
    }


    /**
     * Forces the fetch (f is true), so the five-minute freshness window does not apply here.
     */
    public void initSubscription(final Handler handler) {

        fetchAccountUsageSubscriptionBundle(true, handler);
    }

    public synchronized List<ParcelableOffer> getCatalogFeaturedOffers() {
        return featuredPlans;
    }

    /**
     * Also rebroadcasts the CATALOG intent on every call. The offer id is boxed to Long to match
     * the map's key type.
     */
    public synchronized List<ParcelableOffer> getCatalogOfferSubList(long offerId) {

        Intent i = new Intent("com.brametor.android.CATALOG");
        i.putExtra("CATALOG_FINGERPRINT", planCatalogFingerprint);
        context.sendBroadcast(i);


        return !planMatrix.containsKey((Long)offerId) ? new ArrayList<ParcelableOffer>() : planMatrix.get((Long)offerId);
    }

    public synchronized List<ParcelablePlanCatalogTab> getCatalogTabs() {
        return tabs;
    }

    /**
     * @param offerType - value of OfferType
     */
    public synchronized List<ParcelableOffer> getBaseOffers(String offerType) {
        // Only the exact names of VOICE and MESSAGING pick those lists; any other string,
        // including an unknown one, returns the data list. A null offerType throws
        // NullPointerException from equals.
        return (offerType.equals(OfferType.VOICE.toString())) ?    voiceBaseOffers
                :   (offerType.equals(OfferType.MESSAGING.toString()))    ? textBaseOffers
                :   dataBaseOffers;
    }

    /**
     * Replaces all banners. For example, three banners where two share an image hash leave two
     * entries, the later one winning.
     */
    public synchronized void setPromotionalBanners(List<ParcelablePromotionalBanner> result) {
        bannersMap.clear();
        for (ParcelablePromotionalBanner banner : result) {
            bannersMap.put(banner.getImageHash(), banner);
        }
    }

    /**
     * Returns a copy in HashMap order, so callers can change it freely, but its order is
     * unspecified.
     */
    public synchronized List<ParcelablePromotionalBanner> getPromotionalBanners() {
        return new ArrayList<ParcelablePromotionalBanner>(bannersMap.values());
    }

    public synchronized List<ParcelableOffer> getCatalogAllOffers() {
        return new ArrayList<ParcelableOffer>(offersMap.values());
    }

    public synchronized List<ParcelableBasePlanPackage> getBasePackges() {
        return basePackages;
    }

    /**
     * Flattens every plan-type bucket into one new list. The order between types follows the map's
     * iteration.
     */
    public synchronized List<ParcelablePlanInformationRecord> getPlanInformationRecords() {
        List<ParcelablePlanInformationRecord> info = new ArrayList<ParcelablePlanInformationRecord>();
        Collection<List<ParcelablePlanInformationRecord>> list = mPlanInformationRecordsMap.values();
        for (List<ParcelablePlanInformationRecord> rec : list) {
            info.addAll(rec);
        }
        return info;
    }

    /**
     * A null type gives null, "ALL" gives every record, and an unknown name gives an empty list. A
     * known type with no records in the catalog gives null, because the map has no bucket for it.
     */
    public synchronized List<ParcelablePlanInformationRecord> getPlanInformationRecordsForType(String planType) {
        if (planType == null)
            return null;

        try {
            ServicePlanType type = ServicePlanType.valueOf(planType);
            return type == ServicePlanType.ALL ? getPlanInformationRecords() : mPlanInformationRecordsMap.get(type);
        } catch (IllegalArgumentException e) {
        }

        // unknown plan type
        return new ArrayList<ParcelablePlanInformationRecord>();
    }

    public synchronized ParcelableOffer getCatalogOfferForSku(String sku) {
        return offersMap.get(sku);
    }

    /**
     * Adds the display prices of whichever of the three offers are set. For example, internet 10
     * and voice 5 with no messaging offer total 15.
     */
    final BigDecimal getPackagePrice(ParcelableBasePlanPackage offer) {
        BigDecimal bd = new BigDecimal(0);
        if (offer.getInternetOffer() != null)
            bd = bd.add(offer.getInternetOffer().getDisplayPriceNumeric());

        if (offer.getVoiceOffer() != null)
            bd = bd.add(offer.getVoiceOffer().getDisplayPriceNumeric());

        if (offer.getMessagingOffer() != null)
            bd = bd.add(offer.getMessagingOffer().getDisplayPriceNumeric());

        return bd;
    }

    private Comparator<ParcelableOffer> priceComparator = new OfferPriceComparator(this);

    private Comparator<ParcelableBasePlanPackage> packageComparator = new PackagePriceComparator(this);

    /**
     * Builds a zero-price, monthly, paid offer holding one plan of the matching type with a zero
     * allowance and the SHOW_DATA_ONLY display. INTERNET maps to the DATA plan type. The currency
     * comes from mCurrencyCode at call time.
     */
    final ParcelableOffer createEmptyBaseOffer(OfferType type) {
        ParcelableOffer offer = new ParcelableOffer();
        offer.setOfferType(type);
        offer.setBillingPeriod(ParcelableOffer.BillingPeriod.MONTHLY);
        offer.setOfferClass(ParcelableOffer.OfferClass.PAID);
        offer.setDisplayPriceNumeric(new BigDecimal(0));
        offer.setDisplayPriceCurrency(mCurrencyCode);
        ParcelablePlan plan = new ParcelablePlan();

        switch (type) {
            case VOICE:
                plan.setPlanType(ParcelablePlan.PlanType.VOICE);
                plan.setAllowanceInSeconds(0L);
                break;
            case MESSAGING:
                plan.setPlanType(ParcelablePlan.PlanType.MESSAGING);
                plan.setAllowanceInMessages(0L);
                break;
            case INTERNET:
                plan.setPlanType(ParcelablePlan.PlanType.DATA);
                plan.setAllowanceInBytes(0L);
                break;

        }

        plan.setUsageDisplayType(UsageDisplayType.SHOW_DATA_ONLY);
        offer.getPlans().add(plan);

        return offer;
    }

    /**
     * While true, fetchAccountSub returns without sending anything. processSubscriptionDetailQueue
     * clears it when the queue drains, and resetSession clears it too.
     */
    boolean flagRunningSubscription = false;

    /**
     * Fetches when forced, when nothing was fetched yet, or when the last fetch is over five
     * minutes old. For example, a fetch at 1,000,000 followed by a call at 1,200,000 is 200,000 ms
     * apart, under 300,000, so an unforced call only replays the cached intents.
     */
    public synchronized void fetchAccountUsageSubscriptionBundle(boolean f, final Handler handler){

        Date now = TimeService.getInstance().getLocalTime();

        if (f || lastASUBFetch == 0 || ((now.getTime() - lastASUBFetch) > ASUB_TTL)) {

            Log.d("SERVICEHELPER", "Last subscription time" +lastASUBFetch);

            // The timestamp below is recorded even when fetchAccountSub declines because a run is
            // already active.
            fetchAccountSub(handler);

            lastASUBFetch = now.getTime();
        } else {
            // Subscriptions requested recently just want the latest data //
            // send out the intents as we neeed to sync up the ui //
            if (subscriptionDetailQueue.isEmpty()) {
                Intent i = new Intent("com.brametor.android.PLAN_ACCOUNT_INFO");
                context.sendBroadcast(i);

                i = new Intent("com.brametor.android.PLAN_INFO");
                i.putParcelableArrayListExtra("PLAN_INFORMATION", accountPlanInformationRecordsCache);
                context.sendBroadcast(i);

                i = new Intent("com.brametor.android.CATALOG");
                context.sendBroadcast(i);
            }
        }
    }

    /**
     * Replaces the subscriber cache wholesale on success, and a later subscriber with the same
     * identity replaces an earlier one. The handler gets 1 only on success, which moves the
     * initialization on to the catalog.
     */
    public synchronized void fetchSubcribers(final Handler handler) {
        HttpTask httpTask = new HttpTask(
                HttpMethod.GET,
                ConfigAPI.FETCH_SUBCSRIBERS,
                SubscriberList.class);

        executeTask(httpTask, new SubscriberListFetchListener(this, handler));
    }

    /**
     * True only for a non-null subscription with at least one policy summary. createBaseOffer
     * reads the first summary, so it needs this to hold.
     */
    final boolean validPlan(Subscription sub){

        return sub != null
                && sub.subscriptionServicePolicySummaries != null
                && !sub.subscriptionServicePolicySummaries.isEmpty();
    }

    /**
     * Starts the summary request unless a subscription run is already active.
     */
    final void fetchAccountSub(final Handler handler) {
        if (flagRunningSubscription) {
            Log.d("SERVICEHELPER", "A fetching subscription is inprogress, do not load more");
            return;
        }

        HttpTask httpTask = new HttpTask(
                HttpMethod.GET,
                ConfigAPI.FETCH_SUBCRIPTION,
                SubscriptionSumary.class);

        executeTask(httpTask, new SubscriptionSummaryListener(this, handler));
    }

    /**
     * Builds an offer from a subscription's first policy summary only; any further policies are
     * ignored. DATA becomes INTERNET, and the allowance is copied in bytes, messages or seconds. A
     * policy type outside the three cases leaves the offer type and allowance unset.
     */
    ParcelableOffer createBaseOffer(Subscription subscription) {

        ParcelableOffer offer = new ParcelableOffer();
        offer.setDisplayPriceNumeric(subscription.displayPriceNumeric);
        offer.setDisplayPriceCurrency(mCurrencyCode);
        offer.setIconHash(subscription.iconHash);
        SubscriptionServicePolicy policy = subscription.subscriptionServicePolicySummaries.get(0);
        ParcelablePlan plan = new ParcelablePlan();
        plan.setUsageDisplayType(UsageDisplayType.SHOW_BOTH);

        switch(policy.policyType) {
            case DATA:
                plan.setAllowanceInBytes(policy.usageLimitInBytes);
                plan.setPlanType(ParcelablePlan.PlanType.DATA);
                offer.setOfferType(OfferType.INTERNET);
                break;
            case MESSAGING:
                plan.setAllowanceInMessages(policy.usageLimitInMessages);
                plan.setPlanType(ParcelablePlan.PlanType.MESSAGING);
                offer.setOfferType(OfferType.MESSAGING);
                break;
            case VOICE:
                plan.setAllowanceInSeconds(policy.usageLimitInSeconds);
                plan.setPlanType(ParcelablePlan.PlanType.VOICE);
                offer.setOfferType(OfferType.VOICE);
                break;
        };

        // For example, a DATA policy gives the plan name "Base plan DATA".
        plan.setDisplayName("Base plan " + policy.policyType.name());
        offer.setName(subscription.displayName);
        offer.getPlans().add(plan);
        offer.setOfferSku(subscription.planSku);

        return offer;
    }


    /**
     * Fetches subscription details strictly one at a time, and the next request is issued only
     * from the previous callback. An empty queue ends the run: the flags are cleared, the handler
     * gets 0, and the account, plan info and catalog intents are broadcast.
     */
    final void processSubscriptionDetailQueue( final Handler handler) {
        // On an empty queue, isSharingPlans is cleared along with the running flag, which ends any
        // sharing-in-progress state as well.
        if (subscriptionDetailQueue.isEmpty()) {
            // No more subscriptions to fetch //
            // Send the intents -for plan and for app -
            flagRunningSubscription = false;
            isSharingPlans = false;

            if(handler!=null) {
                handler.sendEmptyMessage(0);
            }

            Intent i = new Intent("com.brametor.android.PLAN_ACCOUNT_INFO");
            context.sendBroadcast(i);

            i = new Intent("com.brametor.android.PLAN_INFO");
            i.putParcelableArrayListExtra("PLAN_INFORMATION", accountPlanInformationRecordsCache);
            context.sendBroadcast(i);

            i = new Intent("com.brametor.android.CATALOG");
            context.sendBroadcast(i);

            Log.d("SERVICEHELPER", "Load subscriptionSumary complete");
            return;
        }
        // The item is removed before its request is sent, so it is not requested again. After an
        // error the chain stops with the remaining items dropped, and the handler receives -1.
        Subscription subscription = subscriptionDetailQueue.remove(0);
        Log.d("SERVICEHELPER", "fetching subscription: " + subscription.subscriptionId + ":" + subscription.displayName);
        // The subscription id replaces the "@PARAM@" marker, so id 42 puts "42" into the detail
        // URI.
        String uri = ConfigAPI.FETCH_SUBCRIPTION_DETAIL.replace(
                "@PARAM@",
                String.valueOf(subscription.subscriptionId));
        HttpTask httpTask = new HttpTask(
                HttpMethod.GET,
                uri,
                SubscriptionDetailWraper.class);
        executeTask(httpTask, new SubscriptionDetailListener(this, subscription, handler));
    }

    public long getBaseVoiceUsageSeconds() {
        return baseVoiceUsage;
    }

    public long getBaseTextUsageMessages() {
        return baseTextUsage;
    }

    public long getBaseDataUsageBytes() {
        return baseDataUsage;
    }

    public synchronized byte[] getIcon(String hash) {
        return iconHelper.getIcon(hash);
    }

    /**
     * Wraps the current offers, not the pending ones, in a new package marked in use on each call.
     * The offers are the same objects the fields hold.
     */
    public synchronized ParcelableBasePlanPackage getCurrentBasePackage() {
        ParcelableBasePlanPackage c = new ParcelableBasePlanPackage();
        c.setVoiceOffer(currV);
        c.setMessagingOffer(currM);
        c.setInternetOffer(currI);
        c.setInUse(true);

        return c;
    }

    public synchronized List<ParcelablePlanInformationRecord> getAccountPlanInformationRecords() {
        return accountPlanInformationRecordsCache;
    }

    /**
     * Returns a snapshot list, empty when the cache was never set.
     */
    public synchronized List<ParcelableSubscriber> getSubscribers() {
        ArrayList<ParcelableSubscriber> subs = new ArrayList<ParcelableSubscriber>();
        if(subscribersCache != null)
            subs.addAll(subscribersCache.values());

        return subs;
    }

    /**
     * Polls with catalogOnly true, so only the catalog is refreshed and the subscriptions are not.
     */
    public void updateCatelog(Handler handler){

        // refetch catelog fingerprint //
        updateCatalogFingerprint(handler,true);

    }

    /**
     * Decides how a service's selection changes from its current, pending and requested offers. A
     * removed offer is a DOWNGRADE and a first offer is an UPGRADE. Otherwise prices decide:
     * current 10 and new 15 give UPGRADE, new 5 gives DOWNGRADE, and an equal price on a different
     * offer also gives DOWNGRADE, because compareTo returns 0, which is not above 0.
     */
    OperationType getOperationType(ParcelableOffer curr, ParcelableOffer pending, ParcelableOffer newOffer) {
        if (newOffer == null && curr != null)
            return OperationType.DOWNGRADE;

        // curr is empty
        if (curr == null && newOffer != null)
            return OperationType.UPGRADE;

        // same offer - current, pending and new
        if (ParcelableOffer.isOfferEqual(curr, newOffer) &&  ParcelableOffer.isOfferEqual(curr, pending))
            return OperationType.NOP;

        // current and new equal but pending differs - cancel logic
        if (ParcelableOffer.isOfferEqual(curr, newOffer) &&  !ParcelableOffer.isOfferEqual(curr, pending))
            return OperationType.CANCEL;

        // all other cases
        return newOffer.getDisplayPriceNumeric().compareTo(curr.getDisplayPriceNumeric()) > 0 ? OperationType.UPGRADE : OperationType.DOWNGRADE;
    }

    /**
     * Applies each service's operation: an upgrade moves both current and pending to the new offer
     * at once, a downgrade sets only pending, a cancel sets pending back to current, and NOP
     * leaves both. For example, current voice 10, no pending and new voice 5 is a downgrade, so
     * currV stays and the request carries the new SKU.
     */
    public synchronized void changeBasePlans(final ParcelableOffer voiceOffer, final List<ParcelablePlanAllowance> voiceAllowances
            , final ParcelableOffer messagingOffer, final List<ParcelablePlanAllowance> messagingAllowances
            , final ParcelableOffer internetOffer, final List<ParcelablePlanAllowance> internetAllowances
            , final String correlationId, final ParcelablePurchaseCookie purchaseCookie) {

        switch(getOperationType(currV, pendingV, voiceOffer)){
            case UPGRADE:
                currV = voiceOffer;
                pendingV = voiceOffer;
                break;
            case DOWNGRADE:
                pendingV = voiceOffer;
                break;
            case CANCEL:
                pendingV = currV;
                break;
        }

        switch(getOperationType(currM, pendingM, messagingOffer)){
            case UPGRADE:
                currM = messagingOffer;
                pendingM = messagingOffer;
                break;
            case DOWNGRADE:
                pendingM = messagingOffer;
                break;
            case CANCEL:
                pendingM = currM;
                break;
        }

        switch(getOperationType(currI, pendingI, internetOffer)){
            case UPGRADE:
                currI = internetOffer;
                pendingI = internetOffer;
                break;
            case DOWNGRADE:
                pendingI = internetOffer;
                break;
            case CANCEL:
                pendingI = currI;
                break;
        }

        // The request is built from the pending offers after all three switches. A selection
        // object is filled with the pending SKU when one exists, and is replaced by null
        // otherwise.
        final PlanUpgradeInput input = new PlanUpgradeInput();
        if ( pendingI != null) {
            input.dataPlanSelection.planSku =  pendingI.getOfferSku();
        }
        else {
            input.dataPlanSelection = null;
        }
        if ( pendingV != null) {
            input.voicePlanSelection.planSku =  pendingV.getOfferSku();
        }
        else{
            input.voicePlanSelection = null;
        }
        if (pendingM != null) {
            input.messagingPlanSelection.planSku =   pendingM.getOfferSku();
        }
        else
        {
            input.messagingPlanSelection = null;
        }

        input.correlationId = correlationId;
        input.planCatalogId = catalogId;

        HttpTask httpTask = new HttpTask(
                HttpMethod.POST,
                ConfigAPI.UPGRADE_PLAN,
                input,
                PlanUpgradeResult.class);
        executeTask(httpTask, new PlanUpgradeListener(this));
    }

    /**
     * Broadcasts a plan change status carrying only the status and success flag.
     */
    final void broadcastPlanChange(ParcelableTransactionStatus.Status status, boolean success) {
        Intent intent = new Intent("com.brametor.android.TRANSACTION_STATUS");
        ParcelableChangeBasePlansStatus data = new ParcelableChangeBasePlansStatus();
        data.setStatus(status);
        data.setSuccess(success);

        intent.putExtra("TRANSACTION_STATUS", data);
        context.sendBroadcast(intent);
    }

    /**
     * Same broadcast, with the error text and the failure notification added.
     */
    final void broadcastPlanChange(ParcelableTransactionStatus.Status status, boolean success, String error, String failure) {
        Intent intent = new Intent("com.brametor.android.TRANSACTION_STATUS");
        ParcelableChangeBasePlansStatus data = new ParcelableChangeBasePlansStatus();
        data.setStatus(status);
        data.setSuccess(success);
        data.setError(error);
        data.setFailureNotification(failure);


        intent.putExtra("TRANSACTION_STATUS", data);
        context.sendBroadcast(intent);
    }

    /**
     * Converts each allowance to the request form, keeping its percentage and subscriber identity.
     * A null list throws NullPointerException in the loop.
     */
    public void reallocateSubscription(long subscriptionServicePolicyId,  final List<ParcelablePlanAllowance> allowances){
        final ReallocatePlanInput input = new ReallocatePlanInput();
        input.subscriptionServicePolicyId = subscriptionServicePolicyId;
        input.allowances = new ArrayList<Allowance>();

        for ( ParcelablePlanAllowance a : allowances){

            Allowance allowance = new Allowance();
            allowance.allowancePercentage = a.getAllowancePercentage();
            allowance.subscriberIdentity = a.getSubscriberIdentity();

            input.allowances.add(allowance);
        }


        HttpTask httpTask = new HttpTask(
                HttpMethod.POST,
                ConfigAPI.REALLOCATE_PLAN,
                input,
                ReallocatePlanResult.class);

        executeTask(httpTask, new ReallocatePlanListener(this));
    }

    /**
     * Turns a failure into an error on the share result intent. A null failure sends the intent
     * with no error extra. The policy-not-found and not-shareable failures map to the
     * SUBSCRIPTION_NOT_FOUND and SUBSCRIPTION_NOT_SHAREABLE error types.
     */
    final void handleOnRealocated(ReallocatePlanFailure failureMsg) {

        ParcelableError peerror = null;
        if(failureMsg!=null){
            switch (failureMsg){
                case INVALID_ALLOWANCE:
                    peerror = new ParcelableError(ParcelableError.Type.INVALID_ALLOWANCE, null, null);
                    break;
                case SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT, null, null);
                    break;
                case SUBSCRIBER_NOT_FOUND:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIBER_NOT_FOUND, null, null);
                    break;
                case SUBSCRIPTION_SERVICE_POLICY_NOT_FOUND:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIPTION_NOT_FOUND, null, null);
                    break;
                case SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT, null, null);
                    break;
                case SUBSCRIPTION_SERVICE_POLICY_NOT_SHAREABLE:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIPTION_NOT_SHAREABLE, null, null);
                    break;
                default:
                    peerror = new ParcelableError(ParcelableError.Type.UNKNOWN, null, null);
                    break;
            }
        }
        // send result to the UI //
        Intent intent = new Intent("com.brametor.android.INTENT_SHARE_SUBSCRIPTION_RESULT");
        if(peerror!=null)
            intent.putExtra("UI_ERROR_PARCELABLE",peerror);

        context.sendBroadcast(intent);
    }

    /**
     * A cached month is served only while it is present and less than HISTORY_TIMEOUT has passed
     * since the last network request for any month. Only successful results are cached.
     */
    public void requestServicePlanHistory(final String correlationId, final int month, final int year, final boolean forceFetch) {
        // For example, month 3 gives a key that starts with "3-", followed by the year.
        final String historyKey = month + "-" + year;


        // Because one timestamp serves all months, a network fetch of another month extends the
        // cached ones. For example, if month A is cached at minute 0 and month B is fetched at
        // minute 20, A is served until minute 50.
        if ((planHistory.containsKey(historyKey) &&
                (System.currentTimeMillis() < lastHistoryTime + HISTORY_TIMEOUT)) ) {
            handleHistoryResult(planHistory.get(historyKey), correlationId, true);
            return;
        }

        // The clock is set before the request is sent, so a request that fails still restarts the
        // cache window.
        lastHistoryTime = System.currentTimeMillis();
        SubscriptionHistoryInput input = new SubscriptionHistoryInput();

        // Joda months are 1-based, and the range runs from midnight on the 1st, in the default
        // zone, to the same instant one month later. December rolls over into January of the next
        // year, and a month outside 1 to 12 makes the DateTime constructor throw.
        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        DateTime end = start.plusMonths(1);

        input.startDate = start.toDate();
        input.endDate = end.toDate();

        final long historyLastUsageFetchTime = System.currentTimeMillis();
        HttpTask httpTask = new HttpTask(
                HttpMethod.POST,
                ConfigAPI.FETCH_SUBSCRIPTION_HISTORY,
                input,
                SubscriptionHistoryResult.class);

        executeTask(httpTask, new PlanHistoryFetchListener(this, historyKey, correlationId, historyLastUsageFetchTime));
    }

    /**
     * Active records come first, then records are sorted by end date, newest first. An empty result
     * is broadcast as page 0, and a non-empty one as page 1.
     */
    final void handleHistoryResult(SubscriptionHistoryResult result, String correlationId, boolean isCached) {
        // Each record is converted and given this helper's currency, and a null result broadcasts
        // a history fetch error instead.
        if(result!=null){
            Collection<HistoryRecord> plans = result.records;
            ArrayList<ParcelablePlanInformationRecord> parcelableArray = new ArrayList<ParcelablePlanInformationRecord>();

            ParcelableCachedPlanHistory history = new ParcelableCachedPlanHistory();

            for (HistoryRecord plan : plans) {
                ParcelablePlanInformationRecord rec = PlanInformationRecordConverter.convert(context, plan);
                rec.setDisplayPriceCurrency(mCurrencyCode);
                parcelableArray.add(rec);
            }


            if (parcelableArray.size() == 0) {
                broadcastPlanInfoIntent(correlationId, parcelableArray, 0, isCached );
                history.setPlans(parcelableArray, 0);
            } else {
                Collections.sort(parcelableArray, new PlanHistoryRecordComparator(this));
                broadcastPlanInfoIntent(correlationId, parcelableArray, 1, isCached);
                history.setPlans(parcelableArray, 1);
            }
            history.setFetchedDate(TimeService.getInstance().getTime());
            history.setNumPages(parcelableArray.size() == 0 ? 0 : 1);
        } else {
            Intent intent = new Intent("com.brametor.android.PLAN_HISTORY");
            intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.FETCH_ACCOUNT_HISTORY_FAILED, null, null));

            context.sendBroadcast(intent);
        }

    }

    /**
     * Carries the correlation id, page number, cache flag and records, so the receiver can match
     * the reply to its request.
     */
    private void broadcastPlanInfoIntent(String correlationId, ArrayList<ParcelablePlanInformationRecord> plans, int msgNum, boolean isFromCache) {
        Intent i = new Intent("com.brametor.android.PLAN_HISTORY");
        i.putExtra("CORRELATION_ID", correlationId);

        i.putExtra("HISTORY_PAGE_NUMBER",msgNum);
        i.putExtra("HISTORY_IS_FROM_CACHE",isFromCache);
        i.putParcelableArrayListExtra("PLAN_INFORMATION", plans);
        context.sendBroadcast(i);
    }

    /**
     * Zeroing lastASUBFetch makes the next bundle request refetch, whatever the five-minute window
     * says.
     */
    public void reassignSubscription(long subscriptionServicePolicyId, String subscriberIdentity) {
        lastASUBFetch = 0;

        final ReassignSubscriptionInput input = new ReassignSubscriptionInput();
        input.subscriberIdentity = subscriberIdentity;
        input.subscriptionServicePolicyId = subscriptionServicePolicyId;

        HttpTask httpTask = new HttpTask(
                HttpMethod.POST,
                ConfigAPI.REASSIGN_PLAN,
                input,
                ReallocatePlanResult.class);

        executeTask(httpTask, new ReassignSubscriptionListener(this));
    }

    /**
     * Uses the same failure mapping as handleOnRealocated, but on the assign result intent. A null
     * error means the intent carries no error extra.
     */
    final void handleReassignSubscriptionServicePolicyResultEvent(ReallocatePlanFailure error) {

        Intent intent = new Intent("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT");

        ParcelableError peerror = null;
        if(error!=null){
            switch (error){
                case INVALID_ALLOWANCE:
                    peerror = new ParcelableError(ParcelableError.Type.INVALID_ALLOWANCE, null, null);
                    break;
                case SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT, null, null);
                    break;
                case SUBSCRIBER_NOT_FOUND:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIBER_NOT_FOUND, null, null);
                    break;
                case SUBSCRIPTION_SERVICE_POLICY_NOT_FOUND:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIPTION_NOT_FOUND, null, null);
                    break;
                case SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT, null, null);
                    break;
                case SUBSCRIPTION_SERVICE_POLICY_NOT_SHAREABLE:
                    peerror = new ParcelableError(ParcelableError.Type.SUBSCRIPTION_NOT_SHAREABLE, null, null);
                    break;
                default:
                    peerror = new ParcelableError(ParcelableError.Type.UNKNOWN, null, null);
                    break;
            }
        }

        if(peerror!=null)
            intent.putExtra("UI_ERROR_PARCELABLE",peerror);

        context.sendBroadcast(intent);
    }

    /**
     * Exactly "RENEW" enables renewal, and any other action disables it. On success the
     * subscriptions are refetched, and then a completed status naming the action is broadcast.
     */
    public synchronized void changeRecurringAddon(final long subscriptionId, final String correlationId, final String accessPlanSku, final String actionType){
        // For example, "RENEW" with subscription 7 puts "7" in place of "@PARAM@" in the enable
        // URL, and any other action uses the disable URL.
        String url =  ("RENEW".equals(actionType)) ? ConfigAPI.ENABLE_SUBSCRIPTION_RENEWAL: ConfigAPI.DISABLE_SUBSCRIPTION_RENEWAL;
        url = url.replace("@PARAM@", String.valueOf(subscriptionId));

        // A PUT with no body and no response class.
        HttpTask httpTask = new HttpTask(
                HttpMethod.PUT,
                url,
                null);

        executeTask(httpTask, new RecurringAddonChangeListener(this, actionType));
    }

    /** Purchases sent and not yet answered, by transaction id. */
    final Map<String, ParcelablePurchaseTransactionStatus> inProcessPurchases = new ConcurrentHashMap<String, ParcelablePurchaseTransactionStatus>();

    public Map<String, ParcelablePurchaseTransactionStatus> getInProcessPurchases() {
        return inProcessPurchases;
    }

    /**
     * Builds the purchase request from the offer's catalog id and SKU. When allowances are given,
     * every plan of the offer gets its own copy of the full allowance list: plans 7 and 8 with
     * allowances A and B give {7: [A, B], 8: [A, B]}. The promo banner id is sent only for a
     * PromoBanner referrer, and the transaction id is the correlation id.
     */
    public synchronized void purchaseOffer(ParcelableOffer offer, String correlationId, ParcelablePurchaseCookie purchaseCookie, List<ParcelablePlanAllowance> allowances) {

        final PurchasePlanInput purchaseInput = new PurchasePlanInput();

        purchaseInput.correlationId = correlationId;
        purchaseInput.planCatalogId = offer.getCatalogId();
        purchaseInput.planSku = offer.getOfferSku();

        if (allowances != null && allowances.size() > 0) {
            Map<Long, List<Allowance>> planServicePolicyAllowances = new HashMap<Long, List<Allowance>>();
            for (ParcelablePlan plan : offer.getPlans()) {
                long planId = plan.getId();
                List<Allowance> allowancesForInput = new ArrayList<Allowance>();
                for (ParcelablePlanAllowance allowanceLoop : allowances) {

                    Allowance allowanceInput = new Allowance();
                    allowanceInput.allowancePercentage = allowanceLoop.getAllowancePercentage();
                    allowanceInput.subscriberIdentity = allowanceLoop.getSubscriberIdentity();

                    allowancesForInput.add(allowanceInput);
                }
                // Plans with the same id share a key, so the later one overwrites the earlier in
                // the map.
                if (allowancesForInput.size() > 0)
                    planServicePolicyAllowances.put(planId, allowancesForInput);
            }
            if (planServicePolicyAllowances.size() > 0)
                purchaseInput.planServicePolicyAllowances = planServicePolicyAllowances;
        }

        if (purchaseCookie != null && purchaseCookie.getReferrerType() == ParcelablePurchaseCookie.ReferrerType.PromoBanner) {
            purchaseInput.promoBannerId = purchaseCookie.getReferrerId();
        }

        final ParcelablePurchaseTransactionStatus status = new ParcelablePurchaseTransactionStatus();
        status.setOfferSku(offer.getOfferSku());
        status.setTransactionId(correlationId);
        status.setOfferName(offer.getName());

        HttpTask httpTask = new HttpTask(
                HttpMethod.POST,
                ConfigAPI.PURCHASE_PLAN,
                purchaseInput,
                PurchasePlanResult.class);

        executeTask(httpTask, new PurchasePlanListener(this, status));
    }

    /**
     * A started status is recorded under its transaction id, and any other status removes that id.
     * Each call creates its own Timer, separate from the polling field, and reloads the
     * subscriptions 15,000 ms later.
     */
    final void handleOnPuchased(ParcelablePurchaseTransactionStatus status) {

        if (status.getStatus() == ParcelableTransactionStatus.Status.started) {
            inProcessPurchases.put(String.valueOf(status.getTransactionId()), status);
        } else {
            inProcessPurchases.remove(String.valueOf(status.getTransactionId()));
        }

        Intent intent = new Intent("com.brametor.android.TRANSACTION_STATUS");
        intent.putExtra("TRANSACTION_STATUS", status);
        context.sendBroadcast(intent);
        Log.d("SERVICEHELPER", "Complete buy a plan");

        // Schedule an automatic full refresh operation //
        Timer timer = new Timer();
        timer.schedule(new SubscriptionReloadTask(this), 15000);

    }


    /**
     * Request queues for the allowance sharing flow. They are null until
     * reallocateSubscriberAllowances first runs.
     */
    List <ReallocatePlanInput>  allocateInputs;
    List <ReassignSubscriptionInput> assignInputs;

    /**
     * Builds one request per account plan record whose policy id appears in lst; for duplicate
     * ids, the last entry wins. A shareable record gets a reallocation in which the edited
     * subscriber takes the new percentage and zero drops them. For example, X 60 and Y 40 with Y
     * set to 50 send [X 60, Y 50], and with Y set to 0 send [X 60]. Other records with an assignee
     * become reassignments.
     */
    public void reallocateSubscriberAllowances(final String subscriberIdentity, List<ParcelableSubscriberAllowance> lst) {
        isSharingPlans = true;
        Map<Long, ParcelableSubscriberAllowance> hash = new HashMap<Long, ParcelableSubscriberAllowance>();

        for( ParcelableSubscriberAllowance pobj : lst){
            hash.put((Long)pobj.getSubscriptionServicePolicyId(), pobj);
        }

        allocateInputs = new ArrayList<ReallocatePlanInput>();
        assignInputs = new ArrayList<ReassignSubscriptionInput>();

        for ( ParcelablePlanInformationRecord planRecord : accountPlanInformationRecordsCache){
            if(hash.containsKey((Long)planRecord.getServicePlanSubscriptionId())){
                ParcelableSubscriberAllowance sub = hash.get((Long)planRecord.getServicePlanSubscriptionId());
                Log.d("SERVICEHELPER","Processing..."+planRecord.getPlanName()+"-"+planRecord.getServicePlanSubscriptionId()+":"+planRecord.getAllowanceType());
                if(planRecord.getAllowanceType() == ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.SHAREABLE){
                    // shareable
                    final ReallocatePlanInput input = new ReallocatePlanInput();
                    input.subscriptionServicePolicyId = planRecord.getServicePlanSubscriptionId();
                    input.allowances = new ArrayList<Allowance>();

                    for ( ParcelablePlanAllowance a : planRecord.getPlanAllowances()){
                        Allowance allowance = new Allowance();
                        // Only the edited subscriber takes the new percentage. Other subscribers
                        // keep theirs, and any at 0 are left out of the request.
                        if( a.getSubscriberIdentity().equals(subscriberIdentity) ){
                            if( sub.getSubscriberAllowancePercent() > 0 ) {
                                allowance.allowancePercentage = sub.getSubscriberAllowancePercent();
                                allowance.subscriberIdentity = subscriberIdentity;
                                input.allowances.add(allowance);
                            }
                        } else{
                            if( a.getAllowancePercentage() > 0 ) {
                                allowance.allowancePercentage = a.getAllowancePercentage();
                                allowance.subscriberIdentity = a.getSubscriberIdentity();
                                input.allowances.add(allowance);
                            }
                        }
                    }
                    allocateInputs.add(input);

                } else if(sub.getAssignSubcriberId()!=null){
                    final ReassignSubscriptionInput input = new ReassignSubscriptionInput();
                    input.subscriberIdentity = sub.getAssignSubcriberId();
                    input.subscriptionServicePolicyId = planRecord.getServicePlanSubscriptionId();

                    Log.d("SERVICEHELPER", "Assign added..." + sub.getAssignSubcriberId());

                    assignInputs.add(input);
                }
            }
        }

        // With nothing to send, the result is broadcast without an error at once.
        if (allocateInputs.isEmpty() && assignInputs.isEmpty()) {
            isSharingPlans = false;
            sendReassignallocateResult(false);
            return;
        }

        // Both chains start together, so a reallocation and a reassignment can be in flight at the
        // same time.
        processReallocateSubmmition();
        processAssignSubmmition();
    }

    /**
     * Sends the queued reassignments one after another. The first failure broadcasts an error
     * through sendReassignallocateResult, which also empties the reallocation queue, so that chain
     * stops after its current request. Once both queues are drained, a result without an error is
     * broadcast.
     */
    final void processAssignSubmmition(){
        // Null before the first sharing request. An empty queue sends nothing.
        if(assignInputs ==null )
            return;

        if(!assignInputs.isEmpty()){
            // The input is removed before it is sent, so it is never resent when the chain
            // continues.
            final ReassignSubscriptionInput input = assignInputs.remove(0);
            HttpTask httpTask = new HttpTask(
                    HttpMethod.POST,
                    ConfigAPI.REASSIGN_PLAN,
                    input,
                    ReallocatePlanResult.class);

            executeTask(httpTask, new QueuedReassignListener(this, input));
        }

    }

    /**
     * Sends the head reallocation, removing it first. A null or empty queue sends nothing.
     */
    final void processReallocateSubmmition(){
        if(allocateInputs ==null)
            return;
        if(!allocateInputs.isEmpty()){
            final ReallocatePlanInput input = allocateInputs.remove(0);
            HttpTask httpTask = new HttpTask(
                    HttpMethod.POST,
                    ConfigAPI.REALLOCATE_PLAN,
                    input,
                    ReallocatePlanResult.class);

            executeTask(httpTask, new QueuedReallocateListener(this, input));
        }
    }

    /**
     * Set by reallocateSubscriberAllowances. It is cleared when there is nothing to send, on a
     * failure, by sendReassignallocateResult, and when the subscription detail queue drains.
     */
    private boolean isSharingPlans = false;

    public boolean isSharePlansInprogress(){

        return isSharingPlans;
    }

    /**
     * With e true, the result carries an UNKNOWN error, and both queues and the sharing flag are
     * cleared so neither chain sends more. With e false, the plain result is broadcast and the
     * flag and queues are left as they are.
     */
    final void sendReassignallocateResult(boolean e){

        Intent intent = new Intent("com.brametor.android.INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT");

        if(e){
            isSharingPlans = false;

            allocateInputs.clear();
            assignInputs.clear();

            intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.UNKNOWN, null, null));
        }

        context.sendBroadcast(intent);
    }

    public long getCatalogId() {
        return catalogId;
    }

    /**
     * Holds an empty offer until a catalog with an unlimited voice offer is loaded.
     */
    public ParcelableOffer getUnlimitedVoiceOffer() {
        return unlimitedVoiceOffer;
    }

    public void setUnlimitedVoiceOffer(ParcelableOffer unlimitedVoiceOffer) {
        this.unlimitedVoiceOffer = unlimitedVoiceOffer;
    }

    /**
     * Holds an empty offer until a catalog with an unlimited messaging offer is loaded.
     */
    public ParcelableOffer getUnlimitedMessagingOffer() {
        return unlimitedMessagingOffer;
    }

    public void setUnlimitedMessagingOffer(ParcelableOffer unlimitedMessagingOffer) {
        this.unlimitedMessagingOffer = unlimitedMessagingOffer;
    }

}
