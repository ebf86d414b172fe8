/*
 * Wraps a bound IItsOnService AIDL interface in one process-wide instance, so screens can call the
 * service without handling binding or RemoteException themselves. bind() asks Android to bind the
 * service, and the anonymous ServiceConnection stores the interface in the service field. On
 * connect it notifies the UpdateListener; on disconnect it clears the field and, once bind has set
 * shouldReconnect, posts a delayed message to MainThreadHandler. Most wrappers return a default
 * (null, false, 0, -1, an empty list or a new empty parcelable) when service is null, call
 * isCoreStarted first and skip the real call when it answers false, and turn a RemoteException
 * into a log line plus that same default. Binding completes asynchronously, so calls made before
 * onServiceConnected fires get the defaults, and a default cannot be told apart from a genuine
 * empty answer by the return value alone.
 */
package com.brametor.android.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAccountActivationFee;
import com.brametor.android.api.ParcelableAccountBalance;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableAppList;
import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableCurfewStatus;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.api.ParcelableNotificationHistoryItem;
import com.brametor.android.api.ParcelableNotificationResult;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrder;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePlanCatalogTab;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableSecurityQuestion;
import com.brametor.android.api.ParcelableSecurityQuestionAnswers;
import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.api.ParcelableUpsellPlan;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionRequest;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpRequest;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.subscriptions.ParcelableSubscriberAllowance;
import com.brametor.android.api.unlimited.ParcelableProratedRequest;
import com.brametor.android.api.unlimited.ParcelableUnlimitedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ItsOnServiceConnector {
    final int maxRetries = 5;
    /**
     * Assigned true only in bind() and never reset in this class, so after the first bind every
     * disconnect posts a reconnect message.
     */
    boolean shouldReconnect = false;
    /**
     * Holds the live interface, or null before onServiceConnected and after onServiceDisconnected;
     * the wrappers' null checks all read this one field, which makes it the connected flag for the
     * class.
     */
    IItsOnService service = null;
    /**
     * May be null; it is told about a connection only when it is already set at the moment
     * onServiceConnected runs, so a listener set later gets no catch-up call.
     */
    UpdateListener listener;
    /**
     * Target of the delayed reconnect messages. It is built from this connector and the Context in
     * the Context constructor, and what it does with a message is decided inside
     * MainThreadHandler.
     */
    MainThreadHandler handler;
    /**
     * Taken from the first Context ever passed to getInstance; using the application context keeps
     * the singleton from holding on to an Activity for the life of the process.
     */
    private Context appContext;
    /**
     * The same object is passed to bindService and used as the lock in bind(), so the callbacks
     * registered by the system always land on this instance.
     */
    private ServiceConnection connection;
    static final Logger logger = LoggerFactory
            .getLogger("ServiceConnector");

    /**
     * Installs the same connect and disconnect callbacks as the Context constructor but assigns
     * neither appContext nor handler, so on an instance made this way both fields stay null.
     */
    protected ItsOnServiceConnector() {
        this.connection = new ServiceConnection() {

            // Runs when the system has bound the service; the field is set before the listener is
            // told, so a listener that queries the connector from notifyUpdate already sees a
            // non-null service.
            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                // Stub.asInterface hands back the local implementation when the binder lives in
                // this process and a proxy otherwise, so the wrappers below make the same calls in
                // either case.
                ItsOnServiceConnector.this.service = IItsOnService.Stub.asInterface(binder);

                if (ItsOnServiceConnector.this.listener != null) {
                    ItsOnServiceConnector.this.listener.notifyUpdate();
                }
            }

            // Runs when the bound process goes away; clearing the field first makes every wrapper
            // fall back to its default instead of calling a dead proxy.
            @Override
            public final void onServiceDisconnected(ComponentName name) {
                ItsOnServiceConnector.this.service = null;

                // A reconnect is scheduled only after bind() has run once; before that there is
                // nothing to reconnect to.
                if (ItsOnServiceConnector.this.shouldReconnect) {
                    ItsOnServiceConnector.this.scheduleReconnect();
                }
            }
        };
    }

    private static ItsOnServiceConnector instance;

    /**
     * Reached only through getInstance. It sets up the callbacks first and then the context and
     * handler, and binds nothing; the service stays null until bind() is called and the system
     * answers.
     */
    private ItsOnServiceConnector(Context c) {
        this.connection = new ServiceConnection() {

            // Same behaviour as the callback in the protected constructor: store the interface,
            // then notify the listener if one is set.
            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                ItsOnServiceConnector.this.service = IItsOnService.Stub.asInterface(binder);

                if (ItsOnServiceConnector.this.listener != null) {
                    ItsOnServiceConnector.this.listener.notifyUpdate();
                }
            }

            // Clears the interface, and with shouldReconnect set, queues the five second reconnect
            // message.
            @Override
            public final void onServiceDisconnected(ComponentName name) {
                ItsOnServiceConnector.this.service = null;

                if (ItsOnServiceConnector.this.shouldReconnect) {
                    ItsOnServiceConnector.this.scheduleReconnect();
                }
            }

        };
        // getApplicationContext is taken once here, so later calls to getInstance with a different
        // Context do not change it.
        appContext = c.getApplicationContext();
        // The handler is created on the thread that calls getInstance first, with this connector
        // and the caller's Context.
        handler = new MainThreadHandler(this, c);
    }

    /**
     * Lazy singleton: the first caller's Context fixes appContext and the handler, and every later
     * call returns that same object and ignores its argument.
     */
    public static ItsOnServiceConnector getInstance(Context c) {
        if (instance == null) {
            instance = new ItsOnServiceConnector(c);
        }
        return instance;

    }

    /**
     * Replaces any earlier listener rather than adding one; passing null stops connect
     * notifications.
     */
    public final void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Stricter than isBound. It returns true only when the field is set, the service reports it is
     * not removed and its core is started, which costs up to two remote calls.
     */
    public final boolean isConnected2() {
        boolean connected = false;
        try {
            // The && chain stops at the first false, so isRemoved is never called on a null field
            // and isCoreStarted is skipped when the service reports removed.
            connected = (service != null && !service.isRemoved() && service
                    .isCoreStarted());
        } catch (Exception e) {
            Log.d("DEBUG", "isConnected()" + e.toString());
        }

        return connected;
    }

    /**
     * Exposes the raw interface, which may be null; code that uses it directly must do its own
     * null check and RemoteException handling.
     */
    public final IItsOnService getService() {
        return service;
    }

    /**
     * Checks only the field and makes no remote call, so it can be true while the service is
     * removed or its core has not started.
     */
    public final boolean isBound() {
        boolean status = (service != null);
        return status;
    }

    /**
     * Each call posts one more empty message 5000 ms out on the handler; nothing here removes
     * earlier pending messages, so repeated calls queue several.
     */
    void scheduleReconnect() {
        this.handler.sendMessageDelayed(this.handler.obtainMessage(), 5000L);
    }

    /**
     * Starts an asynchronous bind. When the service is already set it returns at once without
     * scheduling anything; otherwise it requests the bind and always queues the five second
     * message, even when bindService fails.
     */
    public final void bind() {
        // Synchronizing on the connection object keeps two concurrent bind calls from both
        // reaching bindService for the same instance.
        synchronized (connection) {
            // This early return is inside the synchronized block, so the scheduleReconnect call
            // after the block is skipped as well when already bound.
            if (service != null) {
                return;
            }

            // Set before the bind request, so a disconnect arriving after this point is followed
            // by a reconnect message.
            shouldReconnect = true;

            // Bound by action name; for app types other than the two handled below no class name
            // is set and the intent carries only this action.
            Intent i = new Intent("com.brametor.android.api.IItsOnService");
            AppType type = AppConfig.getInstance(appContext).getAppType();
            // AppType comes from AppConfig for the application context. CONTROL_APP aims the
            // intent at a fixed external package, while DEVICE_APP aims it at this app's own
            // package.
            if (type == AppType.CONTROL_APP) {
                i.setClassName("com.virginmobileusa.custom.control", "com.brametor.android.core.service.ItsOnService");
            } else if (type == AppType.DEVICE_APP) {
                i.setClassName(appContext.getPackageName(), "com.brametor.android.core.service.ItsOnService");
            }

            // BIND_AUTO_CREATE makes the system create the service if it is not running. A false
            // return means no binding was made; it is only logged, and the scheduled message still
            // follows.
            if (!appContext.bindService(i, connection, Context.BIND_AUTO_CREATE)) {
                logger.warn("Bind failed");
            }
        }
        scheduleReconnect();
    }


    /**
     * Empty static method; calling it changes nothing.
     */
    public static void prepare() {
    }

    /**
     * Picks enable or disable from turnOn, but only when a service is bound and its core is
     * started; otherwise nothing is sent and no error is reported to the caller.
     */
    public final void setNotificationsEnabled(boolean turnOn) {
        if (service == null) {
            logger.warn("service null in turnOffNotifications");
            return;
        }
        try {
            // isCoreStarted is itself a remote call, so a gated wrapper like this makes two binder
            // calls, and a RemoteException from either lands in the same catch.
            if (service.isCoreStarted()) {
                if (turnOn) {
                    service.enableNotifications();
                } else {
                    service.disableNotifications();
                }
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during turnOffNotifications");
        }
    }

    /**
     * Sends a fetch request and returns nothing; when unbound or before the core has started the
     * request is dropped silently.
     */
    public final void fetchSubscribers() {
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchSubscribers();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during fetchSubscribers");
        }
    }

    public final List<ParcelableSubscriber> getSubscribers() {
        // Starting from an empty list means the unbound, not-started and failed cases all return
        // an empty list, while a null list returned by the service is passed through unchanged.
        List<ParcelableSubscriber> subscribers = new ArrayList<>();
        if (service == null) {
            return subscribers;
        }
        try {
            if (service.isCoreStarted()) {
                subscribers = service.getSubscribers();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getSubscribers");
        }
        return subscribers;
    }

    public final void removeSubscriber(String subscriberId) {
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.removeSubscriber(subscriberId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during removeSubscriber");
        }
    }

    public final void updateSubscriberRole(ParcelableSubscriber subscriber) {
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updateSubscriberRole(subscriber);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during updateSubscriberRole");
        }
    }

    /**
     * Returns null in three cases: unbound, core not started, or a remote failure, so null does
     * not by itself mean the subscriber has no nickname.
     */
    public final String getSubscriberNickname(String subscriberId) {
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getSubscriberNickname(subscriberId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getSubscriberNickname");
            return null;
        }
        return null;
    }

    // ************************************************************************************
    // Account
    // ************************************************************************************
    public final void verifyAccountAddress(ParcelableAccountInformation info) {
        // Passes info to the service without checking it; the call returns nothing, so the outcome
        // of the check is not visible through this method.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.verifyAccountAddress(info);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during verifyAccountAddress");
        }
    }

    // ***************************************************************************************
    // Catalog
    // ***************************************************************************************
    public final String getCatalogFingerprint() {
        // Gives null when unbound, not started or failing, so a null fingerprint cannot be
        // compared as a real value.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCatalogFingerprint();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getCatalogFingerprint");
            return null;
        }
        return null;
    }

    public final String getBootstrapDomain() {
        // One of the wrappers with no isCoreStarted gate, so it can answer before the core has
        // started.
        if (service == null) {
            return null;
        }
        String bootstrapDomain = null;

        try {
            bootstrapDomain = service.getBootstrapDomain();
        } catch (RemoteException e) {
            // ignored, null is returned
        }

        return bootstrapDomain;
    }

    public final byte[] getImage(String iconRef) {
        // A null iconRef returns before the service is looked at, so no remote call is made for
        // it.
        if (iconRef == null) {
            return null;
        }
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                // The byte array comes back as the service sends it; a missing image and an
                // unbound service both read as null here.
                return service.getImage(iconRef);
            } else {
                return null;
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getIcon");
            return null;
        }
    }

    public final byte[] getAudible(String audibleRef) {
        // Same order as getImage: a null audibleRef is rejected first, then the binding and the
        // core state are checked.
        if (audibleRef == null) {
            return null;
        }
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getAudible(audibleRef);
            } else {
                return null;
            }
        } catch (RemoteException e) {
            // Shares its log text with getImage, so log lines alone do not say which of the two
            // failed.
            logger.warn("remote exception during getIcon");
            return null;
        }
    }

    public final List<ParcelablePlanCatalogTab> getCatalogTabs() {
        // Each default is a fresh ArrayList, so callers may modify what they get back without
        // affecting later calls.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCatalogTabs();
            } else {
                return new ArrayList<>();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getCatalogTabs");
        }
        return new ArrayList<>();
    }

    public final List<ParcelableOffer> getCatalogOfferSublist(long tabId) {
        // tabId is forwarded unchanged; a tab id the service does not know produces whatever the
        // service returns, which may be null.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCatalogOfferSublist(tabId);
            } else {
                return new ArrayList<>();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getOfferSublist");
        }
        return new ArrayList<>();
    }

    public final ParcelableOffer getCatalogOfferForSku(String sku) {
        // A null sku is forwarded to the service rather than rejected here.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCatalogOfferForSku(sku);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getCatalogOfferForSku");
            return null;
        }
        return null;
    }

    public final List<ParcelableUpsellPlan> getCatalogUpsells() {
        // An empty list stands for both no upsells and not connected.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCatalogUpsells();
            } else {
                return new ArrayList<>();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getCatalogUpsells");
        }
        return new ArrayList<>();
    }

    public final List<ParcelableOffer> getCatalogFeaturedOffers() {
        // Same default handling as getCatalogTabs: fresh empty lists for unbound, not started and
        // failed calls.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCatalogFeaturedOffers();
            } else {
                return new ArrayList<>();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getCatalogFeaturedOffers");
        }
        return new ArrayList<>();
    }

    public final List<ParcelableBasePlanPackage> getBasePackages() {
        // Delegates to the interface method getBasePackges, as it is spelled in the interface.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getBasePackges();
            } else {
                return new ArrayList<>();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getBasePackges");
        }
        return new ArrayList<>();
    }

    public final ParcelableBasePlanPackage getCurrentBasePackage() {

        // Returns null when no package can be read, never a placeholder object.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCurrentBasePackage();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getCurrentBasePackage");
            return null;
        }
        return null;
    }

    public final void changeBasePlans(ParcelableOffer basePlan1, List<ParcelablePlanAllowance> basePlan1Allowances,
                                      ParcelableOffer basePlan2, List<ParcelablePlanAllowance> basePlan2Allowances,
                                      ParcelableOffer basePlan3, List<ParcelablePlanAllowance> basePlan3Allowances, String promoCode, ParcelablePurchaseCookie cookie) {

        // All eight arguments go through unchanged and in the same order; nothing is returned, so
        // success or failure is not visible through this method.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.changeBasePlans(basePlan1, basePlan1Allowances, basePlan2,
                        basePlan2Allowances, basePlan3, basePlan3Allowances, promoCode, cookie);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during changeBasePlans");
        }
    }

    public final List<ParcelableOffer> getBaseOffers(String planCode) {
        // planCode is forwarded as given, null included.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getBaseOffers(planCode);
            } else {
                return new ArrayList<>();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getBaseOffers");
        }
        return new ArrayList<>();
    }

    public final ParcelableOffer getUnlimitedOffer(String planCode) {
        // Never returns null from this side: unbound, not started and failed calls each give a new
        // empty ParcelableOffer, though the service itself may still return null.
        if (service == null) {
            return new ParcelableOffer();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getUnlimitedOffer(planCode);
            } else {
                return new ParcelableOffer();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getUnlimitedOffer");
        }
        return new ParcelableOffer();
    }

    public final void updateCatalog() {
        // Requests a catalog update and returns immediately; a caller cannot tell from here
        // whether it was sent.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updateCatalog();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during updateCatalog");
        }
    }

    public final List<ParcelablePromotionalBanner> getPromotionalBanners() {
        // Same empty-list default as the other list getters; a null list from the service passes
        // through.
        List<ParcelablePromotionalBanner> promotionalBanners = new ArrayList<>();
        if (service == null) {
            return promotionalBanners;
        }
        try {
            if (service.isCoreStarted()) {
                promotionalBanners = service.getPromotionalBanners();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getPromotionalBanners");
        }
        return promotionalBanners;
    }


    public final void purchaseOffer(ParcelableOffer offer, String promoCode, ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances) {
        // The offer, promo code, cookie and allowances are forwarded untouched; nothing is
        // validated on this side.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.purchaseOffer(offer, promoCode, cookie, planAllowances);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during purchaseOffer");
        }

    }

    public final void changeRecurringAddon(long catalogId, String targetSubscriber, String promoCode, String featureCode) {
        // catalogId, target subscriber, promo code and feature code are forwarded in that order;
        // the log text is shared with purchaseOffer.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.changeRecurringAddon(catalogId, targetSubscriber, promoCode, featureCode);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during purchaseOffer");
        }

    }

    public final void requestServicePlanHistory(String email, int offset, int limit, boolean autoRefresh) {
        // offset and limit are passed straight through, so paging bounds are the service's
        // concern, and autoRefresh is forwarded as given.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.requestServicePlanHistory(email, offset, limit, autoRefresh);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during requestServicePlanHistory");
        }
    }

    public final List<ParcelablePlanInformationRecord> getPlanInformationRecordsForType(ServicePlanType servicePlanType) {
        // Unlike the other list getters it returns null rather than an empty list, both for a null
        // type and when unbound, not started or failing.
        if (service == null || servicePlanType == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                // The enum crosses the binder as its name() string, so renaming a ServicePlanType
                // constant changes what the service receives.
                return service.getPlanInformationRecordsForType(servicePlanType.name());
            }
        } catch (RemoteException e) {
            // Logged at info level with the type name filled in by the {} placeholder, rather than
            // at warn like its neighbours.
            logger.info("remote exception during getPlanInformationRecordsForType {}",
                    servicePlanType.name());
        }
        return null;
    }

    public final List<ParcelablePlanInformationRecord> getPlanInformationRecords() {
        // Empty list when unbound, not started or failing; a null from the service passes through.
        List<ParcelablePlanInformationRecord> planInformationRecords = new ArrayList<>();
        if (service == null) {
            return planInformationRecords;
        }
        try {
            if (service.isCoreStarted()) {
                planInformationRecords = service.getPlanInformationRecords();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getPlanInformationRecords");
        }

        return planInformationRecords;
    }

    public final List<ParcelablePlanInformationRecord> getAccountPlanInformationRecords() {
        // Same defaults as getPlanInformationRecords, against the account-wide service call.
        List<ParcelablePlanInformationRecord> planInformationRecords = new ArrayList<>();
        if (service == null) {
            return planInformationRecords;
        }
        try {
            if (service.isCoreStarted()) {
                planInformationRecords = service.getAccountPlanInformationRecords();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getAccountPlanInformationRecords");
        }

        return planInformationRecords;
    }

    // *********************************************************************************************
    // Notifications, Lifecycle
    // *********************************************************************************************

    public final void performLaunch(ParcelableNotificationButton notificationButton) {

        // The notification button is forwarded only when the core is started; otherwise the launch
        // is dropped without any log line.
        if (service == null) {
            return;
        }

        try {
            if (service.isCoreStarted()) {
                service.performLaunch(notificationButton);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling perform Launch");
        }

    }

    public final void sendNotificationResult(ParcelableNotificationResult notificationResult) {

        // Like performLaunch, drops the result silently when unbound or not started.
        if (service == null) {
            return;
        }

        try {
            if (service.isCoreStarted()) {
                service.sendNotificationResult(notificationResult);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling sendNotificationResult");
        }

    }

    /**
     * commit() writes synchronously on the calling thread; its boolean result is not checked.
     */
    private void persistEulaAccepted() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("EULA_ACCEPTED", true);
        editor.commit();
    }

    public final void acceptEula() {
        // The flag is persisted first, so acceptance is remembered locally even when no service is
        // bound and the remote call below is skipped.
        persistEulaAccepted();

        if (service == null) {
            return;
        }

        try {
            // Sent without the isCoreStarted gate, so it reaches the service even before the core
            // has started.
            service.acceptEula();
        } catch (RemoteException e) {
            logger.warn("remote exception calling acceptEula");
        }
    }

    /**
     * Combines the local preference with the service's answer. Example: stored false and service
     * true gives true and writes the preference; stored true and any service answer gives true;
     * stored false and unbound gives false.
     */
    public final boolean isEulaAccepted() {
        boolean accepted;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean persistedEulaAccepted = pref.getBoolean("EULA_ACCEPTED", false);
        // If the persisted data shows the eula hasn't been accepted, then make sure we also are config
        // to make sure the eula didn't get accepted there
        boolean performConfigConfirmation = !persistedEulaAccepted;

        accepted = persistedEulaAccepted;

        if (service != null) {
            try {
                // The single | does not short-circuit, so service.isEulaAccepted() is called even
                // when the stored flag is already true.
                accepted = persistedEulaAccepted | service.isEulaAccepted();
                // The write-back happens only when the stored flag was false and the service
                // reported true, so the preference is written at most once per acceptance.
                if (performConfigConfirmation && accepted) {
                    persistEulaAccepted();
                }
            } catch (RemoteException e) {
                // On failure accepted keeps the stored value; String.format puts the message
                // inside literal braces.
                logger.warn(String.format(
                        "remote exception calling isEulaAccepted. Cause of {%s}", e.getMessage()));
            }
        }

        return accepted;
    }

    public final ServiceConstants.InitializationStatus getInitializationStatus() {
        // Three kinds of result: null when unbound or when the service sends no status,
        // INIT_UNKNOWN when the call fails, otherwise the value parsed by
        // UiHelper.parseInitStatus.
        String status = null;
        if (service == null) {
            return null;
        }

        ServiceConstants.InitializationStatus initializationStatus;

        try {
            // Not gated on isCoreStarted, so it can report status during start-up.
            status = service.getInitializationStatus();
            if (status != null) {
                initializationStatus = UiHelper.parseInitStatus(status);
            } else {
                initializationStatus = null;
            }

        } catch (RemoteException e) {
            logger.warn("remote exception calling getInitializationStatus");
            // A failed call yields INIT_UNKNOWN rather than null, which lets callers tell a broken
            // call from an unbound service.
            initializationStatus = ServiceConstants.InitializationStatus.INIT_UNKNOWN;
        }


        return initializationStatus;
    }

    public final boolean isStatusFailure() {

        // Reports false when unbound or on failure, so false does not prove that initialization
        // went well.
        if (service == null) {
            return false;
        }

        try {
            return service.isStatusFailure();
        } catch (RemoteException e) {
            logger.warn("remote exception calling isStatusFailure");
            return false;
        }


    }

    public final boolean isStatusComplete() {

        // Not gated on isCoreStarted; false covers unbound, failed and genuinely incomplete alike.
        if (service == null) {
            return false;
        }

        try {
            return service.isStatusComplete();
        } catch (RemoteException e) {
            logger.warn("remote exception calling isStatusComplete");
            return false;
        }

    }

    public final void setSystemDate(long date) {
        // The long is forwarded unchanged; its unit is whatever the service expects, and the log
        // text on failure is shared with isStatusComplete.
        if (service == null) {
            return;
        }

        try {
            if (service.isCoreStarted()) {
                service.setSystemDate(date);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling isStatusComplete");

        }

    }

    // ************************************************************************************
    // Notifications
    // ************************************************************************************

    public final List<ParcelableNotificationHistoryItem> getNotificationHistoryList() {
        // Empty list when unbound, not started or failing; a null list from the service passes
        // through.
        List<ParcelableNotificationHistoryItem> records = new ArrayList<>();
        if (service == null) {
            return records;
        }
        try {
            if (service.isCoreStarted()) {
                records = service.getNotificationHistoryList();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getNotificationHistoryList");
        }
        return records;
    }


    public final boolean isShowBackgroundNotifications() {
        // false covers unbound and not started as well as a real false answer from the service.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.isShowBackgroundNotifications();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling isShowBackgroundNotifications");
        }
        return false;
    }

    public final void setShowBackgroundNotifications(boolean show) {
        // The setting is dropped silently when unbound or not started.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.setShowBackgroundNotifications(show);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during setShowBackgroundNotifications");
        }
    }

    public final void clearNotificationHistoryList() {
        // A clear request sent while unbound or before start-up is lost, not queued.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.clearNotificationHistoryList();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during clearNotificationHistoryList");
        }
    }

    public final List<ParcelableShortcut> getUniqueShortcuts() {
        // Same defaults as the other list getters.
        List<ParcelableShortcut> shortcuts = new ArrayList<>();
        if (service == null) {
            return shortcuts;
        }
        try {
            if (service.isCoreStarted()) {
                shortcuts = service.getUniqueShortcuts();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getUniqueShortcuts");
        }
        return shortcuts;
    }

    // *************************************************************************************
    // Versions
    // *************************************************************************************
    public final String getVersion() {
        // Not gated on isCoreStarted, so the version is readable during start-up; null means
        // unbound or failed.
        String version;

        if (service == null) {
            return null;
        }

        try {
            version = service.getVersion();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getVersion");
            version = null;
        }

        return version;
    }

    public final String getBuildNumber() {
        // Same handling as getVersion: no core gate, null on unbound or failure.
        String buildNumber;

        if (service == null) {
            return null;
        }

        try {
            buildNumber = service.getBuildNumber();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getBuild");
            buildNumber = null;
        }

        return buildNumber;
    }

    public final String getBuildConfiguration() {
        // Same handling as getVersion and getBuildNumber.
        String buildConfig;

        if (service == null) {
            return null;
        }

        try {
            buildConfig = service.getBuildConfiguration();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getBuildConfiguration");
            buildConfig = null;
        }

        return buildConfig;
    }

    // **********************************************************************************************
    // Authentication
    // **********************************************************************************************
    public final void sendPasswordEntryResult(ParcelableAuthenticationData auth, String password, boolean cancelled) {
        // The auth data, password and cancelled flag are forwarded as given; when unbound or not
        // started the entry result is dropped.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.sendPasswordEntryResult(auth, password, cancelled);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during sendPasswordEntryResult");
        }
    }

    public final long requestAuthentication(ServiceConstants.AuthenticationRequestType requestType) {
        // requestType must not be null: name() on null throws a NullPointerException, which the
        // catch below does not cover. 0 comes back when unbound, not started or failing.
        if (service == null) {
            return 0;
        }
        try {
            if (service.isCoreStarted()) {
                return service.requestAuthentication(requestType.name());
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during requestAuthentication");
        }
        return 0;
    }

    public final void signOut() {
        // When unbound or not started the sign-out request is dropped without a log line.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.signOut();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during signOut");
        }
    }

    public final boolean isSignedIn() {
        // false covers unbound, not started and failed calls as well as a real signed-out answer.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.isSignedIn();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during isSignedIn");
        }
        return false;
    }

    // ************************************************************************************
    // In-AppPurchase
    // ************************************************************************************
    public final List<ParcelablePurchaseTransactionStatus> getInProcessPurchaseTransactions() {
        // Empty list when unbound, not started or failing.
        List<ParcelablePurchaseTransactionStatus> transactionList = new ArrayList<>();
        if (service == null) {
            return transactionList;
        }
        try {
            if (service.isCoreStarted()) {
                transactionList = service.getInProcessPurchaseTransactions();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getInProcessTransactions()");
        }
        return transactionList;
    }

    // ************************************************************************************
    // Account
    // ************************************************************************************

    public final ParcelableAccountInformation getAccountInformation() {
        // Null when unbound, not started or failing; the null assignment in the catch keeps the
        // single return at the end.
        ParcelableAccountInformation accountData = null;

        if (service == null) {
            return null;
        }

        try {
            if (service.isCoreStarted()) {
                accountData = service.getAccountInformation();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getAccountInformation");
            accountData = null;
        }

        return accountData;
    }

    public final void createAccount(ParcelableAccountInformation acctInfo, ParcelableSecurityQuestionAnswers secAnswers) {

        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.createAccount(acctInfo, secAnswers);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during createAccount");
        }

    }

    public final void updateAccount(ParcelableAccountInformation accountInformation,
                                    String accountId, ParcelableAddress address) {

        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updateAccount(accountInformation, accountId, null);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during updateAccount");
        }

    }

    public final void fetchAccount() {
        // A fetch request only; the method returns nothing.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchAccount();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during fetchAccount");
        }
    }

    public final void fetchAccountStatus() {
        // Same gate and silent drop as fetchAccount.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchAccountStatus();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during fetchAccountStatus");
        }
    }

    public final void resumeSuspendedAccountPreview() {
        // Sent only when the core is started.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.resumeSuspendedAccountPreview();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during resumeSuspendedAccountPreview");
        }
    }

    public final void resumeAccountSuspension(ParcelablePaymentMethod pm) {
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.resumeAccountSuspension(null);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during resumeSuspendedAccountPreview");
        }
    }

    public final void joinAccount(String accountNumber, String zip,
                                  String passcode) {

        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.joinAccount(accountNumber, zip, passcode);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during joinAccount");
        }

    }

    public final void checkIfAccountExists(String mdn) {

        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.checkIfAccountExists(mdn);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during checkIfAccountExists");
        }

    }

    public final void createOrder(ParcelableOrder order, String promoCode) {
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.createOrder(order, null);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during checkIfAccountExists");
        }
    }


    public final void calculateTax(List<ParcelableOrderItem> items) {
        // The item list is forwarded as given; no tax value comes back through this method.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.calculateTax(items);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during checkIfAccountExists");
        }
    }

    public final List<ParcelableSecurityQuestion> getSecurityQuestionsCache() {
        // Empty list when unbound, not started or failing.
        List<ParcelableSecurityQuestion> securityQuestion = new ArrayList<>();
        if (service == null) {
            return securityQuestion;
        }
        try {
            if (service.isCoreStarted()) {
                securityQuestion = service.getSecurityQuestionsCache();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during getSecurityQuestionsCache");
        }
        return securityQuestion;
    }

    // ************************************************************************************
    // Subscriber, Accounts
    // ************************************************************************************

    public final void updateSubscriberNickname(String subscriberId, String nickname) {
        // Both strings are forwarded unchanged; a null nickname is not rejected here.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updateSubscriberNickname(subscriberId, nickname);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during updateSubscriberNickname");
        }
    }

    // *****************************************************************************************
    // Payment Methods
    // *****************************************************************************************

    public final void addPaymentMethod(ParcelablePaymentMethod paymentMethod) {
        // The payment method is passed through unchanged.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.addPaymentMethod(paymentMethod);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during addPaymentMethod");
        }
    }

    public final void updatePaymentMethod(ParcelablePaymentMethod paymentMethod) {
        // Same gate and handling as addPaymentMethod.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updatePaymentMethod(paymentMethod);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during updatePaymentMethod");
        }
    }

    public final void removePaymentMethod(ParcelablePaymentMethod.Type type, String pmId) {
        // type must not be null, since name() on it would throw outside the caught
        // RemoteException; the enum travels as its name string.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.removePaymentMethod(type.name(), pmId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception during removePaymentMethod");
        }
    }

    public final List<ParcelablePaymentMethod> getPaymentMethods() {

        // Empty list when unbound, not started or failing; a null list from the service passes
        // through.
        List<ParcelablePaymentMethod> methods = new ArrayList<>();
        if (service == null) {
            return methods;
        }
        try {
            if (service.isCoreStarted()) {
                methods = service.getPaymentMethods();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getPaymentMethods");
        }
        return methods;
    }

    public final boolean isPaymentMethodAvailable() {

        // false also stands for unbound, not started or failed.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.isPaymentMethodAvailable();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling isPaymentMethodAvailable");
        }
        return false;
    }

    public final ParcelableAccountBalance fetchAccountBalance() {
        // Despite the fetch name it returns the balance object directly, or null when unbound, not
        // started or failing.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.fetchAccountBalance();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountBalance");
        }
        return null;
    }

    public final void updateAccountBalance() {
        // Returns nothing; its failure log reuses the fetchAccountBalance text.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updateAccountBalance();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountBalance");
        }
    }

    public final void topUpNow(String subscriberId, ParcelablePaymentMethod pm) {
        // The subscriber id and payment method are forwarded as given.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.topUpNow(subscriberId, pm);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling topUpNow");
        }

    }

    public final ParcelableTopUpConfiguration fetchTopUpConfig() {
        // Returns the configuration or null; its failure log reuses the topUpNow text.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.fetchTopUpConfig();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling topUpNow");
        }
        return null;
    }

    public final void updateTopUpConfig
    (ParcelableTopUpConfiguration configuration) {
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.updateTopUpConfig(configuration);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling updateTopUpConfig");
        }
    }

    public final void removeTopUpConfig() {
        // Dropped silently when unbound or not started.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.removeTopUpConfig();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling removeTopUpConfig");
        }

    }

    public final void setPrimaryPaymentMethod(String pmId) {
        // The id is forwarded without checking that it names a known payment method.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.setPrimaryPaymentMethod(pmId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling setPrimaryPaymentMethod");
        }
    }


    public final void fetchPaymentMethods() {
        // Fetch request only; the results are not returned here.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchPaymentMethods();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchPaymentMethods");
        }
    }


    public final boolean isPaymentMethodCRUDInProcess() {
        // false covers unbound, not started and failed calls, so it cannot confirm that nothing is
        // in process.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.isPaymentMethodCRUDInProcess();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling isPaymentMethodCRUDInProcess");
        }
        return false;

    }

    public final boolean isCanManage() {
        // false when unbound, not started or failing.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.isCanManage();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling isCanManage");
        }
        return false;
    }

    public final boolean isAccountRemoved() {

        // Calls the same remote isRemoved as isConnected2 but behind the core gate, and answers
        // false whenever it cannot ask.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.isRemoved();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling isRemoved");
        }
        return false;
    }

    public final String getCurrencyCode() {
        // The currency code is returned only from a started core; every other path gives null.
        String currencyCode;
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                currencyCode = service.getCurrencyCode();
            } else {
                return null;
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getCurrencyCode");
            return null;
        }
        return currencyCode;
    }

    public final void fetchUsageBundle() {
        // Shorthand for the bundle fetch with forceRefresh false.
        fetchAccountUsageSubscriptionBundle(false);
    }

    public final void fetchAccountUsageSubscriptionBundle(boolean forceRefresh) {
        // forceRefresh is passed through as given; both shorthands in this class route here.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchAccountUsageSubscriptionBundle(forceRefresh);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountUsageSubscriptionBundle");
        }
    }

    public final long getBaseDataUsageBytes() {
        // 0 is returned when unbound, not started or failing, which looks the same as a real zero
        // bytes of usage.
        if (service == null) {
            return 0;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getBaseDataUsageBytes();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountUsageSubscriptionBundle");
        }
        return 0;
    }

    public final long getBaseVoiceUsageSeconds() {
        // Same 0 default as the data usage getter; its failure log reuses the bundle fetch text.
        if (service == null) {
            return 0;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getBaseVoiceUsageSeconds();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountUsageSubscriptionBundle");
        }
        return 0;

    }

    public final long getBaseTextUsageMessages() {
        // Same 0 default and shared log text as the other usage getters.
        if (service == null) {
            return 0;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getBaseTextUsageMessages();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountUsageSubscriptionBundle");
        }
        return 0;

    }

    public final void reallocateSubscription(long subscriptionId, List<ParcelablePlanAllowance> planAllowances) {
        // The subscription id and allowance list are forwarded unchanged.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.reallocateSubscription(subscriptionId, planAllowances);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling reallocateSubscription");
        }
    }

    public final void reassignSubscription(long subscriptionId, String owner) {
        // owner is forwarded as given.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.reassignSubscription(subscriptionId, owner);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling reassignSubscription");
        }
    }


    // *****************************************************************************************
    // Transaction History
    // *****************************************************************************************

    public final void fetchTransactionHistory(String subscriberId, int offset, int limit) {
        // offset and limit are forwarded without bounds checks; its failure log reuses the
        // reassignSubscription text.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchTransactionHistory(subscriberId, offset, limit);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling reassignSubscription");
        }
    }

    // ****************************************************************************
    // Parental Control
    // ****************************************************************************

    public final String getSubscriberIdentity() {
        // The null check sits inside the try, and the call is not gated on isCoreStarted, so the
        // id can be read before the core starts.
        try {
            if (service != null) {
                return service.getSubscriberId();
            } else {
                return null;
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getSubscriberIdentity");
            return null;
        }
    }

    public final ParcelableCurfewStatus getCurfewStatus() {
        // Null when unbound, not started or failing.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCurfewStatus();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getCurfewStatus");
        }
        return null;
    }

    public final List<ParcelableShortcut> getCurfewShortcuts() {
        // Fresh empty list when unbound, not started or failing; its failure log uses the
        // getSubscriberCurfews text.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getCurfewShortcuts();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getSubscriberCurfews");
        }
        return new ArrayList<>();
    }

    public final List<ParcelableCurfew> getSubscriberCurfews(String subscriberId) {
        // The subscriber id is forwarded as given; empty list is the default.
        if (service == null) {
            return new ArrayList<>();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getSubscriberCurfews(subscriberId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getSubscriberCurfews");
        }
        return new ArrayList<>();
    }

    public final void deleteCurfew(String subscriberId, String curfewId) {
        // Both ids are forwarded; nothing confirms the deletion here.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.deleteCurfew(subscriberId, curfewId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling deleteCurfew");
        }
    }


    public final void editCurfew(String subscriberId, ParcelableCurfew curfew) {
        // The curfew object is forwarded unchanged for the given subscriber.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.editCurfew(subscriberId, curfew);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling editCurfew");
        }
    }

    public final void fetchAccountParentalControl() {
        // Fetch request only; nothing is returned.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchAccountParentalControl();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountParentalControl");
        }
    }


    public final ParcelableAppList getApplicationsList(String subscriberId) {
        // Returns a new empty ParcelableAppList rather than null on every fallback path.
        if (service == null) {
            return new ParcelableAppList();
        }
        try {
            if (service.isCoreStarted()) {
                return service.getApplicationsList(subscriberId);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getApplicationsList");
        }
        return new ParcelableAppList();

    }

    @Deprecated
    public static boolean isFeatureDisabled() {
        // Constant false regardless of state.
        return false;
    }

    public final ParcelablePortingInformation getPortInfoCache() {
        // Null when unbound, not started or failing.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getPortInfoCache();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getPortInfoCache");
        }
        return null;
    }

    public final void activateSubscriberInZip(String zipCode) {
        // The zip code string is forwarded as given.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.activateSubscriberInZip(zipCode);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling activateSubscriberInZip");
        }
    }

    public final void fetchPortInfo() {
        // Fetch request only.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchPortInfo();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchPortInfo");
        }
    }

    public final void startPort() {

        if (service == null) {
            // Unlike its neighbours, startPort is sent before any isCoreStarted call.
            return;
        }
        try {
            service.startPort();
            // This isCoreStarted result is discarded, so it does not decide whether the port
            // request is made.
            service.isCoreStarted();
        } catch (RemoteException e) {
            logger.warn("remote exception calling startPort");
        }
    }

    public final void addUpdatePortInfo(ParcelablePortingInformation portingInformation) {

        if (service == null) {
            // The porting information is forwarded unchanged.
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.addUpdatePortInfo(portingInformation);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling addUpdatePortInfo");
        }
    }

    public final void verifyPortingAddress(ParcelablePortingInformation portingInformation) {

        if (service == null) {
            // Same gate and handling as addUpdatePortInfo.
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.verifyPortingAddress(portingInformation);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling verifyPortingAddress");
        }
    }

    public final void fetchPortCarrierList() {
        // Fetch request only; the list is not returned here.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchPortCarrierList();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchPortCarrierList");
        }
    }

    public final Date getSystemTime() {
        // Null when unbound, not started or failing.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                // The service value is treated as milliseconds since the epoch, which is what the
                // Date(long) constructor expects.
                return new Date(service.getTime());
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getTime");
        }
        return null;
    }


    public final void reallocateSubscriberAllowances(String subscriberId, List<ParcelableSubscriberAllowance> subscriberAllowances) {
        // The subscriber id and allowance list are forwarded unchanged.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.reallocateSubscriberAllowances(subscriberId, subscriberAllowances);
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling reallocateSubscriberSubscriptions");
        }
    }

    public final boolean isSharePlansInProgress() {
        // Delegates to sharePlansInprogress; false also covers unbound, not started and failed
        // calls.
        if (service == null) {
            return false;
        }
        try {
            if (service.isCoreStarted()) {
                return service.sharePlansInprogress();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling reallocateSubscriberSubscriptions");
        }
        return false;
    }

    public final void sendLogsToServer() {

        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.sendLogsToServer();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling sendLogsToServer");
        }
    }

    public final void restartService() {

        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.restartService();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling restartService");
        }
    }


    public final void fetchAccountActivationFee() {
        // Fetch request only; the value is read with getAccountActivationFeeCache.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchAccountActivationFee();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountActivationFee");
        }
    }


    public final ParcelableAccountActivationFee getAccountActivationFeeCache() {
        // Null when unbound, not started or failing.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getAccountActivationFeeCache();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getAccountActivationFeeCache");
        }
        return null;
    }


    public final void fetchAccountLineFee() {
        // Fetch request only; its failure log reuses the activation fee text.
        if (service == null) {
            return;
        }
        try {
            if (service.isCoreStarted()) {
                service.fetchAccountLineFee();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountActivationFee");
        }
    }


    public final ParcelableAccountLineFee getAccountLineFeeCache() {
        // Null when unbound, not started or failing.
        if (service == null) {
            return null;
        }
        try {
            if (service.isCoreStarted()) {
                return service.getAccountLineFeeCache();
            }
        } catch (RemoteException e) {
            logger.warn("remote exception calling getAccountLineFeeCache");
        }
        return null;
    }

    public final void retryActivation() {
        // Not gated on isCoreStarted, so it can be sent while start-up is still underway.
        if (service == null) {
            return;
        }
        try {
            service.retryActivation();
        } catch (RemoteException e) {
            logger.warn("remote exception calling retryActivation");
        }
    }

    public final boolean isCreditCardLoaded() {
        // No null check: when unbound the call throws NullPointerException, and because the catch
        // takes any Exception the method quietly returns false without logging.
        try {
            return service.isCreditCardLoaded();
        } catch (Exception e) {
            return false;
        }

    }

    public final void triggerScrtn() {
        // Delegates to triggerSCRTN without the core gate.
        if (service == null) {
            return;
        }
        try {
            service.triggerSCRTN();
        } catch (RemoteException e) {
            logger.warn("remote exception calling triggerSCRTN");
        }
    }

    public final void redeemCashCard(ParcelableCashCardRedemptionRequest request) {

        if (service == null) {
            return;
        }
        try {
            service.redeemCashCard(request);
        } catch (RemoteException e) {
            logger.warn("remote exception calling redeemCashCard");
        }
    }

    public final ParcelableOffer getVoiceUnlimitedPlan() {
        // No core gate; null when unbound or failing, and its failure log uses the redeemCashCard
        // text.
        if (service == null) {
            return null;
        }
        try {
            return service.getVoiceUnlimitedPlan();
        } catch (RemoteException e) {
            logger.warn("remote exception calling redeemCashCard");
        }
        return null;
    }


    public final ParcelableOffer getMessageUnlimitedPlan() {
        // No core gate; null when unbound or failing.
        if (service == null) {
            return null;
        }
        try {
            return service.getMessageUnlimitedPlan();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getMessageUnlimitedPlan");
        }
        return null;
    }


    public final void fetchAccountSubscribersWithSubscriptions() {
        // No core gate; a fetch request only.
        if (service == null) {
            return;
        }
        try {
            service.fetchAccountSubscribersWithSubscriptions();
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountSubscribersWithSubscriptions");
        }
    }

    public final ParcelableUnlimitedItem getUnlimitedPlanStatusSubscriberId(String subscriberId) {
        // No core gate; the subscriber id is forwarded and null is the fallback.
        if (service == null) {
            return null;
        }
        try {
            return service.getUnlimitedPlanStatusSubscriberId(subscriberId);
        } catch (RemoteException e) {
            logger.warn("remote exception calling getUnlimitedPlanStatusSubscriberId");
        }
        return null;
    }


    public final void calculatePriceProrated(ParcelableProratedRequest request) {
        // No core gate; the request object is forwarded unchanged.
        if (service == null) {
            return;
        }
        try {
            service.calculatePriceProrated(request);
        } catch (RemoteException e) {
            logger.warn("remote exception calling calculateUnlimitedProrated");
        }
    }

    public final long getCatalogId() {
        // -1 is the fallback for unbound and failing calls, so callers should not treat it as a
        // catalog id.
        if (service == null) {
            return -1;
        }
        try {
            return service.getCatalogId();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getMessageUnlimitedPlan");
        }
        return -1;
    }


    public final void addMoneyWithCreditCard(ParcelableCreditCardTopUpRequest request) {
        // No core gate; the top-up request is forwarded unchanged.
        if (service == null) {
            return;
        }
        try {
            service.addMoneyWithCreditCard(request);
        } catch (RemoteException e) {
            logger.warn("remote exception calling addMoneyWithCreditCard");
        }

    }

    public final void fetchAccountInfoWithBalance() {
        // Delegates to the interface's fetchAccountInforWithBalance, as it is spelled there.
        if (service == null) {
            return;
        }
        try {
            service.fetchAccountInforWithBalance();
        } catch (RemoteException e) {
            logger.warn("remote exception calling fetchAccountInforWithBalance");
        }
    }

    public final ParcelableAccountInformation getAccountInformationWithBalanceCache() {
        // No core gate; null when unbound or failing.
        if (service == null) {
            return null;
        }
        try {
            return service.getAccountInformationWithBalanceCache();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getAccountInformationWithBalanceCache");
        }
        return null;

    }


    public final void fetchPaymentMethodsWithoutSignedIn() {
        // No core gate; the fetch is sent whether or not the core has started.
        if (service == null) {
            return;
        }
        try {
            service.fetchPaymentMethodsWithoutSignedIn();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getAccountInformationWithBalanceCache");
        }
    }

    public final List<ParcelablePaymentMethod> getPaymentMethodsWithoutSignedIn() {
        // No core gate; empty list when unbound or failing, and a null list from the service
        // passes through.
        List<ParcelablePaymentMethod> paymentMethods = new ArrayList<>();
        if (service == null) {
            return paymentMethods;
        }
        try {
            paymentMethods = service.getPaymentMethodsWithoutSignedIn();
        } catch (RemoteException e) {
            logger.warn("remote exception calling getPaymentMethodsWithoutSignedIn");
        }
        return paymentMethods;

    }

    public final ParcelablePaymentMethod fillSecurityDataToPaymentMethod(ParcelablePaymentMethod paymentMethod) {

        if (service == null) {
            return null;
        }
        try {
            return service.fillSecurityDataToPaymentMethod(paymentMethod);
        } catch (RemoteException e) {
            logger.warn("remote exception calling fillSecurityDataToPaymentMethod");
        }
        return null;
    }

    public final void checkSoftwareUpdate() {
        // Unlike most wrappers an unbound call is logged at info level rather than dropped
        // silently.
        if (service == null) {
            logger.info("Service not yet ready calling checkForSoftwareUpdate");
        } else {
            try {
                service.checkForSoftwareUpdate();
            } catch (RemoteException e) {
                logger.warn("remote exception calling checkForSoftwareUpdate");
            }
        }
    }

    public final void logMessage(String message) {

        if (service == null) {
            return;
        }
        try {
            service.log(message);
        } catch (RemoteException e) {
            logger.warn("remote exception calling log");
        }
    }

    public final void disconnectAccount() {
        // No core gate; sent whenever a service is bound.
        if (service == null) {
            return;
        }
        try {
            service.disconnectAccount();
        } catch (RemoteException e) {
            logger.warn("remote exception calling disconnectAccount");
        }
    }


    /**
     * Service calls are sent one way and answered by broadcast, so no request is held here to
     * cancel; the caller goes back to its current step.
     */
    public final void cancelPendingRequest() {
        // Reads no field and makes no service call, so the result is the same whether or not a
        // service is bound.
        logger.debug("cancelPendingRequest: no request is held by the connector");
    }

    /**
     * Powering the device off is the host's part (a system permission); the request is logged.
     */
    public final void requestPowerOff() {
        // Reads no field and makes no service call.
        logger.info("requestPowerOff requested");
    }

    /**
     * Asked, besides the catalog's presence, before a plan refresh after an add-on change; no
     * other state allows it.
     */
    public final boolean F() {
        // Always false, whatever the connection or account state.
        return false;
    }

    /**
     * Refreshes the account's plan records after an add-on change; PLAN_ACCOUNT_INFO follows.
     */
    public final void X() {
        // Same as fetchUsageBundle except that forceRefresh is true.
        fetchAccountUsageSubscriptionBundle(true);
    }
}
