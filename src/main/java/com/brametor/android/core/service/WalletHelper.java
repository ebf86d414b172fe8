/*
 * Wraps the wallet and billing endpoints and reports every outcome by broadcasting an Intent
 * instead of returning it. Each public operation builds a request, runs it through BaseHelper's
 * executeTask or sendJson, and has a listener convert the reply into a Parcelable and broadcast it
 * under an action with an OK or FAILED extra. The helper also keeps in-memory caches: account
 * information with its balance, the line fee and the top-up configuration. Many replies write to
 * these caches, so the getters return whatever the last finished request left there. Cash-card
 * redemption is the only chained flow, fetching subscribers before it can build the redeem URL.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brametor.android.api.ParcelableAccountBalance;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionRequest;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionResponse;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpRequest;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpResponse;
import com.brametor.android.api.cashcard.ParcelablePaymentProfile;
import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceItem;
import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceList;
import com.brametor.android.api.unlimited.ParcelableProratedRequest;
import com.brametor.android.core.http.HttpMethod;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.service.billings.AccountDetailData;
import com.brametor.android.core.service.billings.BillAddress;
import com.brametor.android.core.service.billings.ParentalPaymentHelper;
import com.brametor.android.core.service.billings.PaymentProfile;
import com.brametor.android.core.service.converters.PaymentMethodConverter;
import com.brametor.android.core.service.converters.SubscriberConverter;
import com.brametor.android.parental.model.Subscriber;
import com.brametor.android.parental.model.SubscriberList;
import com.brametor.android.parental.model.account.AccountLineFee;
import com.brametor.android.parental.model.plan.ProratedPlanPriceItem;
import com.brametor.android.parental.model.plan.ProratedPlanPriceRequest;
import com.brametor.android.parental.model.plan.ProratedPlanPriceResponse;
import com.brametor.android.parental.model.redeem.AddMoneyWithCreditCardRequest;
import com.brametor.android.parental.model.redeem.AddMoneyWithCreditCardResponse;
import com.brametor.android.parental.model.redeem.RedeemRequest;
import com.brametor.android.parental.model.redeem.RedeemResponse;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class WalletHelper extends BaseHelper{

    /**
     * Optional; when set, the subscriber list fetched during redemption is also pushed into its
     * subscriber cache.
     */
    PlanHelper planHelper;
    /**
     * Shared balance cache written by redemption, card top-up, topUpNow, updateAccountBalance and
     * the account detail fetch; getAccountBalance reads it.
     */
    ParcelableAccountInformation accountInformationWithBalance = new ParcelableAccountInformation();

    /**
     * Until a fetch stores a positive fee here, each getAccountLineFeeCache call starts a new
     * fetch.
     */
    private ParcelableAccountLineFee accountLineFeeCache = new ParcelableAccountLineFee();
    boolean accountLinefeeInprogress = false;

    public WalletHelper(Context context) {
        super(context);
    }


    public void setPlanHelper(PlanHelper planHelper){
        this.planHelper = planHelper;
    }

    /**
     * Redemption takes two requests: fetch subscribers, take the first one's identity for the
     * redeem URL, then POST the card token. Every outcome is broadcast on CASHCARD_REDEMPTION,
     * with a CASHCARD_REDEMPTION_OK or CASHCARD_REDEMPTION_FAILED extra.
     */
    public void redeemCashCard(final ParcelableCashCardRedemptionRequest request){
        //Get up to date list of subscribers
        // Resolve the subscriber identity used in the redeem URL
        HttpTask fetchSubscriberTask;
        fetchSubscriberTask = new HttpTask(HttpMethod.GET , ConfigAPI.FETCH_SUBCSRIBERS, SubscriberList.class);

        TaskListener fetchSubscriberListener = new TaskListener() {
            @Override
            public void taskStart(HttpTask task) {
            //Nothing to do here
            }

            @Override
            public void taskSuccess(HttpTask task) {
                SubscriberList subscriberList = (SubscriberList) task.getResult();

                //Debug logging
                Log.d("SERVICEHELPER", "Load fetchSubcribers complete");

                // Rebuilds the plan helper's subscriber cache from this fresh list, keyed by
                // identity; if two subscribers share an identity, the later one replaces the
                // earlier.
                if(planHelper!= null){
                    HashMap<String,ParcelableSubscriber> map  = new HashMap<>();
                    for(Subscriber  sub: subscriberList.getSubscribers() ){
                        //to save subscribers together with their Id
                        map.put(sub.getIdentity(),SubscriberConverter.convert(sub));
                    }
                    planHelper.setSubscribersCache(map);
                }
                //Take first subscriber if present
                if(subscriberList.getSubscribers().size() == 0 ) {
                    //Send error message
                    Intent cashRedeemIntent = new Intent("CASHCARD_REDEMPTION");
                    ParcelableCashCardRedemptionResponse response = new ParcelableCashCardRedemptionResponse();
                    response.setSuccess(false);
                    cashRedeemIntent.putExtra("CASHCARD_REDEMPTION_FAILED", response);
                    context.sendBroadcast(cashRedeemIntent);
                }else{
                    //Calling the redeem endpoint with the card token
                    RedeemRequest redeemRequest = new RedeemRequest(
                            request.getCashCardToken(),
                            request.getCorrelationId());
                    HttpTask httpCashCardRedeemTask;
                    // The first subscriber's identity replaces @PARAM@ in the redeem URL, so a
                    // list holding several subscribers always redeems against the first.
                    String realRedeemURL = ConfigAPI.REDEEM_URL.replace("@PARAM@",subscriberList.getSubscribers().get(0).getIdentity());
                    httpCashCardRedeemTask = new HttpTask(HttpMethod.POST, realRedeemURL,redeemRequest, RedeemResponse.class);

                    executeTask(httpCashCardRedeemTask, new TaskListener() {
                        @Override
                        public void taskStart(HttpTask task) {
                            //Nothing to do here
                        }

                        @Override
                        public void taskSuccess(HttpTask task) {
                            // A reply that parses to null is broadcast as a failure with response
                            // status 2, the same status the exception path uses.
                            RedeemResponse redeemResponse = (RedeemResponse) task.getResult();
                            if(redeemResponse == null) {
                                //Send error message
                                ParcelableCashCardRedemptionResponse errorResponse = new ParcelableCashCardRedemptionResponse();
                                errorResponse.setResponseStatus(2);
                                errorResponse.setSuccess(false);
                                Intent cashRedeemIntent = new Intent("CASHCARD_REDEMPTION");
                                cashRedeemIntent.putExtra("CASHCARD_REDEMPTION_FAILED", errorResponse);
                                context.sendBroadcast(cashRedeemIntent);
                            }else{
                                Intent cashRedeemIntent = new Intent("CASHCARD_REDEMPTION");
                                // The converter also writes the reply's balance, or zero if
                                // absent, into the shared cache before the status check below
                                // runs.
                                ParcelableCashCardRedemptionResponse parcelableRedeemResponse = CashCardRedemptionConverter(redeemResponse);
                                parcelableRedeemResponse.setSuccess(true);
                                cashRedeemIntent.putExtra("CASHCARD_REDEMPTION_OK", parcelableRedeemResponse);

                                // The balance-changed flag is added only when the reply has a
                                // balance and responseStatus is 1, so receivers can tell when to
                                // refresh a displayed balance.
                                if(redeemResponse.accountBalance != null  && redeemResponse.responseStatus == 1){
                                    accountInformationWithBalance.setBalance(redeemResponse.accountBalance);
                                    cashRedeemIntent.putExtra("INTENT_ACCOUNT_BALANCE_CHANGED",true);
                                }

                                context.sendBroadcast(cashRedeemIntent);

                            }
                        }

                        @Override
                        public void taskException(HttpTask task, Exception exception) {
                            Intent cashRedeemIntent = new Intent("CASHCARD_REDEMPTION");
                            ParcelableCashCardRedemptionResponse response = new ParcelableCashCardRedemptionResponse();
                            response.setSuccess(false);
                            response.setResponseStatus(2);
                            cashRedeemIntent.putExtra("CASHCARD_REDEMPTION_FAILED", response);
                            context.sendBroadcast(cashRedeemIntent);
                        }
                    });

                }
            }


            @Override
            public void taskException(HttpTask task, Exception exception) {
                //Send error message
                Intent cashRedeemIntent = new Intent("CASHCARD_REDEMPTION");
                ParcelableCashCardRedemptionResponse response = new ParcelableCashCardRedemptionResponse();
                response.setSuccess(false);
                response.setResponseStatus(2);
                cashRedeemIntent.putExtra("CASHCARD_REDEMPTION_FAILED", response);

                context.sendBroadcast(cashRedeemIntent);
            }
        };
        executeTask(fetchSubscriberTask,fetchSubscriberListener);
    }


    /**
     * Copies the top-up request into the HTTP body, converts the payment method and tags the call
     * with event source DEVICE. Any reply is broadcast on ADD_MONEY_WITH_CARD as
     * ADD_MONEY_WITH_CARD_OK; only a thrown exception gives ADD_MONEY_WITH_CARD_FAILED.
     */
    public void addMoneyWithCreditCard(final ParcelableCreditCardTopUpRequest request){

        //Set up the requests for creditcard topup
        AddMoneyWithCreditCardRequest req = new AddMoneyWithCreditCardRequest();
        req.amount  = request.getAmount();
        req.paymentProfileId = request.getPaymentProfileId();
        req.correlationId = request.getCorrelationId();
        req.creditCard = PaymentMethodConverter.convert(request.getPaymentMethod()) ;
        req.isTopUpInPurchase = request.isTopUpInPurchase();
        req.saveCreditCard =  request.isSaveCreditCard();
        req.eventSource = "DEVICE";


        HttpTask creditCardRequestTask;
        creditCardRequestTask = new HttpTask(HttpMethod.POST , ConfigAPI.ADD_MONEY_WITH_CREDIT_CARD,req, AddMoneyWithCreditCardResponse.class);


        TaskListener addmoneyListener = new TaskListener() {
            @Override
            public void taskStart(HttpTask task) {
                //Nothing to do here
            }

            @Override
            public void taskSuccess(HttpTask task) {
                AddMoneyWithCreditCardResponse addMoneyWithCreditCardResponse = (AddMoneyWithCreditCardResponse) task.getResult();

                ParcelableCreditCardTopUpResponse  parcelableCreditCardTopUpResponse = new ParcelableCreditCardTopUpResponse();
                ParcelablePaymentProfile profile = null;
                // A saved payment profile is converted only when the reply includes one; otherwise
                // the broadcast carries a null profile.
                if(addMoneyWithCreditCardResponse.paymentProfile != null) profile = paymentProfileConverter(addMoneyWithCreditCardResponse.paymentProfile);

                parcelableCreditCardTopUpResponse.setAccountBalance(addMoneyWithCreditCardResponse.accountBalance);
                parcelableCreditCardTopUpResponse.setFailureMessage(addMoneyWithCreditCardResponse.failureMessage);
                parcelableCreditCardTopUpResponse.setPaymentProfile(profile);
                parcelableCreditCardTopUpResponse.setResponseStatus(addMoneyWithCreditCardResponse.responseStatus);
                // Success is set whenever a reply arrives, whatever responseStatus holds; the
                // status is copied so receivers can inspect it.
                parcelableCreditCardTopUpResponse.setSuccess(true);
                parcelableCreditCardTopUpResponse.setToppedUpAmount(addMoneyWithCreditCardResponse.toppedUpAmount);
                parcelableCreditCardTopUpResponse.setTopUpInPurchase(request.isTopUpInPurchase());

                parcelableCreditCardTopUpResponse.setSuccess(true);

                // Only responseStatus 1 updates the cached balance.
                if(addMoneyWithCreditCardResponse.responseStatus == 1) {

                    // If the cache was cleared through the setter, a fresh object with zero
                    // balance is created first, so the setBalance below cannot hit null.
                    if (accountInformationWithBalance == null) {
                        accountInformationWithBalance = new ParcelableAccountInformation();
                        accountInformationWithBalance.setBalance(BigDecimal.ZERO);
                    }

                    getAccountInformationWithBalance().setBalance(addMoneyWithCreditCardResponse.accountBalance);
                }

                Intent addMoneyIntent = new Intent("ADD_MONEY_WITH_CARD");
                addMoneyIntent.putExtra("ADD_MONEY_WITH_CARD_OK", parcelableCreditCardTopUpResponse);
                context.sendBroadcast(addMoneyIntent);
            }

            @Override
            public void taskException(HttpTask task, Exception exception) {

                // The failure response carries only the success flag; no status, message or
                // balance is filled in.
                ParcelableCreditCardTopUpResponse parcelableCreditCardTopUpResponse = new ParcelableCreditCardTopUpResponse();
                Intent addMoneyIntent = new Intent("ADD_MONEY_WITH_CARD");

                parcelableCreditCardTopUpResponse.setSuccess(false);
                addMoneyIntent.putExtra("ADD_MONEY_WITH_CARD_FAILED", parcelableCreditCardTopUpResponse);
                context.sendBroadcast(addMoneyIntent);
            }
        };
        executeTask(creditCardRequestTask, addmoneyListener);
    }

    public ParcelableAccountInformation getAccountInformationWithBalance() {
        return accountInformationWithBalance;
    }

    public void setAccountInformationWithBalance(ParcelableAccountInformation accountInformationWithBalance) {
        this.accountInformationWithBalance = accountInformationWithBalance;
    }

    /**
     * Converts a redeem reply into its Parcelable form, with null amounts becoming zero. It also
     * writes the balance into the shared cache as a side effect: a reply with no balance sets the
     * cached balance to zero.
     */
    final ParcelableCashCardRedemptionResponse CashCardRedemptionConverter(RedeemResponse response){
        ParcelableCashCardRedemptionResponse cashCardResponse = new ParcelableCashCardRedemptionResponse();

        // null amounts default to zero
        cashCardResponse.setAccountBalance( response.accountBalance != null ? response.accountBalance : BigDecimal.ZERO);
        cashCardResponse.setCashCardAmountRedeemed( response.cashCardAmountRedeemed != null ? response.cashCardAmountRedeemed : BigDecimal.ZERO );
        accountInformationWithBalance.setBalance( response.accountBalance != null ? response.accountBalance : BigDecimal.ZERO );
        cashCardResponse.setCashCardToken(response.cashCardToken);
        cashCardResponse.setFailureMessage(response.failureMessage);
        cashCardResponse.setResponseStatus(response.responseStatus);

        return cashCardResponse;
    }

    /**
     * Field-by-field copy; the billing address goes through addressConverter, which dereferences
     * it, so a profile without an address would fail here.
     */
    final ParcelablePaymentProfile paymentProfileConverter(PaymentProfile profile){
        ParcelablePaymentProfile paymentProfile = new ParcelablePaymentProfile();
        paymentProfile.setBillingAddress(addressConverter(profile.getBillingAddress()));
        paymentProfile.setCreditCardMask(profile.getCreditCardMask());
        paymentProfile.setId(profile.getId());
        paymentProfile.setNameOnCard(profile.getNameOnCard());

        return paymentProfile;
    }

    /**
     * Copies city, country, id, postal code, state or province and street address; streetAddress2
     * is not copied, unlike the account detail path.
     */
    private ParcelableAddress addressConverter(final BillAddress address){
        ParcelableAddress addr = new ParcelableAddress();

        addr.setCity(address.getCity());
        addr.setCountry(address.getCountry());
        addr.setId(address.getId());
        addr.setPostalCode(address.getPostalCode());
        addr.setStateOrProvince(address.getStateOrProvince());
        addr.setStreetAddress(address.getStreetAddress());

        return addr;
    }

    /**
     * Fetches the line fee, stores it in the cache and broadcasts INTENT_ACCOUNT_LINE_FEE_UPDATED.
     * Its boolean result is true only when the fee is above zero.
     */
    public void fetchAccountLineFee() {
        accountLinefeeInprogress = true;
        HttpTask httpFetchAccountLineFeetask = new HttpTask(HttpMethod.GET, ConfigAPI.FETCH_ACCOUNT_LINE_FEE, AccountLineFee.class);
        TaskListener fetchAccountLineFeeListener = new TaskListener() {

            @Override
            public void taskStart(HttpTask task) {
            }

            @Override
            public void taskSuccess(HttpTask task) {
                AccountLineFee response = (AccountLineFee) task.getResult();
                // A null reply sends no broadcast and leaves the cache unchanged, but still clears
                // the in-progress flag below.
                if (response != null) {
                    //Build response and store it local
                    ParcelableAccountLineFee parcelableAccountLineFee = new ParcelableAccountLineFee();
                    // A missing fee becomes zero, so the broadcast reports false. For example, fee
                    // null gives ZERO, and doubleValue 0.0 > 0 is false.
                    BigDecimal bigDecimal = response.fee == null ? BigDecimal.ZERO : response.fee;
                    parcelableAccountLineFee.setFee(bigDecimal);
                    setAccountLineFeeCache(parcelableAccountLineFee);
                    Intent intent = new Intent("com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED");
                    intent.putExtra("FETCH_ACCOUNT_LINE_FEE_RESULT", bigDecimal.doubleValue() > 0 ? true : false);
                    context.sendBroadcast(intent);
                }
                //Flag update complete
                accountLinefeeInprogress = false;
            }

            @Override
            public void taskException(HttpTask task, Exception exception) {
                // A failed request broadcasts false but leaves the existing cache untouched.
                Intent intent = new Intent("com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED");
                intent.putExtra("FETCH_ACCOUNT_LINE_FEE_RESULT", false);
                context.sendBroadcast(intent);
                //Flag update complete
                accountLinefeeInprogress = false;
            }
        };

        //Check the current line fee associated with the account
        executeTask(httpFetchAccountLineFeetask, fetchAccountLineFeeListener);
    }

    /**
     * Sends the plan catalog id and plan SKUs to get prorated prices. On success it broadcasts
     * PRICE_PRORATE_RESULT with the converted list under PRICE_PRORATE_RESULT_OK; on failure it
     * sends a string marker under PRICE_PRORATE_RESULT_FAILED.
     */
    public void calculatePriceProrated(final ParcelableProratedRequest parcelableProratedRequest){

        ProratedPlanPriceRequest accountLinePrice = new ProratedPlanPriceRequest();
        accountLinePrice.planCatalogId = parcelableProratedRequest.getPlanCatalogId();
        accountLinePrice.planSkus = parcelableProratedRequest.getPlanSkus();

        HttpTask httpFetchProratedPlanPrice = new HttpTask(HttpMethod.POST , ConfigAPI.FETCH_PRORATED_PRICE, accountLinePrice, ProratedPlanPriceResponse.class);

        TaskListener fetchAccountLinePriceFeeListener = new TaskListener() {
            @Override
            public void taskStart(HttpTask task) {
                //Nothing to do here
            }

            @Override
            public void taskSuccess(HttpTask task) {
                ProratedPlanPriceResponse plans = (ProratedPlanPriceResponse) task.getResult();
                Collection<ProratedPlanPriceItem> proratedPlanPriceResponseItems = plans.proratedPlanPriceResponseItems;
                ParcelableProratedPlanPriceList  proratedPlanPriceList = new ParcelableProratedPlanPriceList();
                List<ParcelableProratedPlanPriceItem> converted = new ArrayList<>();
                // Each server item is turned into its Parcelable form by the static convert below,
                // keeping the server's order.
                for(ProratedPlanPriceItem item: proratedPlanPriceResponseItems){
                    converted.add(WalletHelper.convert(item));
                }
                proratedPlanPriceList.setProratedList(converted);
                //Notify complete
                Intent intent = new Intent("PRICE_PRORATE_RESULT");
                intent.putExtra("PRICE_PRORATE_RESULT_OK", proratedPlanPriceList);
                context.sendBroadcast(intent);
            }

            @Override
            public void taskException(HttpTask task, Exception exception) {
                Intent intent = new Intent("PRICE_PRORATE_RESULT");
                intent.putExtra("PRICE_PRORATE_RESULT_FAILED", "PRICE_PRORATE_RESULT_FAILED");
                context.sendBroadcast(intent);
            }
        };
        executeTask(httpFetchProratedPlanPrice, fetchAccountLinePriceFeeListener);
    }



    /**
     * Returns the cached fee at once, even while a refresh is pending. For example, with a cached
     * fee of 0, this call starts fetchAccountLineFee and still returns the zero-fee object; the
     * new value arrives later via INTENT_ACCOUNT_LINE_FEE_UPDATED.
     */
    public ParcelableAccountLineFee getAccountLineFeeCache() {
        //In case we have no cache ensure that we make a fetch to refresh
        if(accountLineFeeCache.getFee() == null ||  accountLineFeeCache.getFee().compareTo(BigDecimal.ZERO) <= 0){
            //Start an update, the result is broadcast when it completes
            fetchAccountLineFee();
        }
        return accountLineFeeCache;
    }

    public void setAccountLineFeeCache(ParcelableAccountLineFee accountLineFeeCache) {
        this.accountLineFeeCache = accountLineFeeCache;
    }

    /**
     * Prices arrive as BigDecimal and are stored as double, with null becoming 0.0. For example, a
     * fullPrice of 19.99 becomes 19.99d and a missing proratedPrice becomes 0d. SKU and dates are
     * copied unchanged.
     */
    public static ParcelableProratedPlanPriceItem convert(ProratedPlanPriceItem item){
        ParcelableProratedPlanPriceItem priceItem = new ParcelableProratedPlanPriceItem();
        priceItem.setFullPrice(item.fullPrice == null ?  0d : item.fullPrice.doubleValue());
        priceItem.setPlanSku(item.planSku);
        priceItem.setProratedEndDate(item.proratedEndDate);
        priceItem.setProratedStartDate(item.proratedStartDate);
        priceItem.setProratedPrice(item.proratedPrice != null ? item.proratedPrice.doubleValue() : 0d);
        return priceItem;
    }

    /**
     * Loads the account detail, rebuilds the cached account information from it and broadcasts the
     * result on FETCH_ACCOUNT_WITH_BALANCE.
     */
    public void fetchAccountInforWithBalance(){
        HttpTask accountdetailTask = new HttpTask(HttpMethod.GET, ConfigAPI.FETCH_ACCOUNT_INFO_DETAIL, AccountDetailData.class);

        TaskListener accountDetailTaskTaskListener = new TaskListener() {
            @Override
            public void taskStart(HttpTask task) {
            }

            @Override
            public void taskSuccess(HttpTask task) {
                // The cache is replaced by a new object rather than updated, so a caller still
                // holding the previous instance from getAccountInformationWithBalance keeps the
                // old values.
                accountInformationWithBalance = new ParcelableAccountInformation();

                AccountDetailData accountDetailData = (AccountDetailData) task.getResult();

                //First add the address
                ParcelableAddress parcelableAddress = new ParcelableAddress();
                //the contact address may be null
                if(accountDetailData.getContactAddressExtended() != null){
                    parcelableAddress.setCity(accountDetailData.getContactAddressExtended().getCity());
                    parcelableAddress.setCountry(accountDetailData.getContactAddressExtended().getCountry());
                    parcelableAddress.setId(accountDetailData.getContactAddressExtended().getId());
                    parcelableAddress.setPostalCode(accountDetailData.getContactAddressExtended().getPostalCode());
                    parcelableAddress.setStreetAddress(accountDetailData.getContactAddressExtended().getStreetAddress());
                    parcelableAddress.setStreetAddress2(accountDetailData.getContactAddressExtended().getStreetAddess2());
                    parcelableAddress.setStateOrProvince(accountDetailData.getContactAddressExtended().getStateOrProvince());
                }


                accountInformationWithBalance.setContactAddress(parcelableAddress);
                // The account part of the reply is dereferenced without a null check, so the reply
                // must contain it.
                accountInformationWithBalance.setMaster(accountDetailData.getAccount().isMaster());
                accountInformationWithBalance.setId(accountDetailData.getAccount().getId());
                accountInformationWithBalance.setEmailAddress(accountDetailData.getAccount().getEmailAddress());
                accountInformationWithBalance.setFirstName(accountDetailData.getAccount().getFirstName());
                accountInformationWithBalance.setCreateDate(accountDetailData.getAccount().getCreateDate());
                accountInformationWithBalance.setLastName(accountDetailData.getAccount().getLastName());
                accountInformationWithBalance.setPassword("");
                accountInformationWithBalance.setPrimaryPhoneNumber(accountDetailData.getAccount().getPrimaryPhoneNumber());
                // The type is always set to AUTO_PAY, whatever the server reports.
                accountInformationWithBalance.setType(ParcelableAccountInformation.AccountType.AUTO_PAY);
                // A missing balance is stored as zero, so getAccountBalance always has a number
                // after this succeeds.
                accountInformationWithBalance.setBalance(accountDetailData.getAccount().getBalance() == null ? BigDecimal.ZERO : accountDetailData.getAccount().getBalance() );

                Intent accountWithBalanceIntent = new Intent("FETCH_ACCOUNT_WITH_BALANCE");
                accountWithBalanceIntent.putExtra("FETCH_ACCOUNT_WITH_BALANCE_OK", getAccountInformationWithBalance());
                context.sendBroadcast(accountWithBalanceIntent);
            }

            @Override
            public void taskException(HttpTask task, Exception exception) {
                Intent accountWithBalanceIntent = new Intent("FETCH_ACCOUNT_WITH_BALANCE");
                // On failure the previously cached account information, possibly stale or the
                // initial empty object, is broadcast under the FAILED key.
                accountWithBalanceIntent.putExtra("FETCH_ACCOUNT_WITH_BALANCE_FAILED", getAccountInformationWithBalance());
                context.sendBroadcast(accountWithBalanceIntent);
            }
        };

        executeTask(accountdetailTask, accountDetailTaskTaskListener);
    }

    /**
     * Last top-up configuration delivered through topUpConfigReply; it stays null until the first
     * reply arrives.
     */
    private ParcelableTopUpConfiguration topUpConfig;

    /** The balance as the account detail or the last top-up left it. */
    public ParcelableAccountBalance getAccountBalance() {
        // The balance is built as JSON and deserialized with HttpTask's Gson, so the property
        // names balanceNumber and currencyCode must match what Gson maps onto
        // ParcelableAccountBalance. A null cached balance is sent as zero; the currency comes from
        // AccountHelper.
        JsonObject balance = new JsonObject();
        balance.addProperty("balanceNumber", accountInformationWithBalance.getBalance() == null ? BigDecimal.ZERO
                : accountInformationWithBalance.getBalance());
        balance.addProperty("currencyCode", AccountHelper.getInstance(context).getCurrencyCode());
        return HttpTask.getGson().fromJson(balance, ParcelableAccountBalance.class);
    }

    /** Fetches the account detail and broadcasts its balance as ACCOUNT_BALANCE. */
    public void updateAccountBalance() {
        // Reads the same account detail endpoint as fetchAccountInforWithBalance, but through
        // sendJson, and takes only account.balance from it.
        sendJson(HttpMethod.GET, ConfigAPI.FETCH_ACCOUNT_INFO_DETAIL, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                // A null reply or one without account sends no broadcast, so receivers hear
                // nothing on failure.
                if (result != null && result.has("account")) {
                    accountInformationWithBalance.setBalance(result.getAsJsonObject("account").get("balance").getAsBigDecimal());
                    Intent intent = new Intent("com.brametor.android.ACCOUNT_BALANCE");
                    intent.putExtra("ACCOUNT_BALANCE_VALUE", getAccountBalance());
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /** Adds the configured top-up amount to the balance, charged to the given card. */
    public void topUpNow(ParcelablePaymentMethod method) {
        // The amount comes from the cached top-up configuration, so before any config reply it is
        // sent as null. Each call gets a fresh random correlation id.
        JsonObject body = new JsonObject();
        body.addProperty("amount", topUpConfig == null || topUpConfig.getAmountString() == null ? null : topUpConfig.getAmountString());
        // The payment profile id is the chosen card's id, or null when no method or card is given.
        body.addProperty("paymentProfileId", method == null || method.getCreditCard() == null ? null : method.getCreditCard().getId());
        body.addProperty("correlationId", UUID.randomUUID().toString());
        body.addProperty("eventSource", "DEVICE");
        sendJson(HttpMethod.POST, ConfigAPI.ADD_MONEY_WITH_CREDIT_CARD, body, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_TOPUP_NOW_RESULT");
                // Only responseStatus 1 counts as success: the cached balance is replaced with the
                // reply's accountBalance, and the recomputed balance is broadcast.
                if (result != null && result.get("responseStatus").getAsInt() == 1) {
                    accountInformationWithBalance.setBalance(result.get("accountBalance").getAsBigDecimal());
                    intent.putExtra("ACCOUNT_BALANCE_VALUE", getAccountBalance());
                } else {
                    // Any other outcome, including a null reply, is broadcast as an UNKNOWN
                    // ParcelableError carrying the server's failureMessage when present.
                    intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.UNKNOWN, null,
                            result == null || !result.has("failureMessage") ? null : result.get("failureMessage").getAsString()));
                }
                context.sendBroadcast(intent);
            }
        });
    }

    /** The automatic top-up setting as last known; a fresh copy follows as INTENT_TOPUP_CONFIG. */
    public ParcelableTopUpConfiguration fetchTopUpConfig() {
        // Returns the cached value before the request completes; for example, the first call
        // returns null and the real config arrives later on INTENT_TOPUP_CONFIG.
        sendJson(HttpMethod.GET, ConfigAPI.TOPUP_CONFIG, null, topUpConfigReply);
        return topUpConfig;
    }

    /**
     * Sends the whole configuration with PUT; config must not be null because every field is read
     * from it. The reply is handled by topUpConfigReply, so the cache and broadcast reflect what
     * the server returns, not the values sent.
     */
    public void updateTopUpConfig(ParcelableTopUpConfiguration config) {
        JsonObject body = new JsonObject();
        body.addProperty("topUpType", config.getTopUpType());
        body.addProperty("reloadMonthlyDay", config.getReloadMonthlyDay());
        body.addProperty("reloadThresholdString", config.getReloadThresholdString());
        body.addProperty("amountString", config.getAmountString());
        body.addProperty("paymentProfileId", config.getPaymentMethod() == null || config.getPaymentMethod().getCreditCard() == null
                ? null : config.getPaymentMethod().getCreditCard().getId());
        sendJson(HttpMethod.PUT, ConfigAPI.TOPUP_CONFIG, body, topUpConfigReply);
    }

    public void removeTopUpConfig() {
        // Removal is a POST with an empty JSON body, and its reply goes through the same handler
        // as fetch and update.
        sendJson(HttpMethod.POST, ConfigAPI.REMOVE_TOPUP_CONFIG, new JsonObject(), topUpConfigReply);
    }

    /**
     * Shared by fetch, update and remove. Each reply is turned into a new
     * ParcelableTopUpConfiguration, stored as the cache and broadcast as TOPUP_CONFIG on
     * INTENT_TOPUP_CONFIG.
     */
    private final JsonReply topUpConfigReply = new JsonReply() {
        @Override
        public void done(JsonObject result) {
            Intent intent = new Intent("com.brametor.android.INTENT_TOPUP_CONFIG");
            // A null reply broadcasts an UNKNOWN error and leaves the cached config unchanged.
            if (result == null) {
                intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.UNKNOWN, null, null));
            } else {
                ParcelableTopUpConfiguration config = new ParcelableTopUpConfiguration();
                // topUpType is read without a presence check, so replies must contain it. The
                // optional fields fall back to 0 for reloadMonthlyDay and null for the strings.
                config.setTopUpType(result.get("topUpType").getAsInt());
                config.setReloadMonthlyDay(result.has("reloadMonthlyDay") ? result.get("reloadMonthlyDay").getAsInt() : 0);
                config.setReloadThresholdString(result.has("reloadThresholdString") ? result.get("reloadThresholdString").getAsString() : null);
                config.setAmountString(result.has("amountString") ? result.get("amountString").getAsString() : null);
                // The payment method is resolved by matching paymentProfileId against the card ids
                // in ParentalPaymentHelper.paymentMethods. If that list is null or has no match,
                // the config has no payment method; if several cards match, the last one wins.
                if (result.has("paymentProfileId") && ParentalPaymentHelper.paymentMethods != null) {
                    for (ParcelablePaymentMethod method : ParentalPaymentHelper.paymentMethods) {
                        if (method.getCreditCard() != null && result.get("paymentProfileId").getAsString().equals(method.getCreditCard().getId())) {
                            config.setPaymentMethod(method);
                        }
                    }
                }
                topUpConfig = config;
                intent.putExtra("TOPUP_CONFIG", config);
            }
            context.sendBroadcast(intent);
        }
    };
}
