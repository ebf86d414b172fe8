/*
 * Declares the service's remote API as a Binder interface and carries each call between processes.
 * A client passes the service's IBinder to Stub.asInterface and gets either the Stub subclass
 * itself, when both share a process, or a Proxy. The Proxy writes the interface token and the
 * arguments into a Parcel, transacts under a numbered code, then reads the exception header and
 * any result. Stub.onTransact matches that code, checks the token, reads the arguments in the same
 * order, calls the abstract method, and writes the header and the result. The TRANSACTION_
 * constants, the literal case labels in onTransact and the field order on both sides form one
 * contract and must change together.
 */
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
 * Main API exposed by the service.
 */
public interface IItsOnService extends IInterface {
    /**
     * Add money with cash cards
     * 
     * @param cashCardRedemptionRequest all of the
     *            information needed to add money to the account
     */
    void redeemCashCard(ParcelableCashCardRedemptionRequest cashCardRedemptionRequest)
            throws RemoteException;

    /**
     * Requests authentication for an email address.
     *
     * @param email the email address to authenticate
     */
    long requestAuthentication(String email)
            throws RemoteException;

    /**
     * Sent under code 76. The account travels as a presence int, 1 or 0, followed by its parcel
     * fields when present, so a null account reaches the implementation as null. The reply carries
     * only the exception header.
     */
    void verifyAccountAddress(ParcelableAccountInformation account) throws RemoteException;

    /**
     * Initiate an account confirmation
     * 
     * @param subscriberId the subscriber ID that is confirming the email address
     * @param accountId the account ID
     * @param confirmationKey the confirmation key sent to the subscriber
     */
    void joinAccount(String subscriberId, String accountId, String confirmationKey)
            throws RemoteException;

    /**
     * Instruct the service to log a string
     * @param diagnosticString the string to log
     */
    void log(String diagnosticString)
            throws RemoteException;

    /**
     * Get the data of the image identified by the image ID.
     * @param imageId the image ID to get
     * @return a byte array containing the image data
     */
    byte[] getImage(String imageId) throws RemoteException;

    /**
     * Sent under code 65. The account information and the security answers are written in
     * parameter order, each behind its own presence int, so either can be null independently. The
     * Stub reads them back in that same order before calling the implementation.
     */
    void createAccount(ParcelableAccountInformation accountInfo,
            ParcelableSecurityQuestionAnswers securityAnswers) throws RemoteException;

    /**
     * Sent under code 124 with the zip code as its only string argument; a null string stays null
     * on the service side. The reply holds no value, only the exception header.
     */
    void activateSubscriberInZip(String zipcode) throws RemoteException;

    /**
     * Code 135. The service writes the returned string after the no-exception header, and the
     * proxy reads it back with readString, so a null return reaches a remote caller as null.
     */
    public String getBuildNumber() throws RemoteException;

    /**
     * Code 134. This is a string result with no arguments, encoded the same way as the build
     * number in the neighbouring method but under its own code.
     */
    public String getBuildConfiguration() throws RemoteException;

    /**
     * Code 54. No arguments are sent, and the version string is the only field after the reply
     * header.
     */
    public String getVersion() throws RemoteException;

    /**
     * Code 64. The result is written as a presence int and then the account fields, with the
     * return-value write flag. The proxy decodes a new object when the int is nonzero and returns
     * null when it is 0.
     */
    public ParcelableAccountInformation getAccountInformation() throws RemoteException;

    /**
     * Code 9. The list is sent with writeTypedList and rebuilt by the proxy through the record
     * type's CREATOR, so a remote caller receives a new ArrayList of copies rather than the
     * service's own objects.
     */
    public List<ParcelablePlanInformationRecord> getAccountPlanInformationRecords() throws RemoteException;

    /**
     * Code 7. Same typed-list encoding as the account-level records, but under a separate code and
     * with no filter argument.
     */
    public List<ParcelablePlanInformationRecord> getPlanInformationRecords() throws RemoteException;
    /**
     * Code 8. The plan type string is the only argument; the reply is a typed list of the same
     * record type as the unfiltered call.
     */
    public List<ParcelablePlanInformationRecord> getPlanInformationRecordsForType(String planType) throws RemoteException;

    /**
     * Code 81. A typed list of subscribers comes back, decoded through the subscriber CREATOR on
     * the client side.
     */
    public List<ParcelableSubscriber> getSubscribers() throws RemoteException;

    /**
     * Code 82. No arguments and no result. A remote caller still blocks until the service has
     * returned from the implementation, because the proxy transacts with flags 0.
     */
    public void fetchSubscribers() throws RemoteException;

    /**
     * Code 142. The subscriber ID goes out as a string; the result is nullable and travels behind
     * a presence int like the other single-parcelable returns.
     */
    public ParcelableUnlimitedItem getUnlimitedPlanStatusSubscriberId(String subscriberId)
            throws RemoteException;

    /**
     * Code 52. Plain string result with no arguments.
     */
    public String getBootstrapDomain() throws RemoteException;

    /**
     * Code 157. No arguments and a header-only reply; any failure the service reports surfaces
     * from readException in the proxy.
     */
    public void resumeSuspendedAccountPreview() throws RemoteException;

    /**
     * Code 36. The shortcut list is encoded as a typed list of the shortcut parcelable.
     */
    public List<ParcelableShortcut> getUniqueShortcuts() throws RemoteException;

    /**
     * Code 32. These four shortcut lists use codes 32 to 35, but not in the order they are
     * declared here: free apps 32, paid apps 33, free URLs 34, paid URLs 35.
     */
    public List<ParcelableShortcut> getFreeApps() throws RemoteException;

    /**
     * Code 34, a typed list of shortcuts.
     */
    public List<ParcelableShortcut> getFreeUrls() throws RemoteException;

    /**
     * Code 33, a typed list of shortcuts.
     */
    public List<ParcelableShortcut> getPaidApps() throws RemoteException;

    /**
     * Code 35, a typed list of shortcuts.
     */
    public List<ParcelableShortcut> getPaidUrls() throws RemoteException;

    /**
     * Code 119. The status string goes out first. The app list comes back behind a presence int,
     * so the caller must handle a null result.
     */
    public ParcelableAppList getApplicationsList(String status) throws RemoteException;

    /**
     * Code 37. The button is sent behind a presence int; a null button arrives at the
     * implementation as null rather than failing in the proxy.
     */
    public void performLaunch(ParcelableNotificationButton button) throws RemoteException;

    /**
     * Code 12, no arguments and a header-only reply.
     */
    public void disableNotifications() throws RemoteException;

    /**
     * Code 11, the counterpart of the disable call. The two codes are adjacent but in reverse
     * order of declaration.
     */
    public void enableNotifications() throws RemoteException;

    /**
     * Code 47. Unlike the typed lists, this raw list is written with writeList, so its elements
     * must be values that Parcel.writeValue can encode. The proxy reads them with its own class
     * loader into a freshly created ArrayList.
     */
    public List getNotificationHistoryList() throws RemoteException;

    /**
     * Code 48, no arguments and no result.
     */
    public void clearNotificationHistoryList() throws RemoteException;

    /**
     * Code 50. The span is carried as a single long, so the full 64-bit range passes through
     * unchanged.
     */
    public void setNotificationHistorySpan(long notificationHistorySpan) throws RemoteException;

    /**
     * Code 49, returns one long read straight from the reply after the exception header.
     */
    public long getNotificationHistorySpan() throws RemoteException;

    /**
     * Code 61. The map is written with writeMap and read back with readHashMap, so keys and values
     * must be Parcel.writeValue types and a remote caller receives a HashMap.
     */
    public Map getInProcessTransactions() throws RemoteException;

    /**
     * Code 53. Uses the same untyped map encoding as the in-process transactions call.
     */
    public Map getNetworkInfoMap() throws RemoteException;

    /**
     * Code 99. Also an untyped map, written with writeMap and decoded on the client with the
     * proxy's class loader.
     */
    public Map getAddresses() throws RemoteException;

    /**
     * Code 51. A single string result with no arguments.
     */
    public String getSubscriberId() throws RemoteException;

    /**
     * Code 59. The boolean is written as 1 or 0, and the proxy treats any nonzero int as true.
     */
    public boolean isSignedIn() throws RemoteException;

    /**
     * Code 100, no arguments and a header-only reply.
     */
    public void fetchPaymentMethods() throws RemoteException;
    
    /**
     * Code 149. On the wire it matches the signed-in variant but uses its own code.
     */
    public void fetchPaymentMethodsWithoutSignedIn() throws RemoteException;

    /**
     * Code 41, no arguments and no result.
     */
    public void resetNotificationSettings() throws RemoteException;

    /**
     * Code 133. Boolean result, encoded as an int.
     */
    public boolean isCreditCardLoaded() throws RemoteException;

    /**
     * Code 88. Boolean result, encoded as an int.
     */
    public boolean isRemoved() throws RemoteException;

    /**
     * Code 31. The proxy waits for the service to reply, so the call returns only after the
     * implementation's restartService has returned or thrown.
     */
    public void restartService() throws RemoteException;

    /**
     * Code 13, no arguments and a header-only reply.
     */
    public void fetchPlans() throws RemoteException;

    /**
     * Code 132. Boolean result encoded as 1 or 0.
     */
    public boolean sharePlansInprogress() throws RemoteException;

    /**
     * Code 111. The activation code travels as one string argument.
     */
    public void requestActivation(String activationCode) throws RemoteException;

    /**
     * Code 67, no arguments and no result.
     */
    public void fetchAccount() throws RemoteException;

   /**
    * Code 62. A typed list of purchase transaction status parcelables, rebuilt on the client
    * through that type's CREATOR.
    */
   public List<ParcelablePurchaseTransactionStatus> getInProcessPurchaseTransactions() throws RemoteException;

    /**
     * Code 74. Typed list of security questions.
     */
    public List<ParcelableSecurityQuestion> getSecurityQuestionsCache() throws RemoteException;

    /**
     * Code 87. Boolean result.
     */
    public boolean isCanManage() throws RemoteException;

    /**
     * Code 86. Takes one subscriber ID string and returns one string, either of which may be null
     * on the wire.
     */
    public String getSubscriberNickname(String subscriberId) throws RemoteException;

    /**
     * Code 84. The subscriber is sent behind a presence int. When the service is in another
     * process it works on a copy decoded from the parcel, so changes it makes are not seen in the
     * caller's object.
     */
    public void updateSubscriberRole(ParcelableSubscriber subscriber) throws RemoteException;

    /**
     * Code 85. The role is sent as a raw int; neither side checks its range.
     */
    public void updateSubscriberRoleSelf(int role) throws RemoteException;

    /**
     * Code 22. A typed list of base plan packages.
     */
    public List<ParcelableBasePlanPackage> getBasePackges() throws RemoteException;

    /**
     * Code 24. Fields are written in parameter order: the current base offer, its allowances, the
     * current add-on offer, its allowances, the new base offer, its allowances, the subscriber ID,
     * then the cookie. Each offer and the cookie sit behind a presence int. Reordering parameters
     * here without changing both the proxy and the case 24 reader would misalign the stream.
     */
    public void changeBasePlans(ParcelableOffer currentBasePlan,
            List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddOnPlan,
            List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan,
            List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId,
            ParcelablePurchaseCookie cookie) throws RemoteException;

    /**
     * Code 154. Same layout as changeBasePlans with one extra trailing string, the payment method
     * ID, written after the cookie.
     */
    public void changeBasePlansWithProfileId(ParcelableOffer currentBasePlan,
            List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddonPlan,
            List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan,
            List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId,
            ParcelablePurchaseCookie cookie, String paymentMethodId) throws RemoteException;


    /**
     * Code 156. Same layout as changeBasePlans, then the offer ID string and the payment method
     * behind its own presence int, in that order.
     */
    public void changeBasePlansWithCreditCard(ParcelableOffer currentBasePlan,
            List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddonPlan,
            List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan,
            List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId,
            ParcelablePurchaseCookie cookie, String offerId, ParcelablePaymentMethod payment) throws RemoteException;

    /**
     * Get an audible associated with the specified ID.
     * 
     * @param audibleId the ID of the audible to retrieve
     * @return the bytes of data of the audible, if any
     */
    public byte[] getAudible(String audibleId) throws RemoteException;

    /**
     * Code 136, no arguments and a header-only reply.
     */
    public void clearCache() throws RemoteException;

    /**
     * Code 42, no arguments and no result.
     */
    public void refreshDevice() throws RemoteException;

    /**
     * Code 130, no arguments and no result.
     */
    public void retryActivation() throws RemoteException;

    /**
     * Code 70. The email goes out as a string, but the reply carries no answer, only the exception
     * header.
     */
    public void checkIfAccountExists(String email) throws RemoteException;

    /**
     * Code 4. Fields are written as sort order string, page int, lines-per-page int, then the flag
     * as 1 or 0. For example ("asc", 2, 25, true) becomes "asc", 2, 25, 1.
     */
    public void requestServicePlanHistory(String sortOrder, int page, int linesPerPage,
            boolean forcefetch) throws RemoteException;

    /**
     * Code 110. Written as sort field string, index sort order int, then line limit int; no result
     * comes back.
     */
    public void fetchTransactionHistory(String sortField, int indexSortOrder, int lineLimit)
            throws RemoteException;

    /**
     * Code 30, no arguments and a header-only reply.
     */
    public void acceptEula() throws RemoteException;

    /**
     * Code 29. Boolean result.
     */
    public boolean isEulaAccepted() throws RemoteException;

    /**
     * Code 153. Written as offer with presence int, subscriber ID, cookie with presence int,
     * allowance list, then the payment method ID string.
     */
    public void purchaseOfferWithProfileId(ParcelableOffer offer, String subscriberId,
            ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances,
            String paymentMethodId) throws RemoteException;

    /**
     * Code 26. Written as offer with presence int, subscriber ID string, cookie with presence int,
     * then the typed allowance list.
     */
    public void purchaseOffer(ParcelableOffer offer, String subscriberId,
            ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances)
            throws RemoteException;

    /**
     * Code 155. Same prefix as purchaseOffer, then the offer ID string and the payment method
     * behind a presence int.
     */
    public void purchaseOfferWithCreditCard(ParcelableOffer offer, String subscriberId,
            ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances,
            String offerId, ParcelablePaymentMethod payment) throws RemoteException;

    /**
     * Code 20, no arguments and no result.
     */
    public void updateCatalog() throws RemoteException;

    /**
     * Code 144. Returns one long.
     */
    public long getCatalogId() throws RemoteException;

    /**
     * Code 129. Returns one string.
     */
    public String getCatalogFingerprint() throws RemoteException;

    /**
     * Code 17. Typed list of offers.
     */
    public List<ParcelableOffer> getCatalogFeaturedOffers() throws RemoteException;

    /**
     * Code 16. Typed list of offers.
     */
    public List<ParcelableOffer> getCatalogAllOffers() throws RemoteException;

    /**
     * Code 15. The start position is sent as a long; the result is a typed list of offers.
     */
    public List<ParcelableOffer> getCatalogOfferSublist(long start) throws RemoteException;

    /**
     * Code 23. Nullable single result behind a presence int.
     */
    public ParcelableBasePlanPackage getCurrentBasePackage() throws RemoteException;

    /**
     * Code 14. Typed list of catalog tabs.
     */
    public List<ParcelablePlanCatalogTab> getCatalogTabs() throws RemoteException;

    /**
     * Code 140. Nullable offer behind a presence int.
     */
    public ParcelableOffer getMessageUnlimitedPlan() throws RemoteException;

    /**
     * Code 139. Nullable offer, the adjacent code to the message variant.
     */
    public ParcelableOffer getVoiceUnlimitedPlan() throws RemoteException;

    /**
     * Code 145. The offer ID goes out as a string; a nullable offer comes back.
     */
    public ParcelableOffer getUnlimitedOffer(String offerId) throws RemoteException;

    /**
     * Code 21. Takes a subscriber ID string and returns a typed list of offers.
     */
    public List<ParcelableOffer> getBaseOffers(String subscriberId) throws RemoteException;

    /**
     * Code 104. Returns one long.
     */
    public long getBaseVoiceUsageSeconds() throws RemoteException;

    /**
     * Code 105. Returns one long.
     */
    public long getBaseTextUsageMessages() throws RemoteException;

    /**
     * Code 106. Returns one long, so the value can exceed the int range.
     */
    public long getBaseDataUsageBytes() throws RemoteException;

    /**
     * Code 19. Typed list of upsell plans.
     */
    public List<ParcelableUpsellPlan> getCatalogUpsells() throws RemoteException;

    /**
     * Code 75. Two strings, the subscriber ID then the nickname.
     */
    public void updateSubscriberNickname(String subscriberId, String nickname)
            throws RemoteException;

    /**
     * Code 150. Typed list of payment methods.
     */
    public List<ParcelablePaymentMethod> getPaymentMethodsWithoutSignedIn() throws RemoteException;
    
    /**
     * Code 98. Typed list of payment methods.
     */
    public List<ParcelablePaymentMethod> getPaymentMethods() throws RemoteException;
    
    /**
     * Code 101. One string argument.
     */
    public void setPrimaryPaymentMethod(String paymentMethodId) throws RemoteException;
    
    /**
     * Code 40. The flag is sent as 1 or 0; the Stub treats any nonzero int as true.
     */
    public void setShowBackgroundNotifications(boolean show) throws RemoteException;

    /**
     * Code 39. Boolean result.
     */
    public boolean isShowBackgroundNotifications() throws RemoteException;

    /**
     * Code 95. The payment method is sent behind a presence int.
     */
    public void addPaymentMethod(ParcelablePaymentMethod acctPaymentMethod)
            throws RemoteException;

    /**
     * Code 97. Two strings, the subscriber ID then the payment method ID.
     */
    public void removePaymentMethod(String subscriberId, String paymentMethodId)
            throws RemoteException;

    /**
     * Code 55. Boolean result.
     */
    public boolean isCoreStarted() throws RemoteException;

    /**
     * Code 127. Typed list of port carriers.
     */
    public List<ParcelablePortCarrier> getPortCarrierList() throws RemoteException;

    /**
     * Code 126, no arguments and no result.
     */
    public void fetchPortCarrierList() throws RemoteException;

    /**
     * Code 66. Written as the account info behind a presence int, the old password as a plain
     * string, then the service address behind its own presence int.
     */
    public void updateAccount(ParcelableAccountInformation accountInfo, String oldPassword,
            ParcelableAddress serviceAddress) throws RemoteException;

    /**
     * Code 131, no arguments and no result.
     */
    public void clearHistoryCache() throws RemoteException;

    /**
     * Code 122. The porting information is sent behind a presence int.
     */
    public void addUpdatePortInfo(ParcelablePortingInformation portInfo) throws RemoteException;

    /**
     * Code 125. Same encoding as addUpdatePortInfo under a different code.
     */
    public void verifyPortingAddress(ParcelablePortingInformation portInfo) throws RemoteException;

    /**
     * Code 123. Nullable porting information behind a presence int.
     */
    public ParcelablePortingInformation getPortInfoCache() throws RemoteException;

    /**
     * Code 120, no arguments and no result.
     */
    public void fetchPortInfo() throws RemoteException;

    /**
     * Code 121, no arguments and no result.
     */
    public void startPort() throws RemoteException;

    /**
     * Code 73, no arguments and no result.
     */
    public void fetchSecurityQuestions() throws RemoteException;

    /**
     * Code 71. The order is sent behind a presence int, then the subscriber ID string.
     */
    public void createOrder(ParcelableOrder orderToCreate, String subscriberId)
            throws RemoteException;

    /**
     * Code 60, no arguments and a header-only reply.
     */
    public void signOut() throws RemoteException;

    /**
     * Code 43. Returns one string.
     */
    public String getInitializationStatus() throws RemoteException;

    /**
     * Code 45. Boolean result.
     */
    public boolean isStatusComplete() throws RemoteException;

    /**
     * Code 44. Boolean result.
     */
    public boolean isStatusFailure() throws RemoteException;

    /**
     * Code 158. The payment method is sent behind a presence int.
     */
    public void resumeAccountSuspension(ParcelablePaymentMethod paymentMethod)
            throws RemoteException;

    /**
     * Code 103. Boolean result.
     */
    public boolean isPaymentMethodCRUDInProcess() throws RemoteException;

    /**
     * Code 102. Boolean result.
     */
    public boolean isPaymentMethodAvailable() throws RemoteException;

    /**
     * Code 10, no arguments and no result.
     */
    public void sendLogsToServer() throws RemoteException;

    /**
     * Code 143. The request is sent behind a presence int. The reply carries no price, only the
     * exception header.
     */
    public void calculatePriceProrated(ParcelableProratedRequest productProrated)
            throws RemoteException;

    /**
     * Code 46. The requested time is one long.
     */
    public void setSystemDate(long requestedTime) throws RemoteException;

    /**
     * Code 128. Returns one long.
     */
    public long getTime() throws RemoteException;

    /**
     * Code 96. The payment method is sent behind a presence int.
     */
    public void updatePaymentMethod(ParcelablePaymentMethod creditCard) throws RemoteException;

    /**
     * Code 109. Written as the subscription ID long, then the subscriber ID string.
     */
    public void reassignSubscription(long subscriptionId, String subscriberId)
            throws RemoteException;

    /**
     * Code 108. Written as the subscription ID long, then a typed list of plan allowances.
     */
    public void reallocateSubscription(long subscriptionId,
            List<ParcelablePlanAllowance> planAllowances) throws RemoteException;

    /**
     * Code 28. Written as the subscriber ID string, then a typed list of subscriber allowances, a
     * different element type from the plan allowances used elsewhere.
     */
    public void reallocateSubscriberAllowances(String subscriberId,
            List<ParcelableSubscriberAllowance> allowance) throws RemoteException;

    /**
     * Code 83. One string argument.
     */
    public void removeSubscriber(String subscriberId) throws RemoteException;

    /**
     * Code 151. The amount is a double written before the flag, which travels as 1 or 0.
     */
    public void updateAmountAccountBalance(double amount, boolean credit) throws RemoteException;

    /**
     * Code 94, no arguments and no result.
     */
    public void updateAccountBalance() throws RemoteException;

    /**
     * Code 93. Nullable account balance behind a presence int.
     */
    public ParcelableAccountBalance fetchAccountBalance() throws RemoteException;

    /**
     * Code 18. The SKU name goes out as a string; a nullable offer comes back.
     */
    public ParcelableOffer getCatalogOfferForSku(String skuName) throws RemoteException;

    /**
     * Code 92. Nullable configuration behind a presence int.
     */
    public ParcelableTopUpConfiguration fetchTopUpConfig() throws RemoteException;

    /**
     * Code 90. The configuration is sent behind a presence int.
     */
    public void updateTopUpConfig(ParcelableTopUpConfiguration topUpConfiguration)
            throws RemoteException;

    /**
     * Code 91, no arguments and no result.
     */
    public void removeTopUpConfig() throws RemoteException;

    /**
     * Code 89. Unlike most calls with a payment method, the subscriber ID string comes first and
     * the payment method with its presence int follows.
     */
    public void topUpNow(String subscriberId, ParcelablePaymentMethod paymentMethod)
            throws RemoteException;

    /**
     * Code 63. Typed list of promotional banners.
     */
    public List<ParcelablePromotionalBanner> getPromotionalBanners() throws RemoteException;

    /**
     * Code 116. The subscriber ID goes out as a string; a typed list of curfews comes back.
     */
    public List<ParcelableCurfew> getSubscriberCurfews(String subscriberId) throws RemoteException;

    /**
     * Code 117. Two strings, the subscriber ID then the curfew ID.
     */
    public void deleteCurfew(String subscriberId, String curfewId) throws RemoteException;

    /**
     * Code 118. The curfew ID string is written before the curfew's presence int.
     */
    public void editCurfew(String curfewId, ParcelableCurfew curfew) throws RemoteException;

    /**
     * Code 137, no arguments and no result.
     */
    public void triggerSCRTN() throws RemoteException;

    /**
     * Code 56, no arguments and no result.
     */
    public void checkForSoftwareUpdate() throws RemoteException;

    /**
     * Code 27, no arguments and no result.
     */
    public void fetchBaseSubscriptionSet() throws RemoteException;

    /**
     * Code 114. Identical on the wire to the neighbouring call: no arguments and a header-only
     * reply.
     */
    public void fetchAccountParentalControl() throws RemoteException;

    /**
     * Code 113. The proxy transacts with flags 0 here too, so a remote caller blocks until the
     * service returns, the same as for the non-async variant.
     */
    public void fetchAccountParentalControlAsync() throws RemoteException;

    /**
     * Code 112. Typed list of shortcuts.
     */
    public List<ParcelableShortcut> getCurfewShortcuts() throws RemoteException;

    /**
     * Code 1, the lowest transaction code. Returns one string.
     */
    public String getCurrencyCode() throws RemoteException;


    /**
     * Code 25. Written as the subscription ID long, then the add-on family name, offer ID and
     * subscriber ID strings, in that order.
     */
    public void changeRecurringAddon(long subscriptionId,String curAddOnPlanFamilyName,String offerId,String subscriberId) throws RemoteException;

    /**
     * Code 141, no arguments and no result.
     */
    public void fetchAccountSubscribersWithSubscriptions() throws RemoteException;

    /**
     * Code 152. The only call that sends a payment method and returns one. Across processes the
     * caller gets a separately decoded object and its argument is left untouched. In-process the
     * implementation receives the caller's own reference.
     */
    public ParcelablePaymentMethod fillSecurityDataToPaymentMethod(ParcelablePaymentMethod creditCard) throws RemoteException;

    /**
     * Fetches the account usage subscription bundle.
     *
     * @param parentUsageApi whether to use the parent usage API
     */
    void fetchAccountUsageSubscriptionBundle(boolean parentUsageApi) throws RemoteException;

    /**
     * Code 5. Written as the subscriber ID string, then the day count int; a nullable plan history
     * comes back.
     */
    public ParcelableCachedPlanHistory getCachedPlanHistory(String subscriberId,
                                                            int historyDaysToRetrieve)
            throws RemoteException;

    /**
     * Code 6. One string argument.
     */
    public void clearCachedPlanHistory(String subscriberId)
            throws RemoteException;

    /**
     * Code 79, no arguments and no result.
     */
    public void fetchAccountLineFee() throws RemoteException;

    /**
     * Code 77, no arguments and no result.
     */
    public void fetchAccountActivationFee() throws RemoteException;

    /**
     * Code 68, no arguments and no result.
     */
    public void fetchAccountStatus() throws RemoteException;

    /**
     * Code 115. Nullable curfew status behind a presence int.
     */
    public ParcelableCurfewStatus getCurfewStatus() throws RemoteException;

    /**
     * Code 57. Written as auth data behind a presence int, the password as a plain string, then
     * the flag as 1 or 0.
     */
    public void sendPasswordEntryResult(ParcelableAuthenticationData authData,
            String password, boolean forgotPassword) throws RemoteException;

    /**
     * Code 147, no arguments and no result.
     */
    public void fetchAccountInforWithBalance() throws RemoteException;

    /**
     * Code 80. Nullable line fee behind a presence int.
     */
    public ParcelableAccountLineFee getAccountLineFeeCache() throws RemoteException;

    /**
     * Code 78. Nullable activation fee behind a presence int.
     */
    public ParcelableAccountActivationFee getAccountActivationFeeCache()
            throws RemoteException;

    /**
     * Code 148. Nullable account information, the same type as getAccountInformation but under its
     * own code.
     */
    public ParcelableAccountInformation getAccountInformationWithBalanceCache()
            throws RemoteException;

    /**
     * Code 146. The top-up request is sent behind a presence int.
     */
    public void addMoneyWithCreditCard(ParcelableCreditCardTopUpRequest topupRequest)
            throws RemoteException;

    /**
     * Code 160, the highest code in use.
     */
    public void disconnectAccount() throws RemoteException;

    /**
     * Code 72. The order items are sent as a typed list; no result comes back.
     */
    public void calculateTax(List<ParcelableOrderItem> orderItems)
            throws RemoteException;

    /**
     * Code 38. The notification result is sent behind a presence int.
     */
    public void sendNotificationResult(
            ParcelableNotificationResult notificationResult)
            throws RemoteException;

/**
 * Entry point for service interface.
 */
public static abstract class Stub extends Binder
    implements IItsOnService
{
  /**
   * Token the proxy writes with writeInterfaceToken. The Stub constructor, enforceInterface and
   * the interface-transaction reply spell the same text as literals, so any change must be made in
   * every copy, or enforceInterface rejects each incoming call.
   */
  private static final String DESCRIPTOR = "com.brametor.android.api.IItsOnService";
  /**
   * Transaction codes run contiguously from 1 to 160. The proxy sends these constants, but
   * onTransact switches on bare numbers, so renumbering a constant without editing its case sends
   * that call to a different method or to the default branch. Client and service builds must agree
   * on the whole table.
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
  /**
   * The three changeBasePlans variants use codes 24, 154 and 156, and their argument layouts
   * differ only in trailing fields, so a code mix-up would mostly surface as a misread tail.
   */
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
  /**
   * Codes 138 to 160 extend the table after the original range; a new method would take 161 and
   * needs both a constant here and a matching literal case in onTransact.
   */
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
  /**
   * Last code in use; the default branch in onTransact hands anything above this to Binder.
   */
  static final int TRANSACTION_disconnectAccount = 160;

  /**
   * Runs when a concrete implementation is created in the service process.
   */
  public Stub()
  {
    // Registers this object under the descriptor, which is what lets asInterface's
    // queryLocalInterface return it directly for callers in the same process.
    attachInterface(this, "com.brametor.android.api.IItsOnService");
  }

  /**
   * Converts a binder into the service interface. A null binder gives null. A binder living in
   * this process gives the implementation directly, so calls skip parceling. Any other binder is
   * wrapped in a new Proxy on every call; nothing is cached here.
   */
  public static IItsOnService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.brametor.android.api.IItsOnService");
    if ((localInterface != null) && ((localInterface instanceof IItsOnService))) {
      return (IItsOnService) localInterface;
    }
    return new Proxy(binder);
  }

  /**
   * The Stub is itself the Binder, so it returns itself; the proxy instead returns the remote
   * binder it wraps.
   */
  @Override
  public IBinder asBinder()
  {
    return this;
  }

  /**
   * Service-side dispatcher. It runs on a Binder thread for calls from other processes, never for
   * in-process callers, who get the implementation from asInterface. Arguments are read inline
   * inside the call expressions, and Java evaluates arguments left to right, so the reads happen
   * in the exact order the proxy wrote them.
   */
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Stays true for every code listed in the switch; only the default branch can change it, using
    // Binder's own answer for codes this interface does not define.
    boolean handled = true;
    switch (code)
    {
    // String result pattern: check the token, call the implementation, write the no-exception
    // header, then the value. If the implementation throws, neither the header nor the value is
    // written by this code.
    case 1:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      String currencyCode = getCurrencyCode();
      reply.writeNoException();
      reply.writeString(currencyCode);
      break;
    }
    // Byte array result. writeByteArray stores a length followed by the bytes, and the proxy
    // rebuilds a new array with createByteArray, so the caller never shares the service's array.
    case 2:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      byte[] image = getImage(data.readString());
      reply.writeNoException();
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
    // Argument reads follow the proxy's write order: sort order string, page, lines per page, then
    // an int turned into a boolean with != 0. A sent value of 1 becomes true, and any other
    // nonzero int would too.
    case 4:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      requestServicePlanHistory(data.readString(), data.readInt(), data.readInt(), data.readInt() != 0);
      reply.writeNoException();
      break;
    // Nullable result pattern: a presence int of 1 followed by the object's fields, or a lone 0.
    // writeToParcel gets flag 1, the return-value flag, whereas the proxy writes arguments with
    // flag 0.
    case 5:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      ParcelableCachedPlanHistory cachedPlanHistory = getCachedPlanHistory(data.readString(), data.readInt());
      reply.writeNoException();
      if (cachedPlanHistory != null)
      {
        reply.writeInt(1);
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
    // Typed list result: writeTypedList writes the element count and then each element's fields.
    // The proxy must decode with the matching CREATOR, here the plan information record's.
    case 7:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      List planInformationRecords = getPlanInformationRecords();
      reply.writeNoException();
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
      // The long start position is read with readLong to match the proxy's writeLong; reading it
      // as an int would misalign nothing else here but would truncate the value.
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
    // Reads eight fields in order. Example: a current base offer, an empty allowance list, no
    // add-on, an empty list, a new offer, an empty list, subscriber "s1" and no cookie arrive as
    // 1, offer fields, 0, 0, 0, 1, offer fields, 0, "s1", 0. Each presence int is read right
    // before its optional object, so the ternaries must stay in this order.
    case 24:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      changeBasePlans(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR),
          data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    // Reads a long then three strings, in the order subscription ID, add-on family name, offer ID,
    // subscriber ID.
    case 25:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      changeRecurringAddon(data.readLong(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      break;
    // The subscriber ID string sits between two optional parcelables, so it is read after the
    // offer's fields and before the cookie's presence int.
    case 26:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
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
    // The allowance list is decoded with the subscriber allowance CREATOR, not the plan allowance
    // one used by the other reallocation call.
    case 28:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      reallocateSubscriberAllowances(data.readString(),
          data.createTypedArrayList(ParcelableSubscriberAllowance.CREATOR));
      reply.writeNoException();
      break;
    case 29:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Boolean results are written as 1 or 0 after the header; the proxy maps any nonzero value
      // back to true.
      boolean eulaAccepted = isEulaAccepted();
      reply.writeNoException();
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
      // A presence int of 0 yields a null button; the implementation must accept null, since a
      // proxy caller can send one.
      performLaunch(data.readInt() != 0 ? ParcelableNotificationButton.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 38:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same optional-parcelable read as performLaunch, for the notification result type.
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
      // Example: a proxy call with show false writes 0, which reads back as false here.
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
      // The requested time is read as a long, matching the proxy's writeLong.
      setSystemDate(data.readLong());
      reply.writeNoException();
      break;
    case 47:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // writeList encodes each element with a type tag through writeValue, so the implementation
      // must return elements Parcel can tag, or the reply write fails after the header is already
      // written.
      List notificationHistoryList = getNotificationHistoryList();
      reply.writeNoException();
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
      // Reads the span as a long to mirror the proxy's writeLong.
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
      // writeMap writes the entry count, then each key and value through writeValue; a null map is
      // also accepted by Parcel.
      Map networkInfoMap = getNetworkInfoMap();
      reply.writeNoException();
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
      // Reads the auth data behind its presence int, then the password string, then the
      // forgot-password flag as an int compared with 0.
      sendPasswordEntryResult(data.readInt() != 0
          ? ParcelableAuthenticationData.CREATOR.createFromParcel(data) : null, data.readString(),
          data.readInt() != 0);
      reply.writeNoException();
      break;
    case 58:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The authentication result is a long, written after the header so readException consumes
      // the header first on the client.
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
      // Two optional parcelables in a row; each presence int is read immediately before its own
      // object, so the first object's fields must be fully consumed before the second int is read.
      createAccount(data.readInt() != 0 ? ParcelableAccountInformation.CREATOR.createFromParcel(data) : null,
          data.readInt() != 0 ? ParcelableSecurityQuestionAnswers.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 66:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Reads the account info, then the old password string, then the address; the order matches
      // updateAccount's parameters.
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
      // The order is read behind its presence int before the subscriber ID string.
      createOrder(data.readInt() != 0 ? ParcelableOrder.CREATOR.createFromParcel(data) : null,
          data.readString());
      reply.writeNoException();
      break;
    case 72:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // createTypedArrayList builds the order item list from the count the proxy wrote with
      // writeTypedList.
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
      // Two strings, read in the order subscriber ID then nickname.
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
      // The subscriber arrives as a decoded copy; nothing is written back to the caller's object.
      updateSubscriberRole(data.readInt() != 0 ? ParcelableSubscriber.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 85:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The role int is forwarded unchecked.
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
      // The string is read first here, then the optional payment method, the reverse of most calls
      // that carry a payment method.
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
      // Reads subscriber ID then payment method ID; swapping the proxy's writes would silently
      // swap the two IDs.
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
      // Converts the flag int to a boolean before the call.
      fetchAccountUsageSubscriptionBundle(data.readInt() != 0);
      reply.writeNoException();
      break;
    case 108:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Reads the subscription ID long, then the plan allowance list.
      reallocateSubscription(data.readLong(), data.createTypedArrayList(ParcelablePlanAllowance.CREATOR));
      reply.writeNoException();
      break;
    case 109:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Reads a long then a string, for reassignSubscription's two parameters.
      reassignSubscription(data.readLong(), data.readString());
      reply.writeNoException();
      break;
    case 110:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Reads sort field, index sort order and line limit, in the proxy's write order.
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
      // The curfew ID string is read before the curfew's presence int, matching the proxy's write
      // order for editCurfew.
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
      // Reads a double then a flag int. Example: amount 12.5 with credit true arrives as 12.5 and
      // 1.
      updateAmountAccountBalance(data.readDouble(), data.readInt() != 0);
      reply.writeNoException();
      break;
    case 152:
    {
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The argument is decoded into a new object, and the returned object, which may be that same
      // decoded one or another, is written back behind a presence int with the return-value flag.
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
      // Same prefix as case 26, with the payment method ID string read last.
      purchaseOfferWithProfileId(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString());
      reply.writeNoException();
      break;
    case 154:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same reads as case 24, plus the payment method ID string read after the cookie.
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
      // Same prefix as case 26, then the offer ID string and an optional payment method.
      purchaseOfferWithCreditCard(data.readInt() != 0 ? ParcelableOffer.CREATOR.createFromParcel(data) : null,
          data.readString(),
          data.readInt() != 0 ? ParcelablePurchaseCookie.CREATOR.createFromParcel(data) : null,
          data.createTypedArrayList(ParcelablePlanAllowance.CREATOR), data.readString(),
          data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 156:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // Same reads as case 24, then the offer ID string and an optional payment method. This is
      // ten values read left to right inside one argument list.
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
      resumeAccountSuspension(data.readInt() != 0 ? ParcelablePaymentMethod.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 159:
      data.enforceInterface("com.brametor.android.api.IItsOnService");
      // The diagnostic string is forwarded as read, including a null.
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
      // Answers with the descriptor alone, with no token check and no exception header, since the
      // caller sends this code to learn which interface the binder serves.
      reply.writeString("com.brametor.android.api.IItsOnService");
      break;
    // Unknown codes and other system codes go to Binder's own handler, whose return value tells
    // the transport whether the code was handled.
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    // A true result tells the Binder framework that the reply is complete.
    return handled;
  }

  /**
   * Client side of the interface for a binder in another process. Each call writes the interface
   * token and the arguments in the order onTransact reads them, transacts, then reads the
   * exception header and the result in the order onTransact writes them.
   */
  private static class Proxy implements IItsOnService
  {
    /**
     * The remote binder every call transacts on; it is set once and is the same object asBinder
     * returns.
     */
    private final IBinder mRemote;

    /**
     * Created only by asInterface when the binder has no local interface under this descriptor.
     */
    Proxy(IBinder remote)
    {
      mRemote = remote;
    }

    /**
     * Returns the wrapped binder, so a Proxy can be passed back through another parcel as the same
     * remote object.
     */
    @Override
    public IBinder asBinder()
    {
      return mRemote;
    }

    /**
     * Proxy call pattern: obtain a data parcel and a reply parcel from the pool, write the token,
     * transact under the constant code with flags 0 so the call waits for the reply, read the
     * exception header, read the result, and recycle both parcels in finally. The result is copied
     * out before recycling.
     */
    @Override
    public String getCurrencyCode() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        // The token must come first, because the Stub's enforceInterface reads it before any
        // argument.
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCurrencyCode, data, reply, 0);
        // Rethrows an exception that the service wrote in place of the no-exception header; when
        // the header reports success, the read position moves past it to the result.
        reply.readException();
        result = reply.readString();
      }
      finally
      {
        // Recycling returns the parcels to the pool whether the call succeeded or threw, for
        // example when transact reports a dead remote process with a RemoteException.
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public byte[] getImage(String imageId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      byte[] result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // A null image ID is written as a null string and reaches the implementation as null.
        data.writeString(imageId);
        mRemote.transact(Stub.TRANSACTION_getImage, data, reply, 0);
        reply.readException();
        // Creates a new byte array from the length and bytes written by the Stub.
        result = reply.createByteArray();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public byte[] getAudible(String audibleId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      byte[] result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(audibleId);
        mRemote.transact(Stub.TRANSACTION_getAudible, data, reply, 0);
        reply.readException();
        result = reply.createByteArray();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void requestServicePlanHistory(String sortOrder, int page, int linesPerPage, boolean forcefetch) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes sort order, page and lines per page, then the flag as 1 or 0, the order case 4
        // reads them in.
        data.writeString(sortOrder);
        data.writeInt(page);
        data.writeInt(linesPerPage);
        data.writeInt(forcefetch ? 1 : 0);
        mRemote.transact(Stub.TRANSACTION_requestServicePlanHistory, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableCachedPlanHistory getCachedPlanHistory(String subscriberId, int historyDaysToRetrieve) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableCachedPlanHistory result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(subscriberId);
        data.writeInt(historyDaysToRetrieve);
        mRemote.transact(Stub.TRANSACTION_getCachedPlanHistory, data, reply, 0);
        reply.readException();
        // Reads the presence int the Stub wrote; 0 means the service returned null, so no object
        // fields follow.
        if (reply.readInt() != 0)
        {
          // Decodes a new plan history object from the reply before the reply is recycled.
          result = ParcelableCachedPlanHistory.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void clearCachedPlanHistory(String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_clearCachedPlanHistory, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelablePlanInformationRecord> getPlanInformationRecords() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePlanInformationRecord> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPlanInformationRecords, data, reply, 0);
        reply.readException();
        // Rebuilds the list through the record CREATOR; the element type must match the one the
        // service wrote, or the fields are decoded as the wrong type.
        result = reply.createTypedArrayList(ParcelablePlanInformationRecord.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelablePlanInformationRecord> getPlanInformationRecordsForType(String planType) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePlanInformationRecord> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(planType);
        mRemote.transact(Stub.TRANSACTION_getPlanInformationRecordsForType, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelablePlanInformationRecord.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelablePlanInformationRecord> getAccountPlanInformationRecords() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePlanInformationRecord> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getAccountPlanInformationRecords, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelablePlanInformationRecord.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void sendLogsToServer() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_sendLogsToServer, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void enableNotifications() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_enableNotifications, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void disableNotifications() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_disableNotifications, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchPlans() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchPlans, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelablePlanCatalogTab> getCatalogTabs() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePlanCatalogTab> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCatalogTabs, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelablePlanCatalogTab.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableOffer> getCatalogOfferSublist(long start) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableOffer> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The start position travels as a full long.
        data.writeLong(start);
        mRemote.transact(Stub.TRANSACTION_getCatalogOfferSublist, data, reply, 0);
        reply.readException();
        // Decoded through the offer CREATOR, like the other offer lists.
        result = reply.createTypedArrayList(ParcelableOffer.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableOffer> getCatalogAllOffers() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableOffer> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCatalogAllOffers, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableOffer.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableOffer> getCatalogFeaturedOffers() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableOffer> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCatalogFeaturedOffers, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableOffer.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public ParcelableOffer getCatalogOfferForSku(String skuName) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableOffer result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(skuName);
        mRemote.transact(Stub.TRANSACTION_getCatalogOfferForSku, data, reply, 0);
        reply.readException();
        // Same nullable decode as the other single-object results.
        if (reply.readInt() != 0)
        {
          result = ParcelableOffer.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableUpsellPlan> getCatalogUpsells() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableUpsellPlan> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCatalogUpsells, data, reply, 0);
        reply.readException();
        // The upsell list uses its own CREATOR, not the offer one.
        result = reply.createTypedArrayList(ParcelableUpsellPlan.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void updateCatalog() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_updateCatalog, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelableOffer> getBaseOffers(String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableOffer> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The subscriber ID is the only argument and may be null.
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_getBaseOffers, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableOffer.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableBasePlanPackage> getBasePackges() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableBasePlanPackage> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBasePackges, data, reply, 0);
        reply.readException();
        // Uses the base plan package CREATOR for the list elements.
        result = reply.createTypedArrayList(ParcelableBasePlanPackage.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public ParcelableBasePlanPackage getCurrentBasePackage() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableBasePlanPackage result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCurrentBasePackage, data, reply, 0);
        reply.readException();
        // Nullable base package: 0 means null, nonzero means fields follow.
        if (reply.readInt() != 0)
        {
          result = ParcelableBasePlanPackage.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void changeBasePlans(ParcelableOffer currentBasePlan, List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddOnPlan, List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan, List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId, ParcelablePurchaseCookie cookie) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Every optional parcelable argument gets a 1 followed by its fields, or a bare 0;
        // writeToParcel receives flag 0 because this is an argument, not a return value.
        if (currentBasePlan != null)
        {
          data.writeInt(1);
          currentBasePlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // Allowance lists carry no presence int: writeTypedList writes the count itself.
        data.writeTypedList(currentPlanAllowances);
        if (currentAddOnPlan != null)
        {
          data.writeInt(1);
          currentAddOnPlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(currentAddonAllowances);
        if (newBasePlan != null)
        {
          data.writeInt(1);
          newBasePlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(newPlanAllowances);
        // The subscriber ID is written between the new allowances and the cookie, matching case
        // 24's read order.
        data.writeString(subscriberId);
        if (cookie != null)
        {
          data.writeInt(1);
          cookie.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_changeBasePlans, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void changeRecurringAddon(long subscriptionId, String curAddOnPlanFamilyName, String offerId, String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes the long first, then the three strings, in changeRecurringAddon's parameter
        // order.
        data.writeLong(subscriptionId);
        data.writeString(curAddOnPlanFamilyName);
        data.writeString(offerId);
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_changeRecurringAddon, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void purchaseOffer(ParcelableOffer offer, String subscriberId, ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        if (offer != null)
        {
          data.writeInt(1);
          offer.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // The subscriber ID falls between the offer and the cookie, as case 26 expects.
        data.writeString(subscriberId);
        if (cookie != null)
        {
          data.writeInt(1);
          cookie.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // The allowance list is written last for this call, after the cookie.
        data.writeTypedList(planAllowances);
        mRemote.transact(Stub.TRANSACTION_purchaseOffer, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchBaseSubscriptionSet() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchBaseSubscriptionSet, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void reallocateSubscriberAllowances(String subscriberId, List<ParcelableSubscriberAllowance> allowance) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(subscriberId);
        // Writes subscriber allowances with writeTypedList; the Stub decodes them with the
        // subscriber allowance CREATOR.
        data.writeTypedList(allowance);
        mRemote.transact(Stub.TRANSACTION_reallocateSubscriberAllowances, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public boolean isEulaAccepted() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isEulaAccepted, data, reply, 0);
        reply.readException();
        // Any nonzero int counts as true, which matches the Stub writing 1 for true.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void acceptEula() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_acceptEula, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void restartService() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_restartService, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelableShortcut> getFreeApps() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableShortcut> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getFreeApps, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableShortcut.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableShortcut> getPaidApps() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableShortcut> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPaidApps, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableShortcut.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableShortcut> getFreeUrls() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableShortcut> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getFreeUrls, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableShortcut.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableShortcut> getPaidUrls() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableShortcut> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPaidUrls, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableShortcut.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableShortcut> getUniqueShortcuts() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableShortcut> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getUniqueShortcuts, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableShortcut.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void performLaunch(ParcelableNotificationButton button) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        if (button != null)
        {
          data.writeInt(1);
          // The button's fields follow its presence int; the implementation sees a copy when the
          // service is remote.
          button.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_performLaunch, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void sendNotificationResult(ParcelableNotificationResult notificationResult) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        if (notificationResult != null)
        {
          data.writeInt(1);
          // Same optional encoding as performLaunch, under code 38.
          notificationResult.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_sendNotificationResult, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public boolean isShowBackgroundNotifications() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isShowBackgroundNotifications, data, reply, 0);
        reply.readException();
        // Decodes the boolean from the int the Stub wrote.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void setShowBackgroundNotifications(boolean show) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The boolean is sent as 1 or 0.
        data.writeInt(show ? 1 : 0);
        mRemote.transact(Stub.TRANSACTION_setShowBackgroundNotifications, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void resetNotificationSettings() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_resetNotificationSettings, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void refreshDevice() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_refreshDevice, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public String getInitializationStatus() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getInitializationStatus, data, reply, 0);
        reply.readException();
        // Null strings round-trip as null.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isStatusFailure() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isStatusFailure, data, reply, 0);
        reply.readException();
        // Boolean decode for the failure flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isStatusComplete() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isStatusComplete, data, reply, 0);
        reply.readException();
        // Boolean decode for the completion flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void setSystemDate(long requestedTime) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The time is sent as a full long.
        data.writeLong(requestedTime);
        mRemote.transact(Stub.TRANSACTION_setSystemDate, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List getNotificationHistoryList() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getNotificationHistoryList, data, reply, 0);
        reply.readException();
        // The proxy creates its own list before reading, so it returns a list object even though
        // the service's raw list was written with writeList.
        result = new java.util.ArrayList();
        // Uses the proxy's class loader to resolve any Parcelable elements; elements of classes
        // that loader cannot find would fail to decode.
        reply.readList(result, getClass().getClassLoader());
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void clearNotificationHistoryList() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_clearNotificationHistoryList, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public long getNotificationHistorySpan() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getNotificationHistorySpan, data, reply, 0);
        reply.readException();
        // Reads the span long after the header.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void setNotificationHistorySpan(long notificationHistorySpan) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Sends the span as one long.
        data.writeLong(notificationHistorySpan);
        mRemote.transact(Stub.TRANSACTION_setNotificationHistorySpan, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public String getSubscriberId() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getSubscriberId, data, reply, 0);
        reply.readException();
        // Reads the subscriber ID string after the header.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public String getBootstrapDomain() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBootstrapDomain, data, reply, 0);
        reply.readException();
        // Reads the domain string after the header.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public Map getNetworkInfoMap() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      Map result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getNetworkInfoMap, data, reply, 0);
        reply.readException();
        // readHashMap decodes each key and value with the given class loader into a new HashMap.
        result = reply.readHashMap(getClass().getClassLoader());
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public String getVersion() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
        reply.readException();
        // Reads the version string after the header.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isCoreStarted() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isCoreStarted, data, reply, 0);
        reply.readException();
        // Boolean decode of the core-started flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void checkForSoftwareUpdate() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments follow the token; the reply carries only the header.
        mRemote.transact(Stub.TRANSACTION_checkForSoftwareUpdate, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void sendPasswordEntryResult(ParcelableAuthenticationData authData, String password, boolean forgotPassword) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The auth data is optional and goes first, so its presence int precedes the password
        // string.
        if (authData != null)
        {
          data.writeInt(1);
          authData.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // The password is written as a plain string into the data parcel, which is recycled in
        // finally once the call ends.
        data.writeString(password);
        // The forgot-password flag is the last field, written as 1 or 0.
        data.writeInt(forgotPassword ? 1 : 0);
        mRemote.transact(Stub.TRANSACTION_sendPasswordEntryResult, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public long requestAuthentication(String email) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(email);
        mRemote.transact(Stub.TRANSACTION_requestAuthentication, data, reply, 0);
        reply.readException();
        // Reads the long result of the authentication request.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isSignedIn() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isSignedIn, data, reply, 0);
        reply.readException();
        // Boolean decode of the signed-in flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void signOut() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_signOut, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public Map getInProcessTransactions() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      Map result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getInProcessTransactions, data, reply, 0);
        reply.readException();
        // Untyped map decode, as for the network info map.
        result = reply.readHashMap(getClass().getClassLoader());
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelablePurchaseTransactionStatus> getInProcessPurchaseTransactions() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePurchaseTransactionStatus> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getInProcessPurchaseTransactions, data, reply, 0);
        reply.readException();
        // Decoded with the purchase transaction status CREATOR.
        result = reply.createTypedArrayList(ParcelablePurchaseTransactionStatus.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelablePromotionalBanner> getPromotionalBanners() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePromotionalBanner> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPromotionalBanners, data, reply, 0);
        reply.readException();
        // Decoded with the promotional banner CREATOR.
        result = reply.createTypedArrayList(ParcelablePromotionalBanner.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public ParcelableAccountInformation getAccountInformation() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableAccountInformation result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getAccountInformation, data, reply, 0);
        reply.readException();
        // Nullable account information: a 0 marker returns null without reading fields.
        if (reply.readInt() != 0)
        {
          result = ParcelableAccountInformation.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void createAccount(ParcelableAccountInformation accountInfo, ParcelableSecurityQuestionAnswers securityAnswers) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes the account info and then the security answers, each with its own presence int,
        // as case 65 reads them.
        if (accountInfo != null)
        {
          data.writeInt(1);
          accountInfo.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        if (securityAnswers != null)
        {
          data.writeInt(1);
          securityAnswers.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_createAccount, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void updateAccount(ParcelableAccountInformation accountInfo, String oldPassword, ParcelableAddress serviceAddress) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        if (accountInfo != null)
        {
          data.writeInt(1);
          accountInfo.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // The old password is a plain string placed between the two optional parcelables, so
        // moving it would shift every field that follows.
        data.writeString(oldPassword);
        if (serviceAddress != null)
        {
          data.writeInt(1);
          serviceAddress.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_updateAccount, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchAccount() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchAccount, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchAccountStatus() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchAccountStatus, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void joinAccount(String subscriberId, String accountId, String confirmationKey) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes three strings in the order subscriber ID, account ID, confirmation key, which
        // case 69 reads positionally.
        data.writeString(subscriberId);
        data.writeString(accountId);
        data.writeString(confirmationKey);
        mRemote.transact(Stub.TRANSACTION_joinAccount, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void checkIfAccountExists(String email) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The email is the only argument.
        data.writeString(email);
        mRemote.transact(Stub.TRANSACTION_checkIfAccountExists, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void createOrder(ParcelableOrder orderToCreate, String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The order's presence int and fields precede the subscriber ID string.
        if (orderToCreate != null)
        {
          data.writeInt(1);
          orderToCreate.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_createOrder, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void calculateTax(List<ParcelableOrderItem> orderItems) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The order items go out as a typed list with their count first.
        data.writeTypedList(orderItems);
        mRemote.transact(Stub.TRANSACTION_calculateTax, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchSecurityQuestions() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchSecurityQuestions, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelableSecurityQuestion> getSecurityQuestionsCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableSecurityQuestion> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getSecurityQuestionsCache, data, reply, 0);
        reply.readException();
        // Decoded with the security question CREATOR.
        result = reply.createTypedArrayList(ParcelableSecurityQuestion.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void updateSubscriberNickname(String subscriberId, String nickname) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The subscriber ID goes first, then the nickname.
        data.writeString(subscriberId);
        data.writeString(nickname);
        mRemote.transact(Stub.TRANSACTION_updateSubscriberNickname, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void verifyAccountAddress(ParcelableAccountInformation account) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional account argument, as case 76 expects.
        if (account != null)
        {
          data.writeInt(1);
          account.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_verifyAccountAddress, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchAccountActivationFee() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchAccountActivationFee, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableAccountActivationFee getAccountActivationFeeCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableAccountActivationFee result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getAccountActivationFeeCache, data, reply, 0);
        reply.readException();
        // Nullable activation fee decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableAccountActivationFee.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchAccountLineFee() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchAccountLineFee, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableAccountLineFee getAccountLineFeeCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableAccountLineFee result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getAccountLineFeeCache, data, reply, 0);
        reply.readException();
        // Nullable line fee decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableAccountLineFee.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableSubscriber> getSubscribers() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableSubscriber> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getSubscribers, data, reply, 0);
        reply.readException();
        // Decoded with the subscriber CREATOR.
        result = reply.createTypedArrayList(ParcelableSubscriber.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchSubscribers() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchSubscribers, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void removeSubscriber(String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The subscriber ID is the only argument.
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_removeSubscriber, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void updateSubscriberRole(ParcelableSubscriber subscriber) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Sends the subscriber behind a presence int; the caller's object is not updated from the
        // reply.
        if (subscriber != null)
        {
          data.writeInt(1);
          subscriber.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_updateSubscriberRole, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void updateSubscriberRoleSelf(int role) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The role is sent as an int with no range check.
        data.writeInt(role);
        mRemote.transact(Stub.TRANSACTION_updateSubscriberRoleSelf, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public String getSubscriberNickname(String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_getSubscriberNickname, data, reply, 0);
        reply.readException();
        // Reads the nickname string.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isCanManage() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isCanManage, data, reply, 0);
        reply.readException();
        // Boolean decode of the manage flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isRemoved() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isRemoved, data, reply, 0);
        reply.readException();
        // Boolean decode of the removed flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void topUpNow(String subscriberId, ParcelablePaymentMethod paymentMethod) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Subscriber ID first, then the optional payment method, as case 89 reads them.
        data.writeString(subscriberId);
        if (paymentMethod != null)
        {
          data.writeInt(1);
          paymentMethod.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_topUpNow, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void updateTopUpConfig(ParcelableTopUpConfiguration topUpConfiguration) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional configuration argument behind a presence int.
        if (topUpConfiguration != null)
        {
          data.writeInt(1);
          topUpConfiguration.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_updateTopUpConfig, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void removeTopUpConfig() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_removeTopUpConfig, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableTopUpConfiguration fetchTopUpConfig() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableTopUpConfiguration result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchTopUpConfig, data, reply, 0);
        reply.readException();
        // Nullable configuration decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableTopUpConfiguration.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public ParcelableAccountBalance fetchAccountBalance() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableAccountBalance result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchAccountBalance, data, reply, 0);
        reply.readException();
        // Nullable balance decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableAccountBalance.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void updateAccountBalance() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_updateAccountBalance, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void addPaymentMethod(ParcelablePaymentMethod acctPaymentMethod) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional payment method argument, code 95.
        if (acctPaymentMethod != null)
        {
          data.writeInt(1);
          acctPaymentMethod.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_addPaymentMethod, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void updatePaymentMethod(ParcelablePaymentMethod creditCard) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional payment method argument, code 96, with the same encoding as the add call.
        if (creditCard != null)
        {
          data.writeInt(1);
          creditCard.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_updatePaymentMethod, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void removePaymentMethod(String subscriberId, String paymentMethodId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes the subscriber ID then the payment method ID, matching case 97.
        data.writeString(subscriberId);
        data.writeString(paymentMethodId);
        mRemote.transact(Stub.TRANSACTION_removePaymentMethod, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelablePaymentMethod> getPaymentMethods() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePaymentMethod> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPaymentMethods, data, reply, 0);
        reply.readException();
        // Decoded with the payment method CREATOR.
        result = reply.createTypedArrayList(ParcelablePaymentMethod.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public Map getAddresses() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      Map result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getAddresses, data, reply, 0);
        reply.readException();
        // Untyped map decode of the addresses.
        result = reply.readHashMap(getClass().getClassLoader());
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchPaymentMethods() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_fetchPaymentMethods, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void setPrimaryPaymentMethod(String paymentMethodId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The payment method ID is the only argument.
        data.writeString(paymentMethodId);
        mRemote.transact(Stub.TRANSACTION_setPrimaryPaymentMethod, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public boolean isPaymentMethodAvailable() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isPaymentMethodAvailable, data, reply, 0);
        reply.readException();
        // Boolean decode of the availability flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isPaymentMethodCRUDInProcess() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isPaymentMethodCRUDInProcess, data, reply, 0);
        reply.readException();
        // Boolean decode of the in-process flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public long getBaseVoiceUsageSeconds() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBaseVoiceUsageSeconds, data, reply, 0);
        reply.readException();
        // Reads the voice usage long.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public long getBaseTextUsageMessages() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBaseTextUsageMessages, data, reply, 0);
        reply.readException();
        // Reads the text usage long.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public long getBaseDataUsageBytes() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBaseDataUsageBytes, data, reply, 0);
        reply.readException();
        // Reads the data usage long.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchAccountUsageSubscriptionBundle(boolean parentUsageApi) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The flag is sent as 1 or 0.
        data.writeInt(parentUsageApi ? 1 : 0);
        mRemote.transact(Stub.TRANSACTION_fetchAccountUsageSubscriptionBundle, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void reallocateSubscription(long subscriptionId, List<ParcelablePlanAllowance> planAllowances) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Subscription ID long first, then the plan allowance list.
        data.writeLong(subscriptionId);
        data.writeTypedList(planAllowances);
        mRemote.transact(Stub.TRANSACTION_reallocateSubscription, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void reassignSubscription(long subscriptionId, String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Subscription ID long first, then the subscriber ID string.
        data.writeLong(subscriptionId);
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_reassignSubscription, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchTransactionHistory(String sortField, int indexSortOrder, int lineLimit) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes sort field, index sort order, then line limit.
        data.writeString(sortField);
        data.writeInt(indexSortOrder);
        data.writeInt(lineLimit);
        mRemote.transact(Stub.TRANSACTION_fetchTransactionHistory, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void requestActivation(String activationCode) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The activation code is the only argument.
        data.writeString(activationCode);
        mRemote.transact(Stub.TRANSACTION_requestActivation, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelableShortcut> getCurfewShortcuts() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableShortcut> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCurfewShortcuts, data, reply, 0);
        reply.readException();
        // Decoded with the shortcut CREATOR.
        result = reply.createTypedArrayList(ParcelableShortcut.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchAccountParentalControlAsync() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // A synchronous transact with flags 0, like the non-async variant below it.
        mRemote.transact(Stub.TRANSACTION_fetchAccountParentalControlAsync, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchAccountParentalControl() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Same encoding as the async variant, under code 114.
        mRemote.transact(Stub.TRANSACTION_fetchAccountParentalControl, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableCurfewStatus getCurfewStatus() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableCurfewStatus result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCurfewStatus, data, reply, 0);
        reply.readException();
        // Nullable curfew status decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableCurfewStatus.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public List<ParcelableCurfew> getSubscriberCurfews(String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelableCurfew> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The subscriber ID is the only argument; a curfew list comes back.
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_getSubscriberCurfews, data, reply, 0);
        reply.readException();
        result = reply.createTypedArrayList(ParcelableCurfew.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void deleteCurfew(String subscriberId, String curfewId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes the subscriber ID then the curfew ID, matching case 117.
        data.writeString(subscriberId);
        data.writeString(curfewId);
        mRemote.transact(Stub.TRANSACTION_deleteCurfew, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void editCurfew(String curfewId, ParcelableCurfew curfew) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The curfew ID string is written before the curfew's presence int, the reverse of the
        // parcelable-first order used by calls such as createOrder.
        data.writeString(curfewId);
        if (curfew != null)
        {
          data.writeInt(1);
          curfew.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_editCurfew, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableAppList getApplicationsList(String status) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableAppList result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The status string is sent; a nullable app list comes back.
        data.writeString(status);
        mRemote.transact(Stub.TRANSACTION_getApplicationsList, data, reply, 0);
        reply.readException();
        // Nullable app list decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableAppList.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchPortInfo() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_fetchPortInfo, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void startPort() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_startPort, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void addUpdatePortInfo(ParcelablePortingInformation portInfo) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional porting information argument, code 122.
        if (portInfo != null)
        {
          data.writeInt(1);
          portInfo.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_addUpdatePortInfo, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelablePortingInformation getPortInfoCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelablePortingInformation result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPortInfoCache, data, reply, 0);
        reply.readException();
        // Nullable porting information decode.
        if (reply.readInt() != 0)
        {
          result = ParcelablePortingInformation.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void activateSubscriberInZip(String zipcode) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The zip code is the only argument.
        data.writeString(zipcode);
        mRemote.transact(Stub.TRANSACTION_activateSubscriberInZip, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void verifyPortingAddress(ParcelablePortingInformation portInfo) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional porting information argument, code 125, encoded like the add/update call.
        if (portInfo != null)
        {
          data.writeInt(1);
          portInfo.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_verifyPortingAddress, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchPortCarrierList() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_fetchPortCarrierList, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelablePortCarrier> getPortCarrierList() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePortCarrier> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPortCarrierList, data, reply, 0);
        reply.readException();
        // Decoded with the port carrier CREATOR.
        result = reply.createTypedArrayList(ParcelablePortCarrier.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public long getTime() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getTime, data, reply, 0);
        reply.readException();
        // Reads the time long.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public String getCatalogFingerprint() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCatalogFingerprint, data, reply, 0);
        reply.readException();
        // Reads the fingerprint string.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void retryActivation() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_retryActivation, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void clearHistoryCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_clearHistoryCache, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public boolean sharePlansInprogress() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_sharePlansInprogress, data, reply, 0);
        reply.readException();
        // Boolean decode of the share-plans flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public boolean isCreditCardLoaded() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_isCreditCardLoaded, data, reply, 0);
        reply.readException();
        // Boolean decode of the credit-card flag.
        result = reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public String getBuildConfiguration() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBuildConfiguration, data, reply, 0);
        reply.readException();
        // Reads the configuration string.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public String getBuildNumber() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      String result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getBuildNumber, data, reply, 0);
        reply.readException();
        // Reads the build number string.
        result = reply.readString();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void clearCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_clearCache, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void triggerSCRTN() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_triggerSCRTN, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void redeemCashCard(ParcelableCashCardRedemptionRequest cashCardRedemptionRequest) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional redemption request behind a presence int, code 138.
        if (cashCardRedemptionRequest != null)
        {
          data.writeInt(1);
          cashCardRedemptionRequest.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_redeemCashCard, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableOffer getVoiceUnlimitedPlan() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableOffer result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getVoiceUnlimitedPlan, data, reply, 0);
        reply.readException();
        // Nullable voice offer decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableOffer.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public ParcelableOffer getMessageUnlimitedPlan() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableOffer result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getMessageUnlimitedPlan, data, reply, 0);
        reply.readException();
        // Nullable message offer decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableOffer.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchAccountSubscribersWithSubscriptions() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_fetchAccountSubscribersWithSubscriptions, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableUnlimitedItem getUnlimitedPlanStatusSubscriberId(String subscriberId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableUnlimitedItem result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The subscriber ID goes out; a nullable unlimited item comes back.
        data.writeString(subscriberId);
        mRemote.transact(Stub.TRANSACTION_getUnlimitedPlanStatusSubscriberId, data, reply, 0);
        reply.readException();
        // Nullable unlimited item decode.
        if (reply.readInt() != 0)
        {
          result = ParcelableUnlimitedItem.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void calculatePriceProrated(ParcelableProratedRequest productProrated) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional prorated request behind a presence int, code 143.
        if (productProrated != null)
        {
          data.writeInt(1);
          productProrated.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_calculatePriceProrated, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public long getCatalogId() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      long result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getCatalogId, data, reply, 0);
        reply.readException();
        // Reads the catalog ID long.
        result = reply.readLong();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public ParcelableOffer getUnlimitedOffer(String offerId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableOffer result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(offerId);
        mRemote.transact(Stub.TRANSACTION_getUnlimitedOffer, data, reply, 0);
        reply.readException();
        // Nullable offer decode for the requested offer ID.
        if (reply.readInt() != 0)
        {
          result = ParcelableOffer.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void addMoneyWithCreditCard(ParcelableCreditCardTopUpRequest topupRequest) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional top-up request behind a presence int, code 146.
        if (topupRequest != null)
        {
          data.writeInt(1);
          topupRequest.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_addMoneyWithCreditCard, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void fetchAccountInforWithBalance() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_fetchAccountInforWithBalance, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelableAccountInformation getAccountInformationWithBalanceCache() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelableAccountInformation result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getAccountInformationWithBalanceCache, data, reply, 0);
        reply.readException();
        // Nullable account information decode, code 148.
        if (reply.readInt() != 0)
        {
          result = ParcelableAccountInformation.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void fetchPaymentMethodsWithoutSignedIn() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_fetchPaymentMethodsWithoutSignedIn, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public List<ParcelablePaymentMethod> getPaymentMethodsWithoutSignedIn() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      List<ParcelablePaymentMethod> result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        mRemote.transact(Stub.TRANSACTION_getPaymentMethodsWithoutSignedIn, data, reply, 0);
        reply.readException();
        // Decoded with the payment method CREATOR.
        result = reply.createTypedArrayList(ParcelablePaymentMethod.CREATOR);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void updateAmountAccountBalance(double amount, boolean credit) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The amount is written as a double and the flag after it as 1 or 0, the order case 151
        // reads them in.
        data.writeDouble(amount);
        data.writeInt(credit ? 1 : 0);
        mRemote.transact(Stub.TRANSACTION_updateAmountAccountBalance, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public ParcelablePaymentMethod fillSecurityDataToPaymentMethod(ParcelablePaymentMethod creditCard) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      ParcelablePaymentMethod result;
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Writes the argument card behind a presence int.
        if (creditCard != null)
        {
          data.writeInt(1);
          creditCard.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_fillSecurityDataToPaymentMethod, data, reply, 0);
        reply.readException();
        // The result is read from the reply, not copied into the argument, so the caller must use
        // the returned object to see what the service filled in; a 0 marker returns null.
        if (reply.readInt() != 0)
        {
          result = ParcelablePaymentMethod.CREATOR.createFromParcel(reply);
        }
        else
        {
          result = null;
        }
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return result;
    }

    @Override
    public void purchaseOfferWithProfileId(ParcelableOffer offer, String subscriberId, ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances, String paymentMethodId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Offer, subscriber ID, cookie and allowances are written as in purchaseOffer.
        if (offer != null)
        {
          data.writeInt(1);
          offer.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeString(subscriberId);
        if (cookie != null)
        {
          data.writeInt(1);
          cookie.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(planAllowances);
        // The payment method ID is written last, after the allowances, matching case 153.
        data.writeString(paymentMethodId);
        mRemote.transact(Stub.TRANSACTION_purchaseOfferWithProfileId, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void changeBasePlansWithProfileId(ParcelableOffer currentBasePlan, List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddonPlan, List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan, List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId, ParcelablePurchaseCookie cookie, String paymentMethodId) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The first eight fields are written exactly as in changeBasePlans.
        if (currentBasePlan != null)
        {
          data.writeInt(1);
          currentBasePlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(currentPlanAllowances);
        if (currentAddonPlan != null)
        {
          data.writeInt(1);
          currentAddonPlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(currentAddonAllowances);
        if (newBasePlan != null)
        {
          data.writeInt(1);
          newBasePlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(newPlanAllowances);
        data.writeString(subscriberId);
        if (cookie != null)
        {
          data.writeInt(1);
          cookie.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // The payment method ID is the ninth and last field, read last by case 154.
        data.writeString(paymentMethodId);
        mRemote.transact(Stub.TRANSACTION_changeBasePlansWithProfileId, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void purchaseOfferWithCreditCard(ParcelableOffer offer, String subscriberId, ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances, String offerId, ParcelablePaymentMethod payment) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Same first four fields as purchaseOffer.
        if (offer != null)
        {
          data.writeInt(1);
          offer.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeString(subscriberId);
        if (cookie != null)
        {
          data.writeInt(1);
          cookie.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(planAllowances);
        // The offer ID string comes before the optional payment method, matching case 155.
        data.writeString(offerId);
        if (payment != null)
        {
          data.writeInt(1);
          payment.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_purchaseOfferWithCreditCard, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void changeBasePlansWithCreditCard(ParcelableOffer currentBasePlan, List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddonPlan, List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan, List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId, ParcelablePurchaseCookie cookie, String offerId, ParcelablePaymentMethod payment) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The first eight fields repeat the changeBasePlans layout.
        if (currentBasePlan != null)
        {
          data.writeInt(1);
          currentBasePlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(currentPlanAllowances);
        if (currentAddonPlan != null)
        {
          data.writeInt(1);
          currentAddonPlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(currentAddonAllowances);
        if (newBasePlan != null)
        {
          data.writeInt(1);
          newBasePlan.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        data.writeTypedList(newPlanAllowances);
        data.writeString(subscriberId);
        if (cookie != null)
        {
          data.writeInt(1);
          cookie.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        // Then the offer ID string and the optional payment method, the tenth field, as case 156
        // reads them.
        data.writeString(offerId);
        if (payment != null)
        {
          data.writeInt(1);
          payment.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_changeBasePlansWithCreditCard, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void resumeSuspendedAccountPreview() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; header-only reply.
        mRemote.transact(Stub.TRANSACTION_resumeSuspendedAccountPreview, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void resumeAccountSuspension(ParcelablePaymentMethod paymentMethod) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // Optional payment method behind a presence int, code 158.
        if (paymentMethod != null)
        {
          data.writeInt(1);
          paymentMethod.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        mRemote.transact(Stub.TRANSACTION_resumeAccountSuspension, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void log(String diagnosticString) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // The diagnostic string is written as is and may be null.
        data.writeString(diagnosticString);
        mRemote.transact(Stub.TRANSACTION_log, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public void disconnectAccount() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken(DESCRIPTOR);
        // No arguments; sent under the highest code, 160.
        mRemote.transact(Stub.TRANSACTION_disconnectAccount, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }
  }
}
}
