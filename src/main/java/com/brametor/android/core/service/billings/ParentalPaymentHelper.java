/*
 * Singleton that drives card and billing-history requests and keeps their results in static fields
 * shared with the listener classes. A card add or edit first fetches the Braintree public key;
 * BrainTreeDelegate then calls AddorUpdate, which encrypts the card and posts it, and
 * EditCardDelegate applies the answer to paymentMethods. Deletes and default changes post straight
 * to EditCardDelegate. Each change records its kind in CURRENT_STATUS and its card in method or
 * token, which listeners read when the answer returns, so starting another change before then
 * alters how the first answer is applied; crudInProcess is true while a change is pending.
 */
package com.brametor.android.core.service.billings;

import android.content.Context;

import com.braintreegateway.encryption.Braintree;
import com.brametor.android.api.ParcelableAccountTransaction;
import com.brametor.android.api.ParcelableAccountTransactionChild;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.http.HttpMethod;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.service.BaseHelper;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.core.service.PlanHelper;
import com.brametor.android.core.service.TimeService;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.enums.TaxCategory;
import com.brametor.android.parental.model.Address;
import com.brametor.android.resources.BillingPeriodStrings;

import org.apache.commons.lang.time.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class ParentalPaymentHelper extends BaseHelper {



    // Group key for transactions that have no invoice (invoice id 0)
    private final static Long UNINVOICED_TRANSACTION_ID = -1L;

    /**
     * Lazily creates the single instance; the context and plan helper of the first call are kept,
     * and later arguments are ignored.
     */
    public static ParentalPaymentHelper getInstance(Context ctx, PlanHelper planHelper) {
        if (_instance == null) {
            _instance = new ParentalPaymentHelper(ctx, planHelper);
        }
        return _instance;
    }

    /**
     * Returns null until the two-argument getInstance has run once.
     */
    public static ParentalPaymentHelper getInstance() {
        return _instance;
    }

    /**
     * Encryptor built from the fetched public key; null until BrainTreeDelegate or
     * BrainTreeNoUpdateDelegate succeeds, and AddorUpdate and fillSecurityDataToPaymentMethod need
     * it set.
     */
    Braintree braintree;
    private static ParentalPaymentHelper _instance;
    /**
     * Kind of the pending card change; static, and read by EditCardDelegate and
     * FetchPaymentProfileDelegate when answers arrive.
     */
    public static EDIT_STATUS CURRENT_STATUS =EDIT_STATUS.FETCH;
    public static Vector<ParcelablePaymentMethod> tempPaymentMethods;


    private ParentalPaymentHelper(Context ctx, PlanHelper planHelper) {
        super(ctx);
        context=ctx;
        this.planHelper=planHelper;
    }

    private boolean isCreditCardLoaded = false;
    /**
     * Id of a card just added; set by EditCardDelegate, then resolved and cleared by
     * FetchPaymentProfileDelegate.
     */
    String newCard=null;
    Context context;
    PlanHelper planHelper;

     /**
      * Shared card list, replaced by each profile fetch and edited in place, under its own lock,
      * by EditCardDelegate.
      */
     public static Vector<ParcelablePaymentMethod> paymentMethods;
    /**
     * Last fetched profile; findNewCardID compares a new fetch against it to spot an added card.
     */
    public static CustomerProfileDetails customerPaymentProfileDetails=null;
    public static String defaultCard;

    /**
     * Each listener is built once with this instance and reused by every request of its kind.
     */
    public TaskListener delegateFectchPaymentProfile = new FetchPaymentProfileDelegate(this);
    private TaskListener brainTreeDelegate = new BrainTreeDelegate(this);
    private TaskListener brainTreeNoUpdateDelegate = new BrainTreeNoUpdateDelegate(this);
    private TaskListener editCardDelegate = new EditCardDelegate(this);
    private TaskListener fetchTransactionDelegate = new FetchTransactionDelegate(this);

    public void fetchPaymentProfile() {

        String url= ConfigAPI.FECTH_PAYMENT_PROFILE;

        new HttpTask(HttpMethod.GET, url,
                delegateFectchPaymentProfile, CustomerProfileDetails.class, true).execute();

        // The key is fetched here only while no encryptor exists; its listener stores the
        // encryptor without posting a card change.
        if(braintree==null)
        {

             new HttpTask(HttpMethod.GET, ConfigAPI.BRAIN_TREE_PUBLIC_KEY,
                    brainTreeNoUpdateDelegate,
                    BrainTreePublicKey.class, true).execute();
        }

    }


    /**
     * Converts a billing address object to a parcelable address
     *
     * @param source
     *            - billing address object to convert
     * @return ParcelableAddress
     */
    public static ParcelableAddress convert(BillAddress source) {
        // A null source yields an empty address instead of null; otherwise the second street line
        // is set to an empty string rather than copied.
        ParcelableAddress result = new ParcelableAddress();
        if(source!=null) {
            // direct copy of simple String attributes
            result.setStreetAddress(source.getStreetAddress());
            result.setStreetAddress2("");
            result.setCity(source.getCity());
            result.setStateOrProvince(source.getStateOrProvince());
            result.setPostalCode(source.getPostalCode());
            result.setCountry(source.getCountry());
            result.setId(source.getId());
        }
        return result;
    }
    /**
     * Converts a parcelable address to an address model object
     *
     * @param source
     *            - ParcelableAddress to convert
     * @return an address model object, or null if source is null
     */
    public static Address convert(ParcelableAddress source) {
        // Copies the second street line, which the BillAddress overload does not.
        Address result = new Address();
        if (source == null) {
            result = null;
        } else {
            result.setStreetAddress(source.getStreetAddress());
            result.setStreetAddress2(source.getStreetAddress2());
            result.setCity(source.getCity());
            result.setStateOrProvince(source.getStateOrProvince());
            result.setPostalCode(source.getPostalCode());
            result.setCountry(source.getCountry());
            result.setId(source.getId());
        }
        return result;
    }

    public void initPayments() {
        fetchPaymentProfile();
    }

    /**
     * Always fetches a fresh key, even when an encryptor already exists, and its answer triggers
     * AddorUpdate.
     */
    public void startBrainTreeTask()
    {
        new HttpTask(HttpMethod.GET, ConfigAPI.BRAIN_TREE_PUBLIC_KEY,
                brainTreeDelegate,
                BrainTreePublicKey.class, true).execute();
    }

    /**
     * Card being added or edited; AddorUpdate sends it, and EditCardDelegate stores it in the
     * list.
     */
    public ParcelablePaymentMethod method;
    /**
     * Id of the card being edited, deleted or set as default; EditCardDelegate matches list
     * entries against it ignoring case.
     */
    public String token;
    /** True from a card add, edit, delete or set-default request until its answer arrives. */
    public volatile boolean crudInProcess = false;
    public void updatePaymentMethod(ParcelablePaymentMethod method)
    {

        // Status, card and token are set before the key request starts, so they are in place when
        // its answer reaches AddorUpdate and EditCardDelegate.
        CURRENT_STATUS =EDIT_STATUS.EDIT;
        // to replace a payment method
        this.method=method;
        this.token=method.getCreditCard().getId();
        crudInProcess = true;
        startBrainTreeTask();
    }

    public void addPaymentMethod(ParcelablePaymentMethod method)
    {
        this.method=method;
        CURRENT_STATUS =EDIT_STATUS.ADD;
        crudInProcess = true;
        startBrainTreeTask();
    }

    /**
     * Encrypts the card of the pending change and posts it. It runs from BrainTreeDelegate after
     * the key arrives and requires braintree, method, its card and the card's address to be set.
     */
    public void AddorUpdate()
    {
        ParcelableCreditCard creditCard = method.getCreditCard();
        ParcelableAddress addr = creditCard.getAddress();

        String city = addr.getCity();
        String country = addr.getCountry();
        String postalCode = addr.getPostalCode();
        String stateOrProvince = addr.getStateOrProvince();
        String streetAddress = addr.getStreetAddress();
        String number = creditCard.getNumber();
        String nameOnCard = creditCard.getNameOnCard();

        String id = creditCard.getId();

        // The stored expiry month is raised by one before sending, so a stored 0 becomes "1"; it
        // is then encrypted as month, slash, year.
        String month = String.valueOf(creditCard.getExpiryMonth()+1);
        String year = String.valueOf(creditCard.getExpiryYear());

        String cvv= creditCard.getSecurityCode();


        String cc_number_ecrypted = braintree.encrypt(number);
        String cvv_encrypted = braintree.encrypt(cvv);

        String expiry_encrypted = braintree.encrypt(month+"/"+year);

        CreateCardInfoDetail detail = new CreateCardInfoDetail();

        CreditCardPostInfo cpi = new CreditCardPostInfo();

        PostCardAddress cardAddress = new PostCardAddress();

        // Each request gets a fresh random correlation id.
        String correlationId=UUID.randomUUID().toString();

        detail.setCorrelationId(correlationId);

        cardAddress.setCity(city);
        cardAddress.setCountry(country);
        cardAddress.setPostalCode(postalCode);
        cardAddress.setStateOrProvince(stateOrProvince);
        cardAddress.setStreetAddress(streetAddress);

        cpi.setAddress(cardAddress);

        cpi.setCcExpiration(expiry_encrypted);
        cpi.setCcNumber(cc_number_ecrypted);
        cpi.setCvv(cvv_encrypted);
        cpi.setNameOnCard(nameOnCard);
        cpi.setPrimary(method.isDefault());

        detail.setCreditCard(cpi);

        // For an edit this is the same id that updatePaymentMethod stored in token.
        detail.setCcToken(id);

        // Only EDIT and ADD post anything; under any other status nothing is sent.
        if(CURRENT_STATUS==EDIT_STATUS.EDIT)
        {

						String url=ConfigAPI.EDIT_CARD;

            new HttpTask(HttpMethod.POST,
                    url,
                    editCardDelegate,
                    detail,
                    CreateCardInfoDetail.class,
                    EditCreditCardResponData.class,
                    true).execute();

        }
        else if (CURRENT_STATUS==EDIT_STATUS.ADD)
        {
            String url=ConfigAPI.ADD_CREDIT_CARD;
            new HttpTask(HttpMethod.POST,
                    url,
                    editCardDelegate,
                    detail,
                    CreateCardInfoDetail.class,
                    EditCreditCardResponData.class,
                    true).execute();

        }
    }

    /**
     * Builds a card from a server profile, copying mask, name, id and billing address; the address
     * id is set only when an address exists, and a missing address converts to an empty one.
     */
    ParcelableCreditCard convertCreditcard(PaymentProfile profile)
    {
        ParcelableCreditCard creditcard=new ParcelableCreditCard();
        if(profile.getBillingAddress()!=null)
            creditcard.setAddressId(profile.getBillingAddress().getId());
        creditcard.setNumberMasked(profile.getCreditCardMask());
        creditcard.setNameOnCard(profile.getNameOnCard());
        creditcard.setId(profile.getId());// use value of ccToken
        creditcard.setAddress(convert(profile.getBillingAddress()));
        return creditcard;
    }

    /**
     * Posts the card id held in token to the delete endpoint; on success EditCardDelegate removes
     * that card from the list.
     */
    private void startDeleteCardTask()
    {
        DeletePostToken deletePostToken = new DeletePostToken();
        deletePostToken.setCcToken(token);
				String url=ConfigAPI.DELETE_CARD;

        new HttpTask(HttpMethod.POST,
								url,
                editCardDelegate,
                deletePostToken,
                DeletePostToken.class,
                EditCreditCardResponData.class,
                true).execute();

    }

    /**
     * Makes a card primary by posting it to the edit endpoint with only the primary flag; on
     * success EditCardDelegate moves the default flag to it.
     */
    private void startSetDefaultTask(String token)
    {
        DefaultCreditCardInput defaultCreditCardInput= new DefaultCreditCardInput();
        defaultCreditCardInput.setCcToken(token);
        DefaultCreditCard defaultCreditCard= new DefaultCreditCard();
        defaultCreditCard.setPrimary(true);
        defaultCreditCardInput.setCreditCard(defaultCreditCard);

				String url=ConfigAPI.EDIT_CARD;

        new HttpTask(HttpMethod.POST,
								url,
                editCardDelegate,
                defaultCreditCardInput,
                DeletePostToken.class,
                EditCreditCardResponData.class,
                true).execute();

    }

    public void removePaymentMethod(String id,String token)
    {
        // Status and token are stored before posting because EditCardDelegate reads both when the
        // answer arrives.
        CURRENT_STATUS =EDIT_STATUS.DELETE;
        this.token=token;
        crudInProcess = true;
        startDeleteCardTask();

    }

    public void setPrimaryPaymentMethod(String token)
    {
        this.token=token;
        CURRENT_STATUS =EDIT_STATUS.SET_DEFAULT;
        crudInProcess = true;
        startSetDefaultTask(token);

    }

    /**
     * Id of the latest history request, echoed by FetchTransactionDelegate in its reply.
     */
    String correlationId;

    /**
     * month is one-based: month 3 sets Calendar.MONTH to 2 for the start, the first day of that
     * month with its time of day reset.
     */
    public void fetchTransactionHistory(String correlationId,int month,int year)
    {
        this.correlationId=correlationId;
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(TimeService.getInstance().getLocalTime());
        startCal.set(Calendar.YEAR, year);
        startCal.set(Calendar.MONTH, month - 1);
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        CatalogUtils.resetTimeOfDay(startCal);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(TimeService.getInstance().getLocalTime());
        endCal.set(Calendar.YEAR, year);
        // The end is the first day of the next month, since Calendar.MONTH is zero-based, minus
        // one millisecond, which is the last instant of the requested month; for month 12 the
        // lenient Calendar rolls over into January of the next year.
        endCal.set(Calendar.MONTH, month);
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        CatalogUtils.resetTimeOfDay(endCal);
        endCal.add(Calendar.MILLISECOND, -1);

        Date startDate = startCal.getTime();
        Date endDate = endCal.getTime();

        startDate = TimeService.getInstance().convertGMT(startDate);
        endDate   = TimeService.getInstance().convertGMT(endDate);

        TransactionHistoryInput input = new TransactionHistoryInput(startDate, endDate);

        String url=ConfigAPI.FETCH_TRANSACTION_HISTORY;

        new HttpTask(HttpMethod.POST,
                url,
                fetchTransactionDelegate,
                input,
                TransactionHistoryInput.class,
                HistoryRecordList.class,
                true).execute();


    }

    /**
     * Converts transaction history information into a list of account
     * transactions grouped by invoice
     *
     * @param context The Android system context
     * @param items   Transaction History Data
     * @return List<ParcelableAccountTransaction>
     */
    public static List<ParcelableAccountTransaction> convert(Context context,
                                                             Collection<HistoryRecord> items, Map<String, ParcelableSubscriber> subscribersCache) {
        // Group the transactions by Invoice ID
        Map<Long, ParcelableAccountTransaction> invoiceMap = new HashMap<Long, ParcelableAccountTransaction>();
        // Results keep invoices in order of first appearance, while the map only finds an invoice
        // again; both hold the same objects, so the totals set later show in the results.
        List<ParcelableAccountTransaction> results = new ArrayList<ParcelableAccountTransaction>();
        for (HistoryRecord item : items) {
            long invoiceId = item.getInvoiceId() == 0 ? UNINVOICED_TRANSACTION_ID : (long)item.getInvoiceId(); // invoice 0 for uninvoiced
            ParcelableAccountTransaction currentInvoice = invoiceMap.get(invoiceId);
            if (currentInvoice == null) {

                String subscriberId = item.getSubscriberIdentity();
                ParcelableAccountTransaction.Type type = getInvoiceType(item);

                // An invoice takes its type, day-truncated date, source name and subscriber from
                // the first record seen for it.
                currentInvoice = new ParcelableAccountTransaction(type, invoiceId, DateUtils.truncate(item.getTransactionDate(), Calendar.DATE), getSourceName(context, item, subscribersCache), subscriberId);
                invoiceMap.put(invoiceId, currentInvoice);
                results.add(currentInvoice);
            }

            // A record amount of 10 is stored here as -10.
            double historyAmount = -item.getAmount(); // negate the history amount
            ParcelableAccountTransactionChild transactionChild = new ParcelableAccountTransactionChild(
                    item.getDescription(), historyAmount, DateUtils
                    .truncate(item.getTransactionDate(), Calendar.DATE));

            // A record counts as tax only when its category equals the TAX name; a null category
            // counts as a regular transaction.
            if (item.getTaxCategory() != null
                    && item.getTaxCategory().equals(TaxCategory.TAX.toString())) { // if tax
                currentInvoice.getTaxes().add(transactionChild);
            }
            else { // if regular transactions
                currentInvoice.getTransactions().add(transactionChild);
            }
        }

        // Now we tally up the transactions tallying out the total paid, total spent and the last
        // transaction date
        for (ParcelableAccountTransaction invoice : invoiceMap.values()) {
            double spent = 0;
            double paid = 0;
            Date lastDate = null;
            // Only regular transactions set the invoice's last date; taxes add to the totals but
            // not to the date.
            for (ParcelableAccountTransactionChild child : invoice.getTransactions()) {
                if (lastDate == null || lastDate.before(child.getTransactionDate())) {
                    lastDate = child.getTransactionDate();
                }
                double price = child.getUnitPrice();
                // Positive stored prices count as spent, zero or negative ones as paid: stored
                // prices -10 and 4 give spent 4 and paid -10.
                if (price > 0) {
                    spent += price;
                } else {
                    paid += price;
                }
            }
            for (ParcelableAccountTransactionChild child : invoice.getTaxes()) {
                double taxPrice = child.getUnitPrice();
                if (taxPrice > 0) {
                    spent += taxPrice;
                } else {
                    paid += taxPrice;
                }
            }

            invoice.setTotalPaid(paid);
            invoice.setTotalSpent(spent);

            // Set the converted last transaction date on the invoice.
            invoice.setTransactionDate(TimeService.getInstance().convert(lastDate));
        }

        return results;
    }

    /**
     * Converts our history record item into a type of transaction.
     *
     * @param item The history record.
     * @return the transaction type
     */
    private static ParcelableAccountTransaction.Type getInvoiceType(HistoryRecord item) {
        // Invoice id 0 marks uninvoiced items; any other id marks an invoice.
        return item.getInvoiceId() != 0 ? ParcelableAccountTransaction.Type.INVOICE : ParcelableAccountTransaction.Type.UNINVOICED_ITEMS;
    }

    /**
     * Get the localized source name for a history transaction item.
     *
     * @param context       The system context.
     * @param item          The current transaction history item.
     * @param subscribers   The subscriber identity caching.
     * @return the source name, or null for an unrecognized source
     */
    private static String getSourceName(final Context context, final HistoryRecord item, Map<String, ParcelableSubscriber> subscribers) {
        String subscriberId = item.getSubscriberIdentity();
        String nickName = null;
        String rawSourceName = item.getTransactionSource();
        // SYSTEM and DEVICE use the subscriber's nickname when the cache holds the record's
        // subscriber and the default source string otherwise; AGENT and WEB always use their own
        // string.
        if (rawSourceName.equals("AGENT")) {
            nickName = context.getString(BillingPeriodStrings.sourceAgent);
        }
        else if (rawSourceName.equals("SYSTEM")) {
            subscriberId = item.getSubscriberIdentity();
            if ((subscriberId != null) && subscribers != null && subscribers.containsKey(subscriberId)) {
                ParcelableSubscriber subscriber = subscribers.get(subscriberId);
                nickName = subscriber.getNickName();
            } else {
                nickName = context.getString(BillingPeriodStrings.sourceDefault);
            }
        }
        else if (rawSourceName.equals("WEB")) {
            nickName = context.getString(BillingPeriodStrings.sourceWeb);
        }
        else if (rawSourceName.equals("DEVICE")) {
            subscriberId = item.getSubscriberIdentity();
            if ((subscriberId != null) && subscribers != null && subscribers.containsKey(subscriberId)) {
                ParcelableSubscriber subscriber = subscribers.get(subscriberId);
                nickName = subscriber.getNickName();
            }
            else {
                nickName = context.getString(BillingPeriodStrings.sourceDefault);
            }
        }
        return nickName;
    }

    /**
     * Returns the shared static list itself, which stays null until a fetch or a change creates
     * it.
     */
    public List<ParcelablePaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setCreditCardLoaded(boolean state) {
        isCreditCardLoaded = state;
    }

    public boolean isCreditCardLoaded() {
        return isCreditCardLoaded;
    }


    /**
     * Returns the first id in the new results that the cached profile lacks; with no cache, or an
     * empty cached list, it returns null even when the results hold cards. Cached ids A and B with
     * new ids A, B and C give C.
     */
    public synchronized String findNewCardID(CustomerProfileDetails results)
    {
        String id = null;

        CustomerProfileDetails oldCustomerProfileDetails = customerPaymentProfileDetails;
        if (oldCustomerProfileDetails != null)
        {
            Vector<PaymentProfile> prof = oldCustomerProfileDetails.getCustomerProfile().getPaymentProfiles();
            if (prof != null && prof.size() > 0)
            {
                for (PaymentProfile cardProf: results.getCustomerProfile().getPaymentProfiles())
                {
                    id = cardProf.getId();
                    if (!isContainCardID(prof, id))
                    {
                        return id;
                    }
                }
            }
        }

        return null;
    }

    public synchronized boolean isContainCardID(Vector<PaymentProfile> list, String id)
    {
        for (PaymentProfile pp: list)
        {
            // Ids are compared exactly here, unlike the case-insensitive matching in
            // EditCardDelegate.
            if (pp.getId().equals(id))
            {
                return true;
            }
        }
        return false;
    }

    public ParcelablePaymentMethod cardConvert(PaymentProfile profile){
        return new ParcelablePaymentMethod();
    }

    /**
     * Sets the second street line to null, where convert(BillAddress) sets it to an empty string.
     */
    public ParcelableAddress addressConveter(BillAddress address){
        final ParcelableAddress addr = new ParcelableAddress();

        addr.setCity(address.getCity());
        addr.setCountry(address.getCountry());
        addr.setId(address.getId());
        addr.setPostalCode(address.getPostalCode());
        addr.setStateOrProvince(address.getStateOrProvince());
        addr.setStreetAddress(address.getStreetAddress());
        addr.setStreetAddress2(null);

        return addr;
    }
    public ParcelableCreditCard creditCardConverter(PaymentProfile profile){
        return new ParcelableCreditCard();
    }

    /**
     * Encrypts in place whichever of number, security code and expiry is present, storing each in
     * the card's converted fields, and returns the same method; braintree must be set.
     */
    public ParcelablePaymentMethod fillSecurityDataToPaymentMethod(ParcelablePaymentMethod method)
    {
        ParcelableCreditCard creditCard = method.getCreditCard();

        // Encrypt the card data that is present
        if (creditCard.getNumber() != null) {
            creditCard.setConverted_number(braintree.encrypt(creditCard.getNumber()));
        }
        if (creditCard.getSecurityCode() != null) {
            creditCard.setCvv(braintree.encrypt(creditCard.getSecurityCode()));
        }
        if(creditCard.getExpiryDate()!=null) {
        	//MM/yyyy
        	 SimpleDateFormat df = new SimpleDateFormat("MM/yyyy");
            creditCard.setConverted_expiryDate(braintree.encrypt(df.format(creditCard.getExpiryDate())));
        }
        return method;

    }

    /**
     * Returns the first listed method whose card is marked primary, or null when the list is
     * missing or no card is primary.
     */
    public ParcelablePaymentMethod getPrimaryPaymentMethod()
    {
        List<ParcelablePaymentMethod> methods=getPaymentMethods();
        if(methods!=null) {
            for (final ParcelablePaymentMethod method : methods) {
                ParcelableCreditCard creditCard=method.getCreditCard();
                if (creditCard!=null && creditCard.isPrimary()) {
                    return method;
                }
            }
        }
        return null;

    }

    // Kind of payment method change currently in progress
    public enum EDIT_STATUS {
        ADD,
        EDIT,
        DELETE,
        SET_DEFAULT,
        /**
         * FETCH is the idle state: it is the initial value, and it is set again once a profile
         * fetch confirms an added card.
         */
        FETCH
    }

}
