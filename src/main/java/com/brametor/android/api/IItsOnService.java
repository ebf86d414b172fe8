package com.brametor.android.api;

import android.os.IInterface;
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
     * Returns nothing; any outcome of the verification is not delivered through this call.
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

    void createAccount(ParcelableAccountInformation accountInfo,
            ParcelableSecurityQuestionAnswers securityAnswers) throws RemoteException;

    void activateSubscriberInZip(String zipcode) throws RemoteException;

    /**
     * Interface methods are implicitly public, so this modifier here and below changes nothing.
     * Each call still throws RemoteException when the binder call fails.
     */
    public String getBuildNumber() throws RemoteException;

    public String getBuildConfiguration() throws RemoteException;

    public String getVersion() throws RemoteException;

    public ParcelableAccountInformation getAccountInformation() throws RemoteException;

    public List<ParcelablePlanInformationRecord> getAccountPlanInformationRecords() throws RemoteException;

    public List<ParcelablePlanInformationRecord> getPlanInformationRecords() throws RemoteException;
    /**
     * The plan type is an unconstrained String.
     */
    public List<ParcelablePlanInformationRecord> getPlanInformationRecordsForType(String planType) throws RemoteException;

    public List<ParcelableSubscriber> getSubscribers() throws RemoteException;

    public void fetchSubscribers() throws RemoteException;

    public ParcelableUnlimitedItem getUnlimitedPlanStatusSubscriberId(String subscriberId)
            throws RemoteException;

    public String getBootstrapDomain() throws RemoteException;

    public void resumeSuspendedAccountPreview() throws RemoteException;

    public List<ParcelableShortcut> getUniqueShortcuts() throws RemoteException;

    public List<ParcelableShortcut> getFreeApps() throws RemoteException;

    public List<ParcelableShortcut> getFreeUrls() throws RemoteException;

    public List<ParcelableShortcut> getPaidApps() throws RemoteException;

    public List<ParcelableShortcut> getPaidUrls() throws RemoteException;

    /**
     * The status filter is an unconstrained String.
     */
    public ParcelableAppList getApplicationsList(String status) throws RemoteException;

    public void performLaunch(ParcelableNotificationButton button) throws RemoteException;

    /**
     * Paired with enableNotifications below; neither returns the resulting state.
     */
    public void disableNotifications() throws RemoteException;

    public void enableNotifications() throws RemoteException;

    /**
     * Raw List: the signature fixes no element type, so callers cast each element, and a wrong
     * cast fails only when the element is used.
     */
    public List getNotificationHistoryList() throws RemoteException;

    public void clearNotificationHistoryList() throws RemoteException;

    /**
     * Set and read as a long, with getNotificationHistorySpan as the matching getter.
     */
    public void setNotificationHistorySpan(long notificationHistorySpan) throws RemoteException;

    public long getNotificationHistorySpan() throws RemoteException;

    /**
     * Raw Map, like the three getters below; key and value types are not checked at compile time.
     */
    public Map getInProcessTransactions() throws RemoteException;

    public Map getNetworkInfoMap() throws RemoteException;

    public Map getAddresses() throws RemoteException;

    public String getSubscriberId() throws RemoteException;

    public boolean isSignedIn() throws RemoteException;

    /**
     * Paired with fetchPaymentMethodsWithoutSignedIn below; the getters getPaymentMethods and
     * getPaymentMethodsWithoutSignedIn follow the same split.
     */
    public void fetchPaymentMethods() throws RemoteException;
    
    public void fetchPaymentMethodsWithoutSignedIn() throws RemoteException;

    public void resetNotificationSettings() throws RemoteException;

    public boolean isCreditCardLoaded() throws RemoteException;

    public boolean isRemoved() throws RemoteException;

    public void restartService() throws RemoteException;

    public void fetchPlans() throws RemoteException;

    public boolean sharePlansInprogress() throws RemoteException;

    public void requestActivation(String activationCode) throws RemoteException;

    public void fetchAccount() throws RemoteException;

   public List<ParcelablePurchaseTransactionStatus> getInProcessPurchaseTransactions() throws RemoteException;

    public List<ParcelableSecurityQuestion> getSecurityQuestionsCache() throws RemoteException;

    public boolean isCanManage() throws RemoteException;

    public String getSubscriberNickname(String subscriberId) throws RemoteException;

    public void updateSubscriberRole(ParcelableSubscriber subscriber) throws RemoteException;

    /**
     * The role is a bare int; the signature places no range on it.
     */
    public void updateSubscriberRoleSelf(int role) throws RemoteException;

    public List<ParcelableBasePlanPackage> getBasePackges() throws RemoteException;

    /**
     * The three changeBasePlans variants share their first eight parameters in the same order, and
     * each current or new offer is followed by its own allowance list. They differ only in the
     * trailing payment arguments: none, a payment method ID, or an offer ID plus a payment method.
     */
    public void changeBasePlans(ParcelableOffer currentBasePlan,
            List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddOnPlan,
            List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan,
            List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId,
            ParcelablePurchaseCookie cookie) throws RemoteException;

    public void changeBasePlansWithProfileId(ParcelableOffer currentBasePlan,
            List<ParcelablePlanAllowance> currentPlanAllowances, ParcelableOffer currentAddonPlan,
            List<ParcelablePlanAllowance> currentAddonAllowances, ParcelableOffer newBasePlan,
            List<ParcelablePlanAllowance> newPlanAllowances, String subscriberId,
            ParcelablePurchaseCookie cookie, String paymentMethodId) throws RemoteException;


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

    public void clearCache() throws RemoteException;

    public void refreshDevice() throws RemoteException;

    public void retryActivation() throws RemoteException;

    public void checkIfAccountExists(String email) throws RemoteException;

    /**
     * Page and line counts are ints with no declared bounds; forcefetch is a separate flag from
     * the paging values.
     */
    public void requestServicePlanHistory(String sortOrder, int page, int linesPerPage,
            boolean forcefetch) throws RemoteException;

    public void fetchTransactionHistory(String sortField, int indexSortOrder, int lineLimit)
            throws RemoteException;

    public void acceptEula() throws RemoteException;

    public boolean isEulaAccepted() throws RemoteException;

    /**
     * Same payment split as purchaseOffer and purchaseOfferWithCreditCard below, but the offer,
     * subscriber and cookie come first and the allowances come fourth, not paired after each
     * offer.
     */
    public void purchaseOfferWithProfileId(ParcelableOffer offer, String subscriberId,
            ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances,
            String paymentMethodId) throws RemoteException;

    public void purchaseOffer(ParcelableOffer offer, String subscriberId,
            ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances)
            throws RemoteException;

    public void purchaseOfferWithCreditCard(ParcelableOffer offer, String subscriberId,
            ParcelablePurchaseCookie cookie, List<ParcelablePlanAllowance> planAllowances,
            String offerId, ParcelablePaymentMethod payment) throws RemoteException;

    public void updateCatalog() throws RemoteException;

    public long getCatalogId() throws RemoteException;

    public String getCatalogFingerprint() throws RemoteException;

    public List<ParcelableOffer> getCatalogFeaturedOffers() throws RemoteException;

    public List<ParcelableOffer> getCatalogAllOffers() throws RemoteException;

    /**
     * The start position is a long, not an int.
     */
    public List<ParcelableOffer> getCatalogOfferSublist(long start) throws RemoteException;

    public ParcelableBasePlanPackage getCurrentBasePackage() throws RemoteException;

    public List<ParcelablePlanCatalogTab> getCatalogTabs() throws RemoteException;

    public ParcelableOffer getMessageUnlimitedPlan() throws RemoteException;

    public ParcelableOffer getVoiceUnlimitedPlan() throws RemoteException;

    public ParcelableOffer getUnlimitedOffer(String offerId) throws RemoteException;

    public List<ParcelableOffer> getBaseOffers(String subscriberId) throws RemoteException;

    public long getBaseVoiceUsageSeconds() throws RemoteException;

    public long getBaseTextUsageMessages() throws RemoteException;

    public long getBaseDataUsageBytes() throws RemoteException;

    public List<ParcelableUpsellPlan> getCatalogUpsells() throws RemoteException;

    public void updateSubscriberNickname(String subscriberId, String nickname)
            throws RemoteException;

    public List<ParcelablePaymentMethod> getPaymentMethodsWithoutSignedIn() throws RemoteException;
    
    public List<ParcelablePaymentMethod> getPaymentMethods() throws RemoteException;
    
    public void setPrimaryPaymentMethod(String paymentMethodId) throws RemoteException;
    
    /**
     * Paired with isShowBackgroundNotifications, which reads back the same flag.
     */
    public void setShowBackgroundNotifications(boolean show) throws RemoteException;

    public boolean isShowBackgroundNotifications() throws RemoteException;

    public void addPaymentMethod(ParcelablePaymentMethod acctPaymentMethod)
            throws RemoteException;

    /**
     * Both IDs are Strings; passing them in reverse order compiles without error.
     */
    public void removePaymentMethod(String subscriberId, String paymentMethodId)
            throws RemoteException;

    public boolean isCoreStarted() throws RemoteException;

    public List<ParcelablePortCarrier> getPortCarrierList() throws RemoteException;

    public void fetchPortCarrierList() throws RemoteException;

    public void updateAccount(ParcelableAccountInformation accountInfo, String oldPassword,
            ParcelableAddress serviceAddress) throws RemoteException;

    public void clearHistoryCache() throws RemoteException;

    public void addUpdatePortInfo(ParcelablePortingInformation portInfo) throws RemoteException;

    public void verifyPortingAddress(ParcelablePortingInformation portInfo) throws RemoteException;

    public ParcelablePortingInformation getPortInfoCache() throws RemoteException;

    public void fetchPortInfo() throws RemoteException;

    public void startPort() throws RemoteException;

    public void fetchSecurityQuestions() throws RemoteException;

    public void createOrder(ParcelableOrder orderToCreate, String subscriberId)
            throws RemoteException;

    public void signOut() throws RemoteException;

    /**
     * Returns the status as a String, while isStatusComplete and isStatusFailure below return
     * booleans.
     */
    public String getInitializationStatus() throws RemoteException;

    public boolean isStatusComplete() throws RemoteException;

    public boolean isStatusFailure() throws RemoteException;

    public void resumeAccountSuspension(ParcelablePaymentMethod paymentMethod)
            throws RemoteException;

    public boolean isPaymentMethodCRUDInProcess() throws RemoteException;

    public boolean isPaymentMethodAvailable() throws RemoteException;

    public void sendLogsToServer() throws RemoteException;

    public void calculatePriceProrated(ParcelableProratedRequest productProrated)
            throws RemoteException;

    /**
     * Takes the requested time as a long; getTime below returns a long as well.
     */
    public void setSystemDate(long requestedTime) throws RemoteException;

    public long getTime() throws RemoteException;

    public void updatePaymentMethod(ParcelablePaymentMethod creditCard) throws RemoteException;

    /**
     * The subscription is identified by a long and the subscriber by a String, unlike
     * removePaymentMethod, where both IDs are Strings.
     */
    public void reassignSubscription(long subscriptionId, String subscriberId)
            throws RemoteException;

    public void reallocateSubscription(long subscriptionId,
            List<ParcelablePlanAllowance> planAllowances) throws RemoteException;

    public void reallocateSubscriberAllowances(String subscriberId,
            List<ParcelableSubscriberAllowance> allowance) throws RemoteException;

    public void removeSubscriber(String subscriberId) throws RemoteException;

    /**
     * The amount is a double, so currency values are subject to binary floating-point rounding;
     * the boolean is passed separately from the amount.
     */
    public void updateAmountAccountBalance(double amount, boolean credit) throws RemoteException;

    public void updateAccountBalance() throws RemoteException;

    public ParcelableAccountBalance fetchAccountBalance() throws RemoteException;

    public ParcelableOffer getCatalogOfferForSku(String skuName) throws RemoteException;

    public ParcelableTopUpConfiguration fetchTopUpConfig() throws RemoteException;

    public void updateTopUpConfig(ParcelableTopUpConfiguration topUpConfiguration)
            throws RemoteException;

    public void removeTopUpConfig() throws RemoteException;

    public void topUpNow(String subscriberId, ParcelablePaymentMethod paymentMethod)
            throws RemoteException;

    public List<ParcelablePromotionalBanner> getPromotionalBanners() throws RemoteException;

    public List<ParcelableCurfew> getSubscriberCurfews(String subscriberId) throws RemoteException;

    public void deleteCurfew(String subscriberId, String curfewId) throws RemoteException;

    /**
     * Here the curfew ID comes first; deleteCurfew takes the subscriber ID first and the curfew ID
     * second, so check the order when moving calls between them.
     */
    public void editCurfew(String curfewId, ParcelableCurfew curfew) throws RemoteException;

    public void triggerSCRTN() throws RemoteException;

    public void checkForSoftwareUpdate() throws RemoteException;

    public void fetchBaseSubscriptionSet() throws RemoteException;

    public void fetchAccountParentalControl() throws RemoteException;

    public void fetchAccountParentalControlAsync() throws RemoteException;

    public List<ParcelableShortcut> getCurfewShortcuts() throws RemoteException;

    public String getCurrencyCode() throws RemoteException;


    /**
     * Three adjacent String parameters: swapping subscriberId, offerId or the plan family name
     * still compiles, so keep call sites in exactly this order.
     */
    public void changeRecurringAddon(long subscriptionId,String curAddOnPlanFamilyName,String offerId,String subscriberId) throws RemoteException;

    public void fetchAccountSubscribersWithSubscriptions() throws RemoteException;

    /**
     * Use the returned payment method; the signature does not promise that the argument is filled
     * in place.
     */
    public ParcelablePaymentMethod fillSecurityDataToPaymentMethod(ParcelablePaymentMethod creditCard) throws RemoteException;

    /**
     * Fetches the account usage subscription bundle.
     *
     * @param parentUsageApi whether to use the parent usage API
     */
    void fetchAccountUsageSubscriptionBundle(boolean parentUsageApi) throws RemoteException;

    /**
     * The day count is an int; the signature gives no lower or upper limit.
     */
    public ParcelableCachedPlanHistory getCachedPlanHistory(String subscriberId,
                                                            int historyDaysToRetrieve)
            throws RemoteException;

    public void clearCachedPlanHistory(String subscriberId)
            throws RemoteException;

    public void fetchAccountLineFee() throws RemoteException;

    public void fetchAccountActivationFee() throws RemoteException;

    public void fetchAccountStatus() throws RemoteException;

    public ParcelableCurfewStatus getCurfewStatus() throws RemoteException;

    /**
     * The password travels as a plain String argument alongside the authentication data and the
     * forgotPassword flag.
     */
    public void sendPasswordEntryResult(ParcelableAuthenticationData authData,
            String password, boolean forgotPassword) throws RemoteException;

    public void fetchAccountInforWithBalance() throws RemoteException;

    public ParcelableAccountLineFee getAccountLineFeeCache() throws RemoteException;

    public ParcelableAccountActivationFee getAccountActivationFeeCache()
            throws RemoteException;

    public ParcelableAccountInformation getAccountInformationWithBalanceCache()
            throws RemoteException;

    public void addMoneyWithCreditCard(ParcelableCreditCardTopUpRequest topupRequest)
            throws RemoteException;

    public void disconnectAccount() throws RemoteException;

    /**
     * Returns nothing; the computed tax is not the return value of this call.
     */
    public void calculateTax(List<ParcelableOrderItem> orderItems)
            throws RemoteException;

    public void sendNotificationResult(
            ParcelableNotificationResult notificationResult)
            throws RemoteException;
}
