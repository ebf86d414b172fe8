/*
 * Holds the REST endpoint URLs and a few shared constants for the account service. initContext
 * reads config.properties from the app assets into the static isOauth, baseUrl and baseOauthUrl
 * fields. It then calls initConfigs, which rebuilds every URL string from that base and an account
 * id. The URL fields are public, static and mutable, so they are shared process-wide and change
 * whenever initConfigs runs again, for example with a different account id. initContext must come
 * first, since initConfigs only reads whatever base URLs are already set.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Properties;

public class ConfigAPI {

    /**
     * Token that initConfigs puts into URLs in place of a second variable segment, and callers
     * replace it with the real value. The initial values use %s slots instead, which suit
     * String.format.
     */
    public static final String PARAM = "@PARAM@";
	public static final int CONNECTION_TIMEOUT = 125 * 1000;

    public static final int SOCKET_TIMEOUT = 125 * 1000;


    /**
     * Lazily created single instance. All configuration lives in static fields, so the instance
     * only gives access to the instance methods.
     */
    private static ConfigAPI _instance;

    public static ConfigAPI getInstance() {
        if (_instance == null) {
            _instance = new ConfigAPI();
        }
        return _instance;
    }

    /**
     * Both start as false and null, and only initContext sets them, when the properties file
     * opens.
     */
    private static boolean isOauth = false;
    private static String baseUrl = null;

    private static String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * Public, unlike baseUrl, so outside code can read or overwrite the OAuth base directly, and
     * the next initConfigs call picks up whatever it holds.
     */
    public static String baseOauthUrl = null;

    private static String baseOauthUrl()
    {
        return baseOauthUrl;
    }

    /**
     * These initial values are built during class initialization, while baseUrl is still null, and
     * use %s slots. initConfigs replaces all of them, filling the account slot and switching the
     * other slots to PARAM.
     */
    public static String SECURITY_QUESTION_URL = getBaseUrl() + "fetchSecurityQuestions";
    public static String CREATE_ACCOUNT = getBaseUrl() + "account/create";
    public static String FETCH_ANSWERED_SECIRITY_QUESTION = getBaseUrl() + "account/%s/answeredSecurityQuestions";
    public static String FETCH_ACCOUNT_INFO_DETAIL = getBaseUrl() + "account/%s/detail";
    public static String FETCH_PRORATED_LINE_FEE = getBaseUrl() + "account/proratedLineFee";
    public static String FETCH_ACTIVATION_FEE = getBaseUrl() + "accountActivationFee";
    public static String FETCH_SUBCSRIBERS = getBaseUrl() + "account/%s/subscriberList";
    public static String FETCH_TRANSACTION_HISTORY = getBaseUrl() + "account/%s/transactionHistory";
    public static String FETCH_EQUIPMENT_ORDERS = getBaseUrl() + "account/%s/equipmentOrders";
    public static String JOIN_ACCOUNT = getBaseUrl() + "account/%s/%s/joinV2";
    public static String REMOVE_SUBCRIBER = getBaseUrl() + "account/%s/%s/removeV2";
    public static String UPDATE_ACCOUNT =  getBaseUrl()  + "account/%s/update";
    public static String CHANGE_ACCOUNT_PASSWORD = getBaseUrl() + "account/%s/changePassword";
    public static String AUTHENTICATE_ACCOUNT = getBaseUrl() + "account/%s/c";
    public static String UPDATE_SECURITY_QUESTION = getBaseUrl() + "account/%s/updateSecurityQuestions";
    public static String UPDATE_SUBRIBER_PERMISSION = getBaseUrl() + "account/%s/%s/updatePermissions";
    public static String FETCH_ADDRESS_LIST = getBaseUrl() + "account/%s/addressList";
    public static String UPDATE_SUBCRIBER_CURFEW = getBaseUrl() + "account/%s/%s/updateCurfew";
    public static String FETCH_SUBCRIBER_CURFEW = getBaseUrl() + "account/%s/%s/curfew";
    public static String DISABLE_SUBSCRIPTION_RENEWAL = getBaseUrl() + "account/%s/disableRenewal/%s";
    public static String ENABLE_SUBSCRIPTION_RENEWAL = getBaseUrl() + "account/%s/enableRenewal/%s";
    public static String UPDATE_SUBCRIBER_NICKNAME = getBaseUrl() + "account/%s/%s/updateNickname";
    public static String FETCH_SUBCRIPTION = getBaseUrl() + "account/%s/subscriptionSummary";
    public static String FETCH_SUBCRIPTION_DETAIL = getBaseUrl() + "account/%s/subscriptionDetail/%s";
    public static String FECTH_PAYMENT_PROFILE = getBaseUrl() + "account/%s/paymentProfile";
    public static String FETCH_CATALOG = getBaseUrl() + "catalog";
    public static String FETCH_CATALOG_FINGERPRINT = getBaseUrl() + "catalog/fingerprint";
    public static String ICON_PATH = getBaseUrl() + "imageContent/";
    public static String ADD_CREDIT_CARD = getBaseUrl() + "account/%s/addCreditCard";
    public static String DELETE_CARD = getBaseUrl() + "account/%s/deleteCreditCard";
    public static String EDIT_CARD = getBaseUrl() + "account/%s/editCreditCard";
    public static String BRAIN_TREE_PUBLIC_KEY = getBaseUrl() + "brainTreePublicKey";
    public static String UPGRADE_PLAN = getBaseUrl() + "account/%s/selectBundle";
    public static String REALLOCATE_PLAN = getBaseUrl() + "account/%s/reallocateSubscriptionServicePolicy";
    public static String REASSIGN_PLAN = getBaseUrl() + "account/%s/reassignSubscriptionServicePolicy";
    public static String FETCH_SUBSCRIPTION_HISTORY = getBaseUrl() + "account/%s/subscriptionHistory";
    public static String PURCHASE_PLAN = getBaseUrl() + "account/%s/purchasePlan";
    public static String FETCH_APPLICATION_URL = getBaseUrl() +  "account/%s/applicationList";
    /**
     * Built from the OAuth base rather than the REST base, and also rebuilt by initConfigs.
     */
    public static String OAUTH_BASE_ACCESS_TOKEN_URL = baseOauthUrl() + "token";
    public static String OAUTH_BASE_REGISTER_TOKEN_URL = baseOauthUrl() + "register";
	private static String CONFIG_FILE = "config.properties";
    private static String CONFIG_PROP_USE_OAUTH = "use_oauth";
    private static String CONFIG_PROP_REST_URL = "rest_url";
    private static String CONFIG_PROP_OAUTH_URL = "oauth_url";

    /**
     * Reflects the use_oauth property only after initContext has run; before that it is false.
     */
    public boolean isOauth() { return isOauth; }

    /**
     * Returns null only when the asset cannot be opened, because the Properties object is created
     * after open succeeds. If load itself fails, the empty or partly filled object is returned,
     * and initContext treats that as a successful load and falls back to the default URLs.
     */
    private Properties getProperties(AssetManager assetManager, String fileName) {
        InputStream input = null;
        Properties properties = null;

        try {
            input = assetManager.open(fileName);

            // load a properties file
            properties = new Properties();
            properties.load(input);
        } catch (IOException ex) {
            Log.e("CONFIG", "unable to load asset file: " + fileName, ex);
        } finally {
            // The stream is closed in finally whether load succeeded or not. A failed open leaves
            // it null, so there is nothing to close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("CONFIG", "unable to close file: " + fileName, e);
                }
            }
        }
        Log.e("CONFIG", "loaded properties: " + properties);
        return properties;
    }

    /**
     * getInstance is called only to create the singleton. When the file opens, missing keys fall
     * back to OAuth off and to built-in default base URLs. When it cannot be opened, the static
     * fields keep their previous values. initConfigs runs in both cases with a null id, so the
     * account id comes from stored preferences.
     */
    public void initContext(Context context) {
        getInstance();
        Properties props = getProperties(context.getAssets(), CONFIG_FILE);
        if (props != null) {
            // Boolean.valueOf is true only for the text true in any letter case, so any other
            // value, such as yes or 1, turns OAuth off.
            isOauth = Boolean.valueOf(props.getProperty(CONFIG_PROP_USE_OAUTH, "false"));
            baseUrl = props.getProperty(CONFIG_PROP_REST_URL, "https://rest.example:7444/das-eai/rest/mvno/");
            baseOauthUrl = props.getProperty(CONFIG_PROP_OAUTH_URL, "https://rest.example:7446/das-eai/rest/oauth/");
            Log.d("Init","init config....");
        }
        initConfigs(null, context);
    }

    /**
     * Rebuilds every endpoint from the current base URLs. An explicit accountId is URL-encoded
     * first. A null one is replaced by the stored ACCOUNT_TOKEN preference, used as stored without
     * encoding, or by NO_ACCOUNT when none is saved. Example: passing "a b" encodes to "a+b", so
     * FETCH_ACCOUNT_INFO_DETAIL becomes the base followed by account/a+b/detail.
     */
    public void initConfigs(String accountId, Context context){
        if(accountId != null){
            accountId = URLEncoder.encode(accountId);
        } else {
            accountId = context.getSharedPreferences("ACCOUNT_INFO", Context.MODE_PRIVATE).
                    getString("ACCOUNT_TOKEN", "NO_ACCOUNT");
        }

        SECURITY_QUESTION_URL = getBaseUrl() + "fetchSecurityQuestions";
        CREATE_ACCOUNT = getBaseUrl() + "account/create";
        FETCH_ANSWERED_SECIRITY_QUESTION = getBaseUrl() + "account/" + accountId + "/answeredSecurityQuestions";
        FETCH_ACCOUNT_INFO_DETAIL = getBaseUrl() + "account/" + accountId + "/detail";
        FETCH_PRORATED_LINE_FEE = getBaseUrl() + "account/proratedLineFee";
        FETCH_ACTIVATION_FEE = getBaseUrl() + "accountActivationFee";
        FETCH_SUBCSRIBERS = getBaseUrl() + "account/" + accountId + "/subscriberList";
        FETCH_TRANSACTION_HISTORY = getBaseUrl() + "account/" + accountId + "/transactionHistory";
        FETCH_EQUIPMENT_ORDERS = getBaseUrl() + "account/" + accountId + "/equipmentOrders";
        // From here on, any second variable path segment is written as PARAM rather than %s, so
        // callers must replace that token with the segment's value.
        JOIN_ACCOUNT = getBaseUrl() + "account/" + accountId + "/@PARAM@/joinV2";
        REMOVE_SUBCRIBER = getBaseUrl() + "account/" + accountId + "/@PARAM@/removeV2";
        UPDATE_ACCOUNT =  getBaseUrl() + "account/" + accountId + "/update";
        CHANGE_ACCOUNT_PASSWORD = getBaseUrl() + "account/" + accountId + "/changePassword";
        // With OAuth on, or with a real account id, the id is embedded directly. Only when OAuth
        // is off and no account is stored does the URL keep a %s slot, so the caller can format an
        // id in itself.
        if (isOauth || !"NO_ACCOUNT".equals(accountId)) {
            AUTHENTICATE_ACCOUNT = getBaseUrl() + "account/" + accountId + "/authenticate";
        } else {
            AUTHENTICATE_ACCOUNT = getBaseUrl() + "account/%s/authenticate";
        }
        UPDATE_SECURITY_QUESTION = getBaseUrl() + "account/" + accountId + "/updateSecurityQuestions";
        UPDATE_SUBRIBER_PERMISSION = getBaseUrl() + "account/" + accountId + "/" + PARAM + "/updatePermissions";
        FETCH_ADDRESS_LIST = getBaseUrl() + "account/" + accountId + "/addressList";
        UPDATE_SUBCRIBER_CURFEW = getBaseUrl() + "account/" + accountId + "/" + PARAM + "/updateCurfew";
        FETCH_SUBCRIBER_CURFEW = getBaseUrl() + "account/" + accountId + "/" + PARAM + "/curfew";
        DISABLE_SUBSCRIPTION_RENEWAL = getBaseUrl() + "account/" + accountId + "/disableRenewal/"+ PARAM;
        ENABLE_SUBSCRIPTION_RENEWAL = getBaseUrl() + "account/" + accountId + "/enableRenewal/"+ PARAM;
        UPDATE_SUBCRIBER_NICKNAME = getBaseUrl() + "account/" + accountId + "/" + PARAM + "/updateNickname";
        FETCH_SUBCRIPTION = getBaseUrl() + "account/" + accountId + "/subscriptionSummary";
        FETCH_SUBCRIPTION_DETAIL = getBaseUrl() + "account/" + accountId + "/subscriptionDetail/" + PARAM;
        FECTH_PAYMENT_PROFILE = getBaseUrl() + "account/" + accountId + "/paymentProfile";
        FETCH_CATALOG = getBaseUrl() + "catalog";
        FETCH_CATALOG_FINGERPRINT = getBaseUrl() + "catalog/fingerprint";
        ICON_PATH = getBaseUrl() + "imageContent/";
        ADD_CREDIT_CARD = getBaseUrl() + "account/" + accountId + "/addCreditCard";
        DELETE_CARD = getBaseUrl() + "account/" + accountId + "/deleteCreditCard";
        EDIT_CARD = getBaseUrl() + "account/" + accountId + "/editCreditCard";
        BRAIN_TREE_PUBLIC_KEY = getBaseUrl() + "brainTreePublicKey";
        UPGRADE_PLAN = getBaseUrl() + "account/" + accountId + "/selectBundle";
        REALLOCATE_PLAN = getBaseUrl() + "account/" + accountId + "/reallocateSubscriptionServicePolicy";
        REASSIGN_PLAN = getBaseUrl() + "account/" + accountId + "/reassignSubscriptionServicePolicy";
        FETCH_SUBSCRIPTION_HISTORY = getBaseUrl() + "account/" + accountId + "/subscriptionHistory";
        PURCHASE_PLAN = getBaseUrl() + "account/" + accountId + "/purchasePlan";
        FETCH_APPLICATION_URL = getBaseUrl() + "account/" + accountId + "/applicationList";
        OAUTH_BASE_ACCESS_TOKEN_URL = baseOauthUrl() + "token";
        OAUTH_BASE_REGISTER_TOKEN_URL = baseOauthUrl() + "register";
        // Unlike the others, this places PARAM in a subscriber segment ahead of account and does
        // not use the account id at all.
        REDEEM_URL = getBaseUrl() + "subscriber/" + PARAM + "/account/redeemCashCard";
        CALCULATE_TAX_URL = getBaseUrl() + "account/" + accountId + "/calculateTax";
        CALCULATE_PRORATED_PRICE_URL = getBaseUrl() + "account/" + accountId + "/proratedPlanPrice";
        ADD_MONEY_WITH_CREDIT_CARD = getBaseUrl() + "account/" + accountId + "/addMoneyWithCreditCard";
        FETCH_ACCOUNT_LINE_FEE = getBaseUrl() + "accountLineFee";
        // Same path as CALCULATE_PRORATED_PRICE_URL, so both names reach the same endpoint.
        FETCH_PRORATED_PRICE = getBaseUrl() + "account/" + accountId + "/proratedPlanPrice";
        FETCH_SUBSCRIBER_LIST_WITH_SUBSCRIPTION = getBaseUrl() + "account/" + accountId + "/subscriberListWithSubscriptions";
        RESUME_SUSPENDED_ACCOUNT_PREVIEW = getBaseUrl() + "account/" + accountId + "/suspensionResumePreview";
        RESUME_ACCOUNT_SUSPENSION = getBaseUrl() + "account/" + accountId + "/resumeAccountSuspension";
        // Takes PARAM in place of an account id, so it can be filled before any account is stored.
        CHECK_ACCOUNT_EXISTS = getBaseUrl() + "accountExists/" + PARAM;
        VERIFY_ACCOUNT_ADDRESS = getBaseUrl() + "verifyAddress";
        CREATE_ORDER = getBaseUrl() + "account/" + accountId + "/createOrder";
        PORT_INFO = getBaseUrl() + "account/" + accountId + "/portInfo";
        PORT_CARRIER_LIST = getBaseUrl() + "portCarrierList";
        VERIFY_PORTING_ADDRESS = getBaseUrl() + "account/" + accountId + "/verifyPortingAddress";
        START_PORT = getBaseUrl() + "account/" + accountId + "/startPort";
        ACTIVATE_IN_ZIP = getBaseUrl() + "account/" + accountId + "/activateInZip";
        TOPUP_CONFIG = getBaseUrl() + "account/" + accountId + "/topUpConfig";
        REMOVE_TOPUP_CONFIG = getBaseUrl() + "account/" + accountId + "/removeTopUpConfig";
        SEND_LOGS = getBaseUrl() + "account/" + accountId + "/logs";
        AUDIBLE_PATH = getBaseUrl() + "audibleContent/";
        FETCH_CATALOG_UPSELLS = getBaseUrl() + "catalog/upsells";
    }

    /**
     * Declared after initConfigs but still initialized during class initialization with %s slots,
     * before any initConfigs call reassigns them.
     */
    public static String REDEEM_URL = getBaseUrl() + "subscriber/%s/account/redeemCashCard";
    public static String CALCULATE_TAX_URL = getBaseUrl() + "account/%s/calculateTax";
    public static String CALCULATE_PRORATED_PRICE_URL = getBaseUrl() + "account/%s/proratedPlanPrice";
    public static String ADD_MONEY_WITH_CREDIT_CARD = getBaseUrl() + "account/%s/addMoneyWithCreditCard";

	/**
	 * These stay null until initConfigs has run at least once.
	 */
	public static String FETCH_ACCOUNT_LINE_FEE ;
    public static String FETCH_PRORATED_PRICE;
    public static String FETCH_SUBSCRIBER_LIST_WITH_SUBSCRIPTION;
    public static String RESUME_SUSPENDED_ACCOUNT_PREVIEW;
    public static String RESUME_ACCOUNT_SUSPENSION;
    public static String CHECK_ACCOUNT_EXISTS;
    public static String VERIFY_ACCOUNT_ADDRESS;
    public static String CREATE_ORDER;
    public static String PORT_INFO;
    public static String PORT_CARRIER_LIST;
    public static String VERIFY_PORTING_ADDRESS;
    public static String START_PORT;
    public static String ACTIVATE_IN_ZIP;
    public static String TOPUP_CONFIG;
    public static String REMOVE_TOPUP_CONFIG;
    public static String SEND_LOGS;
    public static String AUDIBLE_PATH;
    public static String FETCH_CATALOG_UPSELLS;

    public static final String ACCOUNT_NOT_FOUND = "ACCOUNT_NOT_FOUND";

	public static final String PAYMENT_PROFILE_FILE_NAME = "account_payment_profile.dat";
    public static final String USER_LOGIN_INFO = "userdata.dat";
	public static final String INVALID_EMAIL_ADDRESS = "INVALID_EMAIL_ADDRESS";

    /**
     * Payment status names. equalsName compares case-sensitively against the stored text and
     * returns false for null rather than throwing.
     */
    public static enum PAYMEN_STATUS {
        PENDING("PENDING"),
        PAID("PAID"),
        FAILED("FAILED");

        private final String name;

        private PAYMEN_STATUS(String s) {
            name = s;
        }

        public final boolean equalsName(String otherName){
            return (otherName == null) ? false : name.equals(otherName);
        }

        @Override
        public final String toString(){
            return name;
        }
    }

    public enum ResultStatus {
        SUCCESS,
        FAILURE,
        PENDING;
    }

    /**
     * Same name-matching scheme as PAYMEN_STATUS, for restriction kinds.
     */
    public enum RestrictionType {
        ALL("ALL"),
        ALLOW_ALL_CONTACTS("ALLOW_ALL_CONTACTS"),
        ALLOW_LIST("ALLOW_LIST");

        private final String name;

        private RestrictionType(String s) {
            name = s;
        }

        public final boolean equalsName(String otherName){
            return (otherName == null) ? false : name.equals(otherName);
        }

        @Override
        public final String toString(){
            return name;
        }
    }
	/**
	 * Plain string forms of the PAYMEN_STATUS values, equal to each constant's toString().
	 */
	public static final String PAYMEN_STATUS_PENDING = "PENDING";
    public static final String PAYMEN_STATUS_PAID = "PAID";
    public static final String PAYMEN_STATUS_FAILED = "FAILED";
    public static final String ACCOUNT_INFO_FILE_NAME = "account_info.dat";
}
