package com.brametor.android.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionRequest;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpRequest;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.subscriptions.ParcelableSubscriberAllowance;
import com.brametor.android.api.unlimited.ParcelableProratedRequest;
import com.brametor.android.api.unlimited.ParcelableUnlimitedItem;

import java.util.List;
import java.util.Map;

/**
 * Entry point for service interface.
 */
public abstract class IItsOnService$Stub extends Binder
    implements IItsOnService
{
  /**
   * Interface token for this service. Every descriptor literal in this file must equal this
   * string, because callers write it into each request and enforceInterface compares against it.
   * Changing one copy but not the others makes every call fail the check.
   */
  private static final String DESCRIPTOR = "com.brametor.android.api.IItsOnService";
  /**
   * Wire identifiers for each method, starting at 1. The switch in onTransact matches on the same
   * numbers written as literals, so renumbering a constant alone does not move its case. The
   * calling side must send exactly these values. Shifting them would route existing clients' calls
   * to different methods.
   */
  static final int TRANSACTION_getCurrencyCode = 1;
  static final int TRANSACTION_getImage = 2;
  static final int TRANSACTION_getAudible = 3;
  static final int TRANSACTION_requestServicePlanHistory = 4;
  static final int TRANSACTION_getCachedPlanHistory = 5;
  static final int TRANSACTION_clearCachedPlanHistory = 6;
  static final int TRANSACTION_getPlanInformationRecords = 7;
  static final int TRANSACTION_getPlanInformationRecordsForType = 8;
  static final int TRANSACTION_getAccountPlanInformationRecords = 9;
  static final int TRANSACTION_sendLogsToServer = 10;
  static final int TRANSACTION_enableNotifications = 11;
  static final int TRANSACTION_disableNotifications = 12;
  static final int TRANSACTION_fetchPlans = 13;
  static final int TRANSACTION_getCatalogTabs = 14;
  static final int TRANSACTION_getCatalogOfferSublist = 15;
  static final int TRANSACTION_getCatalogAllOffers = 16;
  static final int TRANSACTION_getCatalogFeaturedOffers = 17;
  static final int TRANSACTION_getCatalogOfferForSku = 18;
  static final int TRANSACTION_getCatalogUpsells = 19;
  static final int TRANSACTION_updateCatalog = 20;
  static final int TRANSACTION_getBaseOffers = 21;
  static final int TRANSACTION_getBasePackges = 22;
  static final int TRANSACTION_getCurrentBasePackage = 23;
  static final int TRANSACTION_changeBasePlans = 24;
  static final int TRANSACTION_changeRecurringAddon = 25;
  static final int TRANSACTION_purchaseOffer = 26;
  static final int TRANSACTION_fetchBaseSubscriptionSet = 27;
  static final int TRANSACTION_reallocateSubscriberAllowances = 28;
  static final int TRANSACTION_isEulaAccepted = 29;
  static final int TRANSACTION_acceptEula = 30;
  static final int TRANSACTION_restartService = 31;
  static final int TRANSACTION_getFreeApps = 32;
  static final int TRANSACTION_getPaidApps = 33;
  static final int TRANSACTION_getFreeUrls = 34;
  static final int TRANSACTION_getPaidUrls = 35;
  static final int TRANSACTION_getUniqueShortcuts = 36;
  static final int TRANSACTION_performLaunch = 37;
  static final int TRANSACTION_sendNotificationResult = 38;
  static final int TRANSACTION_isShowBackgroundNotifications = 39;
  static final int TRANSACTION_setShowBackgroundNotifications = 40;
  static final int TRANSACTION_resetNotificationSettings = 41;
  static final int TRANSACTION_refreshDevice = 42;
  static final int TRANSACTION_getInitializationStatus = 43;
  static final int TRANSACTION_isStatusFailure = 44;
  static final int TRANSACTION_isStatusComplete = 45;
  static final int TRANSACTION_setSystemDate = 46;
  static final int TRANSACTION_getNotificationHistoryList = 47;
  static final int TRANSACTION_clearNotificationHistoryList = 48;
  static final int TRANSACTION_getNotificationHistorySpan = 49;
  static final int TRANSACTION_setNotificationHistorySpan = 50;
  static final int TRANSACTION_getSubscriberId = 51;
  static final int TRANSACTION_getBootstrapDomain = 52;
  static final int TRANSACTION_getNetworkInfoMap = 53;
  static final int TRANSACTION_getVersion = 54;
  static final int TRANSACTION_isCoreStarted = 55;
  static final int TRANSACTION_checkForSoftwareUpdate = 56;
  static final int TRANSACTION_sendPasswordEntryResult = 57;
  static final int TRANSACTION_requestAuthentication = 58;
  static final int TRANSACTION_isSignedIn = 59;
  static final int TRANSACTION_signOut = 60;
  static final int TRANSACTION_getInProcessTransactions = 61;
  static final int TRANSACTION_getInProcessPurchaseTransactions = 62;
  static final int TRANSACTION_getPromotionalBanners = 63;
  static final int TRANSACTION_getAccountInformation = 64;
  static final int TRANSACTION_createAccount = 65;
  static final int TRANSACTION_updateAccount = 66;
  static final int TRANSACTION_fetchAccount = 67;
  static final int TRANSACTION_fetchAccountStatus = 68;
  static final int TRANSACTION_joinAccount = 69;
  static final int TRANSACTION_checkIfAccountExists = 70;
  static final int TRANSACTION_createOrder = 71;
  static final int TRANSACTION_calculateTax = 72;
  static final int TRANSACTION_fetchSecurityQuestions = 73;
  static final int TRANSACTION_getSecurityQuestionsCache = 74;
  static final int TRANSACTION_updateSubscriberNickname = 75;
  static final int TRANSACTION_verifyAccountAddress = 76;
  static final int TRANSACTION_fetchAccountActivationFee = 77;
  static final int TRANSACTION_getAccountActivationFeeCache = 78;
  static final int TRANSACTION_fetchAccountLineFee = 79;
  static final int TRANSACTION_getAccountLineFeeCache = 80;
  static final int TRANSACTION_getSubscribers = 81;
  static final int TRANSACTION_fetchSubscribers = 82;
  static final int TRANSACTION_removeSubscriber = 83;
  static final int TRANSACTION_updateSubscriberRole = 84;
  static final int TRANSACTION_updateSubscriberRoleSelf = 85;
  static final int TRANSACTION_getSubscriberNickname = 86;
  static final int TRANSACTION_isCanManage = 87;
  static final int TRANSACTION_isRemoved = 88;
  static final int TRANSACTION_topUpNow = 89;
  static final int TRANSACTION_updateTopUpConfig = 90;
  static final int TRANSACTION_removeTopUpConfig = 91;
  static final int TRANSACTION_fetchTopUpConfig = 92;
  static final int TRANSACTION_fetchAccountBalance = 93;
  static final int TRANSACTION_updateAccountBalance = 94;
  static final int TRANSACTION_addPaymentMethod = 95;
  static final int TRANSACTION_updatePaymentMethod = 96;
  static final int TRANSACTION_removePaymentMethod = 97;
  static final int TRANSACTION_getPaymentMethods = 98;
  static final int TRANSACTION_getAddresses = 99;
  static final int TRANSACTION_fetchPaymentMethods = 100;
  static final int TRANSACTION_setPrimaryPaymentMethod = 101;
  static final int TRANSACTION_isPaymentMethodAvailable = 102;
  static final int TRANSACTION_isPaymentMethodCRUDInProcess = 103;
  static final int TRANSACTION_getBaseVoiceUsageSeconds = 104;
  static final int TRANSACTION_getBaseTextUsageMessages = 105;
  static final int TRANSACTION_getBaseDataUsageBytes = 106;
  static final int TRANSACTION_fetchAccountUsageSubscriptionBundle = 107;
  static final int TRANSACTION_reallocateSubscription = 108;
  static final int TRANSACTION_reassignSubscription = 109;
  static final int TRANSACTION_fetchTransactionHistory = 110;
  static final int TRANSACTION_requestActivation = 111;
  static final int TRANSACTION_getCurfewShortcuts = 112;
  static final int TRANSACTION_fetchAccountParentalControlAsync = 113;
  static final int TRANSACTION_fetchAccountParentalControl = 114;
  static final int TRANSACTION_getCurfewStatus = 115;
  static final int TRANSACTION_getSubscriberCurfews = 116;
  static final int TRANSACTION_deleteCurfew = 117;
  static final int TRANSACTION_editCurfew = 118;
  static final int TRANSACTION_getApplicationsList = 119;
  static final int TRANSACTION_fetchPortInfo = 120;
  static final int TRANSACTION_startPort = 121;
  static final int TRANSACTION_addUpdatePortInfo = 122;
  static final int TRANSACTION_getPortInfoCache = 123;
  static final int TRANSACTION_activateSubscriberInZip = 124;
  static final int TRANSACTION_verifyPortingAddress = 125;
  static final int TRANSACTION_fetchPortCarrierList = 126;
  static final int TRANSACTION_getPortCarrierList = 127;
  static final int TRANSACTION_getTime = 128;
  static final int TRANSACTION_getCatalogFingerprint = 129;
  static final int TRANSACTION_retryActivation = 130;
  static final int TRANSACTION_clearHistoryCache = 131;
  static final int TRANSACTION_sharePlansInprogress = 132;
  static final int TRANSACTION_isCreditCardLoaded = 133;
  static final int TRANSACTION_getBuildConfiguration = 134;
  static final int TRANSACTION_getBuildNumber = 135;
  static final int TRANSACTION_clearCache = 136;
  static final int TRANSACTION_triggerSCRTN = 137;
  static final int TRANSACTION_redeemCashCard = 138;
  static final int TRANSACTION_getVoiceUnlimitedPlan = 139;
  static final int TRANSACTION_getMessageUnlimitedPlan = 140;
  static final int TRANSACTION_fetchAccountSubscribersWithSubscriptions = 141;
  static final int TRANSACTION_getUnlimitedPlanStatusSubscriberId = 142;
  static final int TRANSACTION_calculatePriceProrated = 143;
  static final int TRANSACTION_getCatalogId = 144;
  static final int TRANSACTION_getUnlimitedOffer = 145;
  static final int TRANSACTION_addMoneyWithCreditCard = 146;
  static final int TRANSACTION_fetchAccountInforWithBalance = 147;
  static final int TRANSACTION_getAccountInformationWithBalanceCache = 148;
  static final int TRANSACTION_fetchPaymentMethodsWithoutSignedIn = 149;
  static final int TRANSACTION_getPaymentMethodsWithoutSignedIn = 150;
  static final int TRANSACTION_updateAmountAccountBalance = 151;
  static final int TRANSACTION_fillSecurityDataToPaymentMethod = 152;
  static final int TRANSACTION_purchaseOfferWithProfileId = 153;
  static final int TRANSACTION_changeBasePlansWithProfileId = 154;
  static final int TRANSACTION_purchaseOfferWithCreditCard = 155;
  static final int TRANSACTION_changeBasePlansWithCreditCard = 156;
  static final int TRANSACTION_resumeSuspendedAccountPreview = 157;
  static final int TRANSACTION_resumeAccountSuspension = 158;
  static final int TRANSACTION_log = 159;
  static final int TRANSACTION_disconnectAccount = 160;

  /**
   * Registers this object as the local implementation under the descriptor. This lets
   * queryLocalInterface in the same process hand back the object itself instead of a proxy.
   */
  public IItsOnService$Stub()
  {
    attachInterface(this, "com.brametor.android.api.IItsOnService");
  }

  /**
   * Converts a binder into the service interface. A null binder gives null. A binder living in
   * this process gives the implementation directly, so calls skip parceling. Any other binder is
   * wrapped in a new IItsOnService$Stub$Proxy on every call; nothing is cached here.
   */
  public static IItsOnService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.brametor.android.api.IItsOnService");
    // The instanceof test keeps an object registered under the same descriptor but of another type
    // from being cast. Such an object falls through to the proxy path.
    if ((localInterface != null) && ((localInterface instanceof IItsOnService))) {
      return (IItsOnService) localInterface;
    }
    return new IItsOnService$Stub$Proxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    // The stub is its own binder, so the object handed to clients is this instance.
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Stays true for every code handled below. Only the default branch can turn it false, by
    // deferring to Binder.
    boolean handled = true;
    switch (code)
    {
    case 1:
    {
      // Reads the interface token the caller wrote ahead of the arguments and throws
      // SecurityException if it differs. It must be the first read, because the argument bytes
      // follow the token.
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // If the method throws, writeNoException below is never reached. The exception leaves
      // onTransact instead of a normal reply.
      String currencyCode = getCurrencyCode();
      // The caller reads this exception header first and only then the return value. It must
      // therefore come after the call succeeds and before the result.
      reply.writeNoException();
      reply.writeString(currencyCode);
      break;
    }
    case 2:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The string argument is passed through as read. A null written by the caller arrives here
      // as null.
      byte[] image = getImage(data.readString());
      reply.writeNoException();
      // A null array is written with a length of -1, so the caller can tell null apart from an
      // empty array.
      reply.writeByteArray(image);
      break;
    }
    case 3:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      byte[] audible = getAudible(data.readString());
      reply.writeNoException();
      reply.writeByteArray(audible);
      break;
    }
    case 4:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Arguments are taken straight from the parcel inside the call. Java evaluates them left to
      // right, so the read order is the parameter order. The trailing boolean travels as an int,
      // where any nonzero value is true, e.g. 2 reads as true.
      requestServicePlanHistory(data.readString(), data.readInt(), data.readInt(), data.readInt() != 0);
      reply.writeNoException();
      break;
    case 5:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The int after the string is read as the second argument. Callers must write string then
      // int, not the reverse.
      ParcelableCachedPlanHistory cachedPlanHistory = getCachedPlanHistory(data.readString(), data.readInt());
      reply.writeNoException();
      // Nullable results use a presence marker: 1 followed by the object's fields, or a lone 0 for
      // null. The reader checks the marker before building the object, so the marker must always
      // be written, even for null.
      if (cachedPlanHistory != null)
      {
        reply.writeInt(1);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. It tells writeToParcel the object is
        // being written as a return value.
        cachedPlanHistory.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 6:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      clearCachedPlanHistory(data.readString());
      reply.writeNoException();
      break;
    case 7:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List planInformationRecords = getPlanInformationRecords();
      reply.writeNoException();
      // writeTypedList writes the element count and then each element behind its own presence
      // marker. A null list is written as count -1, so the caller can distinguish null from empty.
      reply.writeTypedList(planInformationRecords);
      break;
    }
    case 8:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List planInformationRecordsForType = getPlanInformationRecordsForType(data.readString());
      reply.writeNoException();
      reply.writeTypedList(planInformationRecordsForType);
      break;
    }
    case 9:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List accountPlanInformationRecords = getAccountPlanInformationRecords();
      reply.writeNoException();
      reply.writeTypedList(accountPlanInformationRecords);
      break;
    }
    case 10:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      sendLogsToServer();
      reply.writeNoException();
      break;
    case 11:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      enableNotifications();
      reply.writeNoException();
      break;
    case 12:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      disableNotifications();
      reply.writeNoException();
      break;
    case 13:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchPlans();
      reply.writeNoException();
      break;
    case 14:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List catalogTabs = getCatalogTabs();
      reply.writeNoException();
      reply.writeTypedList(catalogTabs);
      break;
    }
    case 15:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The identifier arrives as a 64-bit long. Callers must write a long, not an int, or every
      // later read in this request shifts by four bytes.
      List catalogOfferSublist = getCatalogOfferSublist(data.readLong());
      reply.writeNoException();
      reply.writeTypedList(catalogOfferSublist);
      break;
    }
    case 16:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List catalogAllOffers = getCatalogAllOffers();
      reply.writeNoException();
      reply.writeTypedList(catalogAllOffers);
      break;
    }
    case 17:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List catalogFeaturedOffers = getCatalogFeaturedOffers();
      reply.writeNoException();
      reply.writeTypedList(catalogFeaturedOffers);
      break;
    }
    case 18:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableOffer catalogOfferForSku = getCatalogOfferForSku(data.readString());
      reply.writeNoException();
      if (catalogOfferForSku != null)
      {
        reply.writeInt(1);
        catalogOfferForSku.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 19:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List catalogUpsells = getCatalogUpsells();
      reply.writeNoException();
      reply.writeTypedList(catalogUpsells);
      break;
    }
    case 20:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      updateCatalog();
      reply.writeNoException();
      break;
    case 21:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List baseOffers = getBaseOffers(data.readString());
      reply.writeNoException();
      reply.writeTypedList(baseOffers);
      break;
    }
    case 22:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List basePackges = getBasePackges();
      reply.writeNoException();
      reply.writeTypedList(basePackges);
      break;
    }
    case 23:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableBasePlanPackage currentBasePackage = getCurrentBasePackage();
      reply.writeNoException();
      if (currentBasePackage != null)
      {
        reply.writeInt(1);
        currentBasePackage.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 24:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Eight arguments in fixed order: three repetitions of a nullable offer followed by its
      // allowance list, then a string, then a nullable purchase cookie. Each nullable offer is a
      // marker int followed by its fields only when the marker is nonzero. Each allowance list is
      // a count followed by its elements. Reordering the parameters without reordering the
      // caller's writes feeds one offer's bytes into the wrong slot.
      changeBasePlans(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 25:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // One long followed by three strings, read in that order.
      changeRecurringAddon(data.readLong(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 26:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Nullable offer, string, nullable purchase cookie, then an allowance list. Cases 153 and
      // 155 extend this same layout with extra trailing arguments.
      purchaseOffer(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR));
      reply.writeNoException();
      break;
    case 27:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchBaseSubscriptionSet();
      reply.writeNoException();
      break;
    case 28:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A string and then a typed list of subscriber allowances. A count of -1 from the caller
      // yields null for the list.
      reallocateSubscriberAllowances(data.readString(),
          data.createTypedArrayList(ParcelableSubscriberAllowance.CREATOR));
      reply.writeNoException();
      break;
    case 29:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean eulaAccepted = isEulaAccepted();
      reply.writeNoException();
      // Booleans go back as an int, 1 for true and 0 for false, because the reply is read with
      // readInt.
      reply.writeInt(eulaAccepted ? 1 : 0);
      break;
    }
    case 30:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      acceptEula();
      reply.writeNoException();
      break;
    case 31:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      restartService();
      reply.writeNoException();
      break;
    case 32:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List freeApps = getFreeApps();
      reply.writeNoException();
      reply.writeTypedList(freeApps);
      break;
    }
    case 33:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List paidApps = getPaidApps();
      reply.writeNoException();
      reply.writeTypedList(paidApps);
      break;
    }
    case 34:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List freeUrls = getFreeUrls();
      reply.writeNoException();
      reply.writeTypedList(freeUrls);
      break;
    }
    case 35:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List paidUrls = getPaidUrls();
      reply.writeNoException();
      reply.writeTypedList(paidUrls);
      break;
    }
    case 36:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List uniqueShortcuts = getUniqueShortcuts();
      reply.writeNoException();
      reply.writeTypedList(uniqueShortcuts);
      break;
    }
    case 37:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Single nullable argument: a marker int, then the button's fields only when the marker is
      // nonzero. A zero marker passes null to performLaunch.
      performLaunch(data.readInt() != 0 ? ParcelableNotificationButton.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 38:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      sendNotificationResult(data.readInt() != 0
          ? ParcelableNotificationResult.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 39:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean showBackgroundNotifications = isShowBackgroundNotifications();
      reply.writeNoException();
      reply.writeInt(showBackgroundNotifications ? 1 : 0);
      break;
    }
    case 40:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Any nonzero int enables the setting; 0 disables it.
      setShowBackgroundNotifications(data.readInt() != 0);
      reply.writeNoException();
      break;
    case 41:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      resetNotificationSettings();
      reply.writeNoException();
      break;
    case 42:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      refreshDevice();
      reply.writeNoException();
      break;
    case 43:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String initializationStatus = getInitializationStatus();
      reply.writeNoException();
      reply.writeString(initializationStatus);
      break;
    }
    case 44:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean statusFailure = isStatusFailure();
      reply.writeNoException();
      reply.writeInt(statusFailure ? 1 : 0);
      break;
    }
    case 45:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean statusComplete = isStatusComplete();
      reply.writeNoException();
      reply.writeInt(statusComplete ? 1 : 0);
      break;
    }
    case 46:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The date arrives as a long. Its unit and epoch are whatever the implementation of
      // setSystemDate expects; this case only forwards the value.
      setSystemDate(data.readLong());
      reply.writeNoException();
      break;
    case 47:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List notificationHistoryList = getNotificationHistoryList();
      reply.writeNoException();
      // Unlike the other list results, this one uses writeList. That writes a type tag before each
      // element, so the caller must read it with readList rather than createTypedArrayList.
      reply.writeList(notificationHistoryList);
      break;
    }
    case 48:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      clearNotificationHistoryList();
      reply.writeNoException();
      break;
    case 49:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      long notificationHistorySpan = getNotificationHistorySpan();
      reply.writeNoException();
      reply.writeLong(notificationHistorySpan);
      break;
    }
    case 50:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      setNotificationHistorySpan(data.readLong());
      reply.writeNoException();
      break;
    case 51:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String subscriberId = getSubscriberId();
      reply.writeNoException();
      reply.writeString(subscriberId);
      break;
    }
    case 52:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String bootstrapDomain = getBootstrapDomain();
      reply.writeNoException();
      reply.writeString(bootstrapDomain);
      break;
    }
    case 53:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      Map networkInfoMap = getNetworkInfoMap();
      reply.writeNoException();
      // writeMap writes the entry count and then each key and value with a type tag. Every key and
      // value must be a type Parcel can marshal, or the write throws at runtime. This happens
      // after writeNoException has already been written.
      reply.writeMap(networkInfoMap);
      break;
    }
    case 54:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String version = getVersion();
      reply.writeNoException();
      reply.writeString(version);
      break;
    }
    case 55:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean coreStarted = isCoreStarted();
      reply.writeNoException();
      reply.writeInt(coreStarted ? 1 : 0);
      break;
    }
    case 56:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      checkForSoftwareUpdate();
      reply.writeNoException();
      break;
    case 57:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A nullable authentication data object, then a string, then a boolean sent as an int, in
      // that order.
      sendPasswordEntryResult(data.readInt() != 0
          ? ParcelableAuthenticationData.CREATOR.createFromParcel(data) : null, data.readString(),
          data.readInt() != 0);
      reply.writeNoException();
      break;
    case 58:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The result is a 64-bit value and must be read back with readLong.
      long authenticationResult = requestAuthentication(data.readString());
      reply.writeNoException();
      reply.writeLong(authenticationResult);
      break;
    }
    case 59:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean signedIn = isSignedIn();
      reply.writeNoException();
      reply.writeInt(signedIn ? 1 : 0);
      break;
    }
    case 60:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      signOut();
      reply.writeNoException();
      break;
    case 61:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same tagged map encoding as case 53. The caller must read it with the matching map reader.
      Map inProcessTransactions = getInProcessTransactions();
      reply.writeNoException();
      reply.writeMap(inProcessTransactions);
      break;
    }
    case 62:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List inProcessPurchaseTransactions = getInProcessPurchaseTransactions();
      reply.writeNoException();
      reply.writeTypedList(inProcessPurchaseTransactions);
      break;
    }
    case 63:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List promotionalBanners = getPromotionalBanners();
      reply.writeNoException();
      reply.writeTypedList(promotionalBanners);
      break;
    }
    case 64:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableAccountInformation accountInformation = getAccountInformation();
      reply.writeNoException();
      if (accountInformation != null)
      {
        reply.writeInt(1);
        accountInformation.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 65:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Two independent nullable arguments, each with its own marker. Either can be null without
      // affecting the other.
      createAccount(data.readInt() != 0 ? ParcelableAccountInformation.CREATOR.createFromParcel(data) : null,
          data.readInt() != 0 ? ParcelableSecurityQuestionAnswers.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 66:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Nullable account information, then a string, then a nullable address. The string sits
      // between the two markers, so it is read before the second marker.
      updateAccount(data.readInt() != 0 ? ParcelableAccountInformation.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelableAddress.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 67:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccount();
      reply.writeNoException();
      break;
    case 68:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountStatus();
      reply.writeNoException();
      break;
    case 69:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Three strings, read in parameter order.
      joinAccount(data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 70:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      checkIfAccountExists(data.readString());
      reply.writeNoException();
      break;
    case 71:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A nullable order followed by a string.
      createOrder(data.readInt() != 0 ? ParcelableOrder.CREATOR.createFromParcel(data) : null,
          data.readString());
      reply.writeNoException();
      break;
    case 72:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The whole argument is a typed list. A count of -1 passes null to calculateTax.
      calculateTax(data.createTypedArrayList(ParcelableOrderItem.CREATOR));
      reply.writeNoException();
      break;
    case 73:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchSecurityQuestions();
      reply.writeNoException();
      break;
    case 74:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List securityQuestionsCache = getSecurityQuestionsCache();
      reply.writeNoException();
      reply.writeTypedList(securityQuestionsCache);
      break;
    }
    case 75:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      updateSubscriberNickname(data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 76:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      verifyAccountAddress(data.readInt() != 0
          ? ParcelableAccountInformation.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 77:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountActivationFee();
      reply.writeNoException();
      break;
    case 78:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableAccountActivationFee accountActivationFee = getAccountActivationFeeCache();
      reply.writeNoException();
      if (accountActivationFee != null)
      {
        reply.writeInt(1);
        accountActivationFee.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 79:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountLineFee();
      reply.writeNoException();
      break;
    case 80:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableAccountLineFee accountLineFee = getAccountLineFeeCache();
      reply.writeNoException();
      if (accountLineFee != null)
      {
        reply.writeInt(1);
        accountLineFee.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 81:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List subscribers = getSubscribers();
      reply.writeNoException();
      reply.writeTypedList(subscribers);
      break;
    }
    case 82:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchSubscribers();
      reply.writeNoException();
      break;
    case 83:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      removeSubscriber(data.readString());
      reply.writeNoException();
      break;
    case 84:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      updateSubscriberRole(data.readInt() != 0 ? ParcelableSubscriber.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 85:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A raw int whose meaning belongs to updateSubscriberRoleSelf; nothing here validates its
      // range.
      updateSubscriberRoleSelf(data.readInt());
      reply.writeNoException();
      break;
    case 86:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String subscriberNickname = getSubscriberNickname(data.readString());
      reply.writeNoException();
      reply.writeString(subscriberNickname);
      break;
    }
    case 87:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean canManage = isCanManage();
      reply.writeNoException();
      reply.writeInt(canManage ? 1 : 0);
      break;
    }
    case 88:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean removed = isRemoved();
      reply.writeNoException();
      reply.writeInt(removed ? 1 : 0);
      break;
    }
    case 89:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A string first, then the nullable payment method. Callers must write in that order.
      topUpNow(data.readString(),
          data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 90:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      updateTopUpConfig(data.readInt() != 0 ? ParcelableTopUpConfiguration.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 91:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      removeTopUpConfig();
      reply.writeNoException();
      break;
    case 92:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableTopUpConfiguration topUpConfiguration = fetchTopUpConfig();
      reply.writeNoException();
      if (topUpConfiguration != null)
      {
        reply.writeInt(1);
        topUpConfiguration.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 93:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableAccountBalance accountBalance = fetchAccountBalance();
      reply.writeNoException();
      if (accountBalance != null)
      {
        reply.writeInt(1);
        accountBalance.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 94:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      updateAccountBalance();
      reply.writeNoException();
      break;
    case 95:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      addPaymentMethod(data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 96:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      updatePaymentMethod(data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 97:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Two strings. Their meanings are defined by removePaymentMethod's parameters, and swapping
      // them on the caller's side would not be detected here.
      removePaymentMethod(data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 98:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List paymentMethods = getPaymentMethods();
      reply.writeNoException();
      reply.writeTypedList(paymentMethods);
      break;
    }
    case 99:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Returned with the same tagged map encoding as case 53.
      Map addresses = getAddresses();
      reply.writeNoException();
      reply.writeMap(addresses);
      break;
    }
    case 100:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchPaymentMethods();
      reply.writeNoException();
      break;
    case 101:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      setPrimaryPaymentMethod(data.readString());
      reply.writeNoException();
      break;
    case 102:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean paymentMethodAvailable = isPaymentMethodAvailable();
      reply.writeNoException();
      reply.writeInt(paymentMethodAvailable ? 1 : 0);
      break;
    }
    case 103:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean paymentMethodCRUDInProcess = isPaymentMethodCRUDInProcess();
      reply.writeNoException();
      reply.writeInt(paymentMethodCRUDInProcess ? 1 : 0);
      break;
    }
    case 104:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      long baseVoiceUsageSeconds = getBaseVoiceUsageSeconds();
      reply.writeNoException();
      reply.writeLong(baseVoiceUsageSeconds);
      break;
    }
    case 105:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      long baseTextUsageMessages = getBaseTextUsageMessages();
      reply.writeNoException();
      reply.writeLong(baseTextUsageMessages);
      break;
    }
    case 106:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      long baseDataUsageBytes = getBaseDataUsageBytes();
      reply.writeNoException();
      reply.writeLong(baseDataUsageBytes);
      break;
    }
    case 107:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The single argument is a boolean sent as an int.
      fetchAccountUsageSubscriptionBundle(data.readInt() != 0);
      reply.writeNoException();
      break;
    case 108:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A long identifier followed by a typed list of plan allowances.
      reallocateSubscription(data.readLong(), data.createTypedArrayList(ParcelablePlanAllowance.CREATOR));
      reply.writeNoException();
      break;
    case 109:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A long identifier followed by a string.
      reassignSubscription(data.readLong(), data.readString());
      reply.writeNoException();
      break;
    case 110:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A string followed by two ints, passed as given with no bounds checks at this layer.
      fetchTransactionHistory(data.readString(), data.readInt(), data.readInt());
      reply.writeNoException();
      break;
    case 111:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      requestActivation(data.readString());
      reply.writeNoException();
      break;
    case 112:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List curfewShortcuts = getCurfewShortcuts();
      reply.writeNoException();
      reply.writeTypedList(curfewShortcuts);
      break;
    }
    case 113:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountParentalControlAsync();
      reply.writeNoException();
      break;
    case 114:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountParentalControl();
      reply.writeNoException();
      break;
    case 115:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableCurfewStatus curfewStatus = getCurfewStatus();
      reply.writeNoException();
      if (curfewStatus != null)
      {
        reply.writeInt(1);
        curfewStatus.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 116:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List subscriberCurfews = getSubscriberCurfews(data.readString());
      reply.writeNoException();
      reply.writeTypedList(subscriberCurfews);
      break;
    }
    case 117:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      deleteCurfew(data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 118:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A string, then a nullable curfew with its own marker.
      editCurfew(data.readString(),
          data.readInt() != 0 ? ParcelableCurfew.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 119:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableAppList applicationsList = getApplicationsList(data.readString());
      reply.writeNoException();
      if (applicationsList != null)
      {
        reply.writeInt(1);
        applicationsList.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 120:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchPortInfo();
      reply.writeNoException();
      break;
    case 121:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      startPort();
      reply.writeNoException();
      break;
    case 122:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      addUpdatePortInfo(data.readInt() != 0 ? ParcelablePortingInformation.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 123:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelablePortingInformation portInfo = getPortInfoCache();
      reply.writeNoException();
      if (portInfo != null)
      {
        reply.writeInt(1);
        portInfo.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 124:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      activateSubscriberInZip(data.readString());
      reply.writeNoException();
      break;
    case 125:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      verifyPortingAddress(data.readInt() != 0
          ? ParcelablePortingInformation.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 126:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchPortCarrierList();
      reply.writeNoException();
      break;
    case 127:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List portCarrierList = getPortCarrierList();
      reply.writeNoException();
      reply.writeTypedList(portCarrierList);
      break;
    }
    case 128:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      long time = getTime();
      reply.writeNoException();
      reply.writeLong(time);
      break;
    }
    case 129:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String catalogFingerprint = getCatalogFingerprint();
      reply.writeNoException();
      reply.writeString(catalogFingerprint);
      break;
    }
    case 130:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      retryActivation();
      reply.writeNoException();
      break;
    case 131:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      clearHistoryCache();
      reply.writeNoException();
      break;
    case 132:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean sharePlansInProgress = sharePlansInprogress();
      reply.writeNoException();
      reply.writeInt(sharePlansInProgress ? 1 : 0);
      break;
    }
    case 133:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      boolean creditCardLoaded = isCreditCardLoaded();
      reply.writeNoException();
      reply.writeInt(creditCardLoaded ? 1 : 0);
      break;
    }
    case 134:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String buildConfiguration = getBuildConfiguration();
      reply.writeNoException();
      reply.writeString(buildConfiguration);
      break;
    }
    case 135:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String buildNumber = getBuildNumber();
      reply.writeNoException();
      reply.writeString(buildNumber);
      break;
    }
    case 136:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      clearCache();
      reply.writeNoException();
      break;
    case 137:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      triggerSCRTN();
      reply.writeNoException();
      break;
    case 138:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      redeemCashCard(data.readInt() != 0
          ? ParcelableCashCardRedemptionRequest.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 139:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableOffer voiceUnlimitedPlan = getVoiceUnlimitedPlan();
      reply.writeNoException();
      if (voiceUnlimitedPlan != null)
      {
        reply.writeInt(1);
        voiceUnlimitedPlan.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 140:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableOffer messageUnlimitedPlan = getMessageUnlimitedPlan();
      reply.writeNoException();
      if (messageUnlimitedPlan != null)
      {
        reply.writeInt(1);
        messageUnlimitedPlan.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 141:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountSubscribersWithSubscriptions();
      reply.writeNoException();
      break;
    case 142:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableUnlimitedItem unlimitedItem = getUnlimitedPlanStatusSubscriberId(data.readString());
      reply.writeNoException();
      if (unlimitedItem != null)
      {
        reply.writeInt(1);
        unlimitedItem.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 143:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      calculatePriceProrated(data.readInt() != 0
          ? ParcelableProratedRequest.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 144:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      long catalogId = getCatalogId();
      reply.writeNoException();
      reply.writeLong(catalogId);
      break;
    }
    case 145:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableOffer unlimitedOffer = getUnlimitedOffer(data.readString());
      reply.writeNoException();
      if (unlimitedOffer != null)
      {
        reply.writeInt(1);
        unlimitedOffer.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 146:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      addMoneyWithCreditCard(data.readInt() != 0
          ? ParcelableCreditCardTopUpRequest.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 147:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchAccountInforWithBalance();
      reply.writeNoException();
      break;
    case 148:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableAccountInformation accountInformationWithBalance = getAccountInformationWithBalanceCache();
      reply.writeNoException();
      if (accountInformationWithBalance != null)
      {
        reply.writeInt(1);
        accountInformationWithBalance.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 149:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      fetchPaymentMethodsWithoutSignedIn();
      reply.writeNoException();
      break;
    case 150:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List paymentMethodsWithoutSignedIn = getPaymentMethodsWithoutSignedIn();
      reply.writeNoException();
      reply.writeTypedList(paymentMethodsWithoutSignedIn);
      break;
    }
    case 151:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // A double followed by a boolean sent as an int. The amount is forwarded unchanged,
      // including negative, zero, NaN or infinite values.
      updateAmountAccountBalance(data.readDouble(), data.readInt() != 0);
      reply.writeNoException();
      break;
    case 152:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The payment method read from the request is passed in, and whatever the method returns is
      // written back. The result may be a different object or null, and a null result still writes
      // the 0 marker.
      ParcelablePaymentMethod paymentMethod = fillSecurityDataToPaymentMethod(data.readInt() != 0
          ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      if (paymentMethod != null)
      {
        reply.writeInt(1);
        paymentMethod.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      break;
    }
    case 153:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same layout as case 26, with one more string at the end.
      purchaseOfferWithProfileId(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString());
      reply.writeNoException();
      break;
    case 154:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same layout as case 24, with one more string after the purchase cookie.
      changeBasePlansWithProfileId(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.readString());
      reply.writeNoException();
      break;
    case 155:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same layout as case 153, plus a nullable payment method with its own marker at the end.
      purchaseOfferWithCreditCard(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString(),
          data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 156:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same layout as case 154, plus a nullable payment method with its own marker at the end.
      changeBasePlansWithCreditCard(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 157:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      resumeSuspendedAccountPreview();
      reply.writeNoException();
      break;
    case 158:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // One nullable payment method. A zero marker passes null.
      resumeAccountSuspension(data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 159:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The string is forwarded as received, so null is possible.
      log(data.readString());
      reply.writeNoException();
      break;
    case 160:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      disconnectAccount();
      reply.writeNoException();
      break;
    // INTERFACE_TRANSACTION: reply with the interface descriptor
    case 1598968902:
      // This code is IBinder.INTERFACE_TRANSACTION. The request carries no interface token, so
      // there is no enforceInterface. The reply is only the descriptor string, with no exception
      // header before it.
      reply.writeString("com.brametor.android.api.IItsOnService");
      break;
    default:
      // Unknown codes and other system codes go to Binder. For a code it does not recognise,
      // Binder returns false, which tells the caller the transaction was not handled.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    // True means the reply parcel has been filled and goes back to the caller.
    return handled;
  }
}
