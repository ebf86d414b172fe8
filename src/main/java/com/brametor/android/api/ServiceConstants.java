/*
 * Defines the shared vocabulary for talking to a background service over Android: component names
 * for binding, broadcast action strings, intent-extra keys, and enums for task and request
 * results. Nothing here runs logic; both the sending side and the receiving side must reference
 * the same constants, because intents, extras and bindings match on exact, case-sensitive string
 * equality. String values fall into two styles, some dot-prefixed and some bare words, and several
 * constant names do not spell their own values, so always use the field rather than retyping its
 * text. CURRENT_APP is the one mutable piece of state.
 */
package com.brametor.android.api;

/**
 * Each String field set from a literal is a compile-time constant, so referencing classes copy the
 * text into their own bytecode; after changing a value here, every class that uses it must be
 * rebuilt or the two sides stop matching.
 */
public class ServiceConstants {
	/**
	 * CONTROL_SERVICE_CLASS and CONTROL_SERVICE_STUB hold the same text as SERVICE_CLASS and
	 * SERVICE_STUB, so only the package string separates the two targets; a component built from
	 * package plus class therefore selects which installed package is reached.
	 */
	public static final String CONTROL_SERVICE_PACKAGE = "com.virginmobileusa.custom.control";
	public static final String CONTROL_SERVICE_CLASS = "com.brametor.android.core.service.ItsOnService";
	/**
	 * Unlike SERVICE_PERMISSION, this holds null rather than a string, so it is not a compile-time
	 * constant, and any code reading it must handle the null instead of passing it on as a
	 * permission name.
	 */
	public static final String CONTROL_SERVICE_PERMISSION = null;
	public static final String CONTROL_SERVICE_STUB = "com.brametor.android.api.IItsOnService";
	
	/**
	 * These values pair up as package and fully qualified class for an explicit component; the
	 * class name alone does not identify the target, because CONTROL_SERVICE_CLASS uses the same
	 * class name under another package.
	 */
	public static final String SERVICE_PACKAGE = "com.brametor.android.itsonservice";
	public static final String SERVICE_CLASS = "com.brametor.android.core.service.ItsOnService";
	public static final String SERVICE_STUB = "com.brametor.android.api.IItsOnService";
	/**
	 * This is a second stub name alongside SERVICE_STUB; both are class-name strings, not loaded
	 * classes, so a typo is caught only at runtime.
	 */
	public static final String SERVICE_TELEPHONY_STUB = "com.brametor.android.api.IItsOnTelephony";
	/**
	 * This is a permission name, matched as an exact string against whatever the receiving package
	 * declares.
	 */
	public static final String SERVICE_PERMISSION = "com.brametor.android.permission.USE_ITSON_SERVICE";
    /**
     * The updater class name begins with this package text, so the two together form a component
     * whose class lives inside the named package.
     */
    public static final String UPDATER_SERVICE_PACKAGE = "com.brametor.android.core.updater";
    public static final String SERVICE_UPDATER_CLASS = "com.brametor.android.core.updater.ItsOnUpdaterService";
    
	

	/**
	 * The prefix is lower case and ends in a colon; String.startsWith is case-sensitive, so a
	 * message starting with an upper-case variant, or with the word but no colon, does not carry
	 * this prefix.
	 */
	public static final String SMS_PREFIX = "itson:";


	/*############################# Actions ##############################*/
    public static final String ACTION = "ACTION";

    /**
     * Most action strings carry the "com.brametor.android." prefix. A few below, such as
     * INTENT_ACCOUNT_BALANCE_CHANGED, are bare. Match on the exact value rather than assuming the
     * prefix.
     */
    public static final String INTENT_RELEASE_QUEUED_SMS = "com.brametor.android.INTENT_RELEASE_QUEUED_SMS";
    public static final String INTENT_PAIRING_CODE = "com.brametor.android.INTENT_PAIRING_CODE";
	public static final String INTENT_PASSWORD_QUERY = "com.brametor.android.PASSWORD_QUERY";
	public static final String INTENT_UI_ERROR = "com.brametor.android.UI_ERROR";
	public static final String SMS_SENT_INTENT = "com.brametor.android.core.service.SMS_SENT";
	public static final String INTENT_INIT_STATUS = "com.brametor.android.INIT_STATUS";
	public static final String INTENT_SESSION_CHANGED = "com.brametor.android.INTENT_SESSION_CHANGED";
	
	
	public static final String INTENT_CATALOG = "com.brametor.android.CATALOG";
	public static final String INTENT_AUTHENTICATION_RESULT = "com.brametor.android.INTENT_AUTHENTICATION_RESULT";
	public static final String INTENT_DEVICE_ACTIVATION_RESULT = "com.brametor.android.INTENT_DEVICE_ACTIVATION_RESULT";
	/**
	 * This value carries the dotted prefix but lacks the INTENT_ name prefix, so the naming does
	 * not show whether a string is an action or an extra key.
	 */
	public static final String DEVICE_ACTIVATION_ATTEMPT_NB = "com.brametor.android.DEVICE_ACTIVATION_ATTEMPT_NB";
	public static final String INTENT_FETCH_ACCOUNT_RESULT = "com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT";
	public static final String INTENT_PARENTAL_CONTROL_FETCHED = "com.brametor.android.INTENT_PARENTAL_CONTROL_FETCHED";
	public static final String INTENT_ACCOUNT_PARENTAL_CONTROL_FETCHED = "com.brametor.android.INTENT_ACCOUNT_PARENTAL_CONTROL_FETCHED";
	public static final String INTENT_CREATE_ORDER_RESULT = "com.brametor.android.INTENT_CREATE_ORDER_RESULT";
	public static final String INTENT_PAYMENT_CHANGE_STATUS = "com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS";
	
	public static final String INTENT_CALCULATE_TAX_RESULT = "com.brametor.android.INTENT_CALCULATE_TAX_RESULT";
	public static final String INTENT_CHECK_ACCOUNT_EXISTS_RESULT = "com.brametor.android.INTENT_CHECK_ACCOUNT_EXISTS_RESULT";
	public static final String INTENT_JOIN_ACCOUNT_RESULT = "com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT";
	/**
	 * This is bare, while its neighbours such as INTENT_ACCOUNT_LINE_FEE_UPDATED carry the dotted
	 * prefix; building the string by concatenation from a neighbour would give the wrong value.
	 */
	public static final String FETCH_ACCOUNT_LINE_FEE_RESULT = "FETCH_ACCOUNT_LINE_FEE_RESULT";
	public static final String INTENT_ACCOUNT_LINE_FEE_UPDATED= "com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED";
	public static final String INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED= "com.brametor.android.INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED";
	public static final String INTENT_JOIN_ACCOUNT_MESSAGE_RESULT = "com.brametor.android.INTENT_JOIN_ACCOUNT_MESSAGE_RESULT";
	/**
	 * The action INTENT_VERIFY_ACCOUNT_ADDRESS_RESULT and the key VERIFY_ACCOUNT_ADDRESS_RESULT
	 * differ only by the word INTENT_, so swapping them still compiles and compares against
	 * another string; the porting-address pairs below follow the same pattern.
	 */
	public static final String INTENT_VERIFY_ACCOUNT_ADDRESS_RESULT = "com.brametor.android.INTENT_VERIFY_ACCOUNT_ADDRESS_RESULT";
	public static final String VERIFY_ACCOUNT_ADDRESS_RESULT = "com.brametor.android.VERIFY_ACCOUNT_ADDRESS_RESULT";
	public static final String VERIFY_ACCOUNT_ADDRESS_CORRECTED_ADDRESS = "com.brametor.android.VERIFY_ACCOUNT_ADDRESS_CORRECTED_ADDRESS";
	public static final String VERIFY_ACCOUNT_ADDRESS_ERROR_MESSAGES = "com.brametor.android.VERIFY_ACCOUNT_ADDRESS_ERROR_MESSAGES";
	public static final String VERIFY_PORTING_ADDRESS_RESULT = "com.brametor.android.VERIFY_PORTING_ADDRESS_RESULT";
	public static final String VERIFY_PORTING_ADDRESS_CORRECTED_ADDRESS = "com.brametor.android.VERIFY_PORTING_ADDRESS_CORRECTED_ADDRESS";
	public static final String VERIFY_PORTING_ADDRESS_ERROR_MESSAGES = "com.brametor.android.VERIFY_PORTING_ADDRESS_ERROR_MESSAGES";
	public static final String INTENT_START_PORT_NUMBER_RESULT = "com.brametor.android.INTENT_START_PORT_NUMBER_RESULT";
	public static final String START_PORT_NUMBER_RESULT = "com.brametor.android.START_PORT_NUMBER_RESULT";
	public static final String START_PORT_NUMBER_ERROR = "com.brametor.android.START_PORT_NUMBER_ERROR";
	public static final String INTENT_ADD_UPDATE_PORT_NUMBER_RESULT = "com.brametor.android.INTENT_ADD_UPDATE_PORT_NUMBER_RESULT";
	public static final String ADD_UPDATE_PORT_NUMBER_RESULT = "com.brametor.android.ADD_UPDATE_PORT_NUMBER_RESULT";
	public static final String ADD_UPDATE_PORT_NUMBER_ERRORS = "com.brametor.android.ADD_UPDATE_PORT_NUMBER_ERRORS";
	public static final String INTENT_ACTIVATE_IN_ZIP_RESULT = "com.brametor.android.INTENT_ACTIVATE_IN_ZIP_RESULT";
	public static final String INTENT_ASSIGN_SUBSCRIPTION_RESULT = "com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT";
	public static final String INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT = "com.brametor.android.INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT";
	public static final String INTENT_REMOVE_SUBSCRIBER_RESULT = "com.brametor.android.INTENT_REMOVE_SUBSCRIBER_RESULT";
	public static final String INTENT_PLAN_INFO = "com.brametor.android.PLAN_INFO";
	public static final String INTENT_PLAN_ACCOUNT_INFO = "com.brametor.android.PLAN_ACCOUNT_INFO";
	public static final String INTENT_BASE_SUBSCRIPTION_SET = "com.brametor.android.BASE_SUBSCRIPTION_SET";
	public static final String INTENT_ICON_AVAILABLE = "com.brametor.android.INTENT_ICON_AVAILABLE";
	public static final String INTENT_TOPUP_NOW_RESULT = "com.brametor.android.INTENT_TOPUP_NOW_RESULT";
	public static final String INTENT_UPDATE_ACCOUNT_RESULT = "com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT";
	public static final String INTENT_SUBSCRIBER_LIST = "com.brametor.android.INTENT_SUBSCRIBER_LIST";
	public static final String INTENT_TOPUP_CONFIG = "com.brametor.android.INTENT_TOPUP_CONFIG";
	public static final String INTENT_PORT_NUMBER_INFO= "com.brametor.android.INTENT_PORT_NUMBER_INFO";
	public static final String INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT = "com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT";
	public static final String INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT = "com.brametor.android.INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT";
	public static final String INTENT_SHARE_SUBSCRIPTION_RESULT = "com.brametor.android.INTENT_SHARE_SUBSCRIPTION_RESULT";
	public static final String INTENT_AUDIBLE_NOTIFICATION = "com.brametor.android.INTENT_AUDIBLE_NOTIFICATION";
	public static final String INTENT_SECURITY_QUESTIONS_UPDATED = "com.brametor.android.INTENT_SECURITY_QUESTIONS_UPDATED";
	public static final String INTENT_SUSPENSION_ACCOUNT_RESUME = "com.brametor.android.INTENT_SUSPENSION_ACCOUNT_RESUME";
	public static final String INTENT_SUSPENSION_ACCOUNT_PREVIEW = "com.brametor.android.INTENT_SUSPENSION_ACCOUNT_PREVIEW";
	public static final String SUSPENSION_ACCOUNT_RESUMABLE = "com.brametor.android.SUSPENSION_ACCOUNT_RESUMABLE";
	public static final String SUSPENSION_ACCOUNT_CHARGES = "com.brametor.android.SUSPENSION_ACCOUNT_CHARGES";	
	public static final String SUSPENSION_ACCOUNT_REASON = "com.brametor.android.SUSPENSION_ACCOUNT_REASON";
	/**
	 * This porting-address action sits among the suspension names, but its value is unrelated to
	 * them; only its exact text matters for matching.
	 */
	public static final String INTENT_VERIFY_PORTING_ADDRESS = "com.brametor.android.INTENT_VERIFY_PORTING_ADDRESS";
	public static final String SUSPENSION_ACCOUNT_TYPE = "com.brametor.android.SUSPENSION_ACCOUNT_TYPE";
	public static final String INTENT_PLAN_SELECTION= "com.brametor.android.PLAN_SELECTION";
	public static final String INTENT_TRIGGER_PORTING_DIALOG = "com.brametor.android.INTENT_TRIGGER_PORTING_DIALOG";
	public static final String INTENT_PORTING_DONE_DIALOG = "com.brametor.android.INTENT_PORTING_DONE_DIALOG";
	public static final String INTENT_DIAL_SCRTN_DIALOG = "com.brametor.android.INTENT_DIAL_SCRTN_DIALOG";
	public static final String INTENT_TRIGGER_PROGRAMMING_CHECK = "com.brametor.android.INTENT_TRIGGER_PROGRAMMING_CHECK";
	
	/**
	 * This is bare, with no dot, so a filter that checks for the dotted prefix will not see it.
	 */
	public static final String INTENT_ACCOUNT_BALANCE_CHANGED = "INTENT_ACCOUNT_BALANCE_CHANGED";
	
	/**
	 * The constant name ends in _EXTRA but its value does not, so the key sent is the text without
	 * that suffix.
	 */
	public static final String INTENT_SEND_PAYMENT_METHOD_DATA_EXTRA = "INTENT_SEND_PAYMENT_METHOD_DATA";
	public static final String INTENT_SEND_PAYMENT_METHOD_FUTURE_USE = "INTENT_SEND_PAYMENT_METHOD_FUTURE_USE";
	public static final String INTENT_SEND_PAYMENT_METHOD_DATA_INFO = "INTENT_SEND_PAYMENT_METHOD_DATA_INFO";
	public static final String INTENT_SEND_PAYMENT_METHOD_STORED = "INTENT_SEND_PAYMENT_METHOD_STORED";
	/**
	 * Only this member of the payment-methods group is dotted; its _FAILED and _OK companions are
	 * bare, so they cannot be derived by appending to this action.
	 */
	public static final String INTENT_UPDATE_PAYMENT_METHODS = "com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS";
	public static final String INTENT_UPDATE_PAYMENT_METHODS_FAILED = "INTENT_UPDATE_PAYMENT_METHODS_FAILED";
	public static final String INTENT_UPDATE_PAYMENT_METHODS_OK = "INTENT_UPDATE_PAYMENT_METHODS_OK";
	
	public static final String INTENT_PAID_FREE = "com.brametor.android.PAID_FREE";
	/**
	 * The constant name drops a letter but the value is spelled PURCHASE_RESPONSE in full, and
	 * senders and receivers compare the value.
	 */
	public static final String INTENT_PURCHASE_REPONSE= "com.brametor.android.PURCHASE_RESPONSE";
	public static final String INTENT_PLAN_ALERT = "com.brametor.android.PLAN_ALERT";
	public static final String INTENT_PLAN_HISTORY= "com.brametor.android.PLAN_HISTORY";

	public static final String UPDATE_SUBSCRIBER_NICKNAME_IDENTITY = "com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_IDENTITY";
	public static final String UPDATE_SUBSCRIBER_NICKNAME_NEW_NAME = "com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_NEW_NAME";
	public static final String UPDATE_SUBSCRIBER_NICKNAME_RESULT = "com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_RESULT";
	
	public static final String INTENT_NOTIFICATION = "com.brametor.android.NOTIFICATION";
	public static final String INTENT_NOTIFICATION_RESULT = "com.brametor.android.NOTIFICATION_RESULT";
	public static final String INTENT_NOTIF_HISTORY = "com.brametor.android.NOTIF_HISTORY";
	
	public static final String PASSWORD_QUERY_SHOW_QUERY = "PASSWORD_QUERY_SHOW_QUERY";
	
	public static final String CORRELATION_ID = "CORRELATION_ID";
	
	public static final String INTENT_APP_DATA = "com.brametor.android.APP_DATA";
	public static final String APP_USAGE_DATA = "APP_USAGE_DATA";


	/**
	 * The value names SHOW_ACCOUNT_JOIN, not SIGNOUT, and differs from INTENT_SHOW_ACCOUNT_CREATE;
	 * a receiver registered by this constant gets intents sent with that SHOW_ACCOUNT_JOIN text.
	 */
	public static final String INTENT_SIGNOUT = "com.brametor.android.INTENT_SHOW_ACCOUNT_JOIN";
	
	/**
	 * The foreground and importance actions are separate strings, so a receiver that wants both
	 * must register for each.
	 */
	public static final String INTENT_PROCESS_FOREGROUND_CHANGED = "com.brametor.android.INTENT_PROCESS_FOREGROUND_CHANGED";	

	public static final String INTENT_PROCESS_IMPORTANCE_CHANGED = "com.brametor.android.INTENT_PROCESS_IMPORTANCE_CHANGED";	
	public static final String INTENT_TRANSACTION_HISTORY = "com.brametor.android.TRANSACTION_HISTORY";
	public static final String INTENT_CURFEW_EDIT_COMPLETE = "com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE";
	public static final String CURFEW_EDIT_RESULT = "com.brametor.android.CURFEW_EDIT_RESULT";
	public static final String INTENT_CURFEW_STATUS = "com.brametor.android.CURFEW_STATUS";
	public static final String CURFEW_STATUS = "CURFEW_STATUS";
	public static final String INTENT_PROCESS_DIED = "com.brametor.android.INTENT_PROCESS_DIED";
	
	public static final String INTENT_PORT_CARRIER_LIST = "com.brametor.android.INTENT_PORT_CARRIER_LIST";
	public static final String INTENT_SHOW_ACCOUNT_CREATE = "com.brametor.android.INTENT_SHOW_ACCOUNT_CREATE";
	
	public static final String PROCESS_PID = "PROCESS_PID";
	public static final String PROCESS_UID = "PROCESS_UID";
    public static final String PROCESS_IMPORTANCE = "PROCESS_IMPORTANCE";
    /**
     * The value orders its words as ACTIVITIES_FOREGROUND, the reverse of the constant name, so
     * writing the key by hand from the name produces a key no one reads.
     */
    public static final String PROCESS_FOREGROUND_ACTIVITIES = "PROCESS_ACTIVITIES_FOREGROUND";
	
	/*################################# INTENTS #######################################*/
	public static final String INTENT_ACCOUNT_BALANCE = "com.brametor.android.ACCOUNT_BALANCE";
	public static final String INTENT_ACCOUNT_STATUS = "com.brametor.android.ACCOUNT_STATUS";
	public static final String INTENT_TRANSACTION_STATUS = "com.brametor.android.TRANSACTION_STATUS";
	/*##########################################################################################*/
		
	/*############################# Extras ##############################*/
    public static final String ID = "ID";
    public static final String TASK_STATE = "TASK_STATE";
    
    public static final String ACCOUNT_BALANCE_VALUE = "ACCOUNT_BALANCE_VALUE";
    /**
     * The value is spelled exactly as the name, CURRENTCY included; bundle lookup is exact, so a
     * corrected spelling on one side alone would return nothing.
     */
    public static final String ACCOUNT_BALANCE_CURRENTCY_CODE = "ACCOUNT_BALANCE_CURRENTCY_CODE";
    public static final String ACCOUNT_BALANCE_DATE = "ACCOUNT_BALANCE_DATE";
    public static final String ACCOUNT_BALANCE_FROM_SERVER = "ACCOUNT_BALANCE_FROM_SERVER";
    public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
    public static final String INITIALIZATION_STATUS = "INITIALIZATION_STATUS";
    public static final String ACCOUNT_TRANSACTION_STATUS = "ACCOUNT_TRANSACTION_STATUS";
    
    public static final String AUTH_REQUEST_ID = "AUTH_REQUEST_ID";
    public static final String AUTH_SUCCESS = "AUTH_SUCCESS";
    
    public static final String PLAN_INFORMATION = "PLAN_INFORMATION";
    public static final String PLAN_ACCOUNT_INFORMATION = "PLAN_ACCOUNT_INFORMATION";
    public static final String PORT_CARRIER_LIST = "PORT_CARRIER_LIST";
    
    public static final String CATALOG_FINGERPRINT = "CATALOG_FINGERPRINT";
    public static final String ADD_NEW_PAYMENT_METHOD_CANCELLED = "ADD_NEW_PAYMENT_METHOD_CANCELLED";
    public static final String NEW_CREDIT_CARD_ADDED = "NEW_CREDIT_CARD_ADDED";
    
    public static final String CREATE_ORDER_RESULT = "CREATE_ORDER_RESULT";
    public static final String CALCULATE_TAX_RESULT = "CALCULATE_TAX_RESULT";
    public static final String CALCULATE_TAX_RESULT_DETAIL = "CALCULATE_TAX_RESULT_DETAIL";
    public static final String CHECK_ACCOUNT_EXISTS_RESULT = "CHECK_ACCOUNT_EXISTS_RESULT";
    
    /**
     * This extra key holds the bare text INTENT_JOIN_ACCOUNT_RESULT, while the action
     * INTENT_JOIN_ACCOUNT_RESULT above holds the dotted form, so the two strings differ even
     * though the names look related.
     */
    public static final String JOIN_ACCOUNT_RESULT = "INTENT_JOIN_ACCOUNT_RESULT";
    
    public static final String UNLIMITED_SUBSCRIBER_LIST = "UNLIMITED_SUBSCRIBER_LIST";
    public static final String UNLIMITED_SUBSCRIBER_LIST_OK = "UNLIMITED_SUBSCRIBER_LIST_OK";
    public static final String UNLIMITED_SUBSCRIBER_LIST_FAILED = "UNLIMITED_SUBSCRIBER_LIST_FAILED";
    
    public static final String UNLIMITED_CHANGED_ITEM = "UNLIMITED_CHANGED_ITEM";

    public static final String UI_ERROR_PARCELABLE = "UI_ERROR_PARCELABLE";

    public static final String INIT_ERROR = "INIT_ERROR";

    public static final String PASSWORD_QUERY_DATA = "PASSWORD_QUERY_DATA";
    
    public static final String SUBSCRIBER_IDENTITY = "SUBSCRIBER_IDENTITY";
    public static final String NEW_PASSWORD_SET_TYPE = "NEW_PASSWORD_SET_TYPE";
    
    public static final String INIT_CATALOG = "INIT_CATALOG";
    public static final String PLAN_SELECTION_NODE = "PLAN_SELECTION_NODE";
    public static final String TOPUP_CONFIG = "TOPUP_CONFIG";
    
    public static final String ACTIVATE_IN_ZIP_RESULT = "ACTIVATE_IN_ZIP_RESULT";
    public static final String ADD_SUBSCRIBER_RESULT = "ADD_SUBSCRIBER_RESULT";
    
    public static final String TRANSACTION_TYPE = "TRANSACTION_TYPE";
    public static final String TRANSACTION_STATUS = "TRANSACTION_STATUS";
    
    public static final String DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";
    public static final String BOOLEAN_RESULT = "BOOLEAN_RESULT";

    public static final String TRIGGER_PORTING_DIALOG_TYPE = "TRIGGER_PORTING_DIALOG_TYPE";
    public static final String NOTIF_TEXT = "NOTIF_TEXT";

    public static final String NOTIF_HISTORY_LIST = "NOTIF_HISTORY_LIST";
    public static final String NOTIF_HISTORY_SPAN = "NOTIF_HISTORY_SPAN";

    public static final String PURCHASE_RESPONSE = "PURCHASE_RESPONSE";
    /**
     * Unlike most keys this one is mixed case, and bundle keys are case-sensitive, so the
     * upper-case spelling ISOK would be a separate, empty key.
     */
    public static final String ISOK = "isOK";
    public static final String SUPPRESS_INTERVAL_SEC = "SUPPRESS_INTERVAL_SEC";
    
    public static final String NOTIFICATION_EXTRA = "NOTIFICATION";
    
    /**
     * These keys are lower or camel case; the spelling inside the quotes, not the constant name,
     * is what a bundle stores.
     */
    public static final String PREVENT_BACK_KEY = "preventBack";
    public static final String SHOW_TIME_OUT_POPUP = "show_timedout_popup";
    public static final String CLOSE_HELP = "CLOSE_HELP";
    
    public static final String HISTORY_FILTER = "HISTORY_FILTER";
    public static final String HISTORY_PAGE_NUMBER = "HISTORY_PAGE_NUMBER";
    public static final String HISTORY_IS_FROM_CACHE = "HISTORY_IS_FROM_CACHE";
    
    public static final String TRANSACTION_HISTORY_EXTRA = "com.brametor.android.TRANSACTION_HISTORY_EXTRA";
    
    public static final String FETCH_ACCOUNT_WITH_BALANCE = "FETCH_ACCOUNT_WITH_BALANCE";
    public static final String ADD_MONEY_WITH_CARD = "ADD_MONEY_WITH_CARD";
    
    public static final String FETCH_ACCOUNT_WITH_BALANCE_OK = "FETCH_ACCOUNT_WITH_BALANCE_OK";
    public static final String FETCH_ACCOUNT_WITH_BALANCE_FAILED = "FETCH_ACCOUNT_WITH_BALANCE_FAILED";
    public static final String ADD_MONEY_WITH_CARD_OK = "ADD_MONEY_WITH_CARD_OK";
    public static final String ADD_MONEY_WITH_CARD_FAILED = "ADD_MONEY_WITH_CARD_FAILED";
    
    public static final String PRICE_PRORATE_RESULT = "PRICE_PRORATE_RESULT";
    
    public static final String PRICE_PRORATE_RESULT_OK = "PRICE_PRORATE_RESULT_OK";
    public static final String PRICE_PRORATE_RESULT_FAILED = "PRICE_PRORATE_RESULT_FAILED";

    /**
     * Edit and add hold the identical string, so a receiver cannot tell them apart by action; any
     * difference must come from other contents of the intent.
     */
    public static final String PAYMENT_EDIT_ACTION = "com.brametor.android.add.payment.method";
    public static final String PAYMENT_ADD_ACTION = "com.brametor.android.add.payment.method";
    public static final String PAYMENT_DELETE_ACTION = "com.brametor.android.delete.payment.method";
    /**
     * This lower-case key is distinct from the upper-case ID key above.
     */
    public static final String PAYMENT_PAYMENT_ID = "payment_id";
    
    public static final String CASHCARD_REDEMPTION = "CASHCARD_REDEMPTION";
    
    public static final String CASHCARD_REDEMPTION_OK = "CASHCARD_REDEMPTION_OK";
    public static final String CASHCARD_REDEMPTION_FAILED = "CASHCARD_REDEMPTION_FAILED";
    
    /**
     * The key mixes a digit into the word, so it must be written exactly as shown.
     */
    public static final String FORCE_RECONNECT = "force2Reconnect";
    
    public static final String FEATURED_PLANS_CATALOG_TAG = "ITSON_FEATURED";
    
    public static final String EMAIL_CHANGED = "email_changed";
    public static final String SUBSCRIBER_ROLE_MANAGE = "MANAGE_SUBSCRIBERS";
    
    /**
     * UNKNOWN_NUMBER and UNKNOWN_APP differ only by case, so equals between them is false while
     * equalsIgnoreCase is true; pick the one that matches the field being filled.
     */
    public static final String UNKNOWN_NUMBER = "UNKNOWN";
    public static final String UNKNOWN_APP = "unknown";
    
    public static enum AuthenticationRequestType {
    	ACCOUNT_ACCESS,
    	CHANGE_PASSWORD
    };
    
    /**
     * RestResult, StartPortResult and AddUpdatePortResult declare the same three names but are
     * distinct types, so values cannot be compared across them; converting one to another works
     * through valueOf(x.name()), which holds only while the names stay identical.
     */
    public static enum RestResult {
    	SUCCESS,
    	FAILURE,
    	FAILURE_RETRY
    }
    
    /**
     * Enum ordinal() follows declaration order, so inserting or reordering constants changes the
     * number of every later one; any stored or transmitted ordinal would then map to another case.
     */
    public static enum PortingType {
    	PORTING_NORMAL,
    	PORTING_CROSS_CSA_FIRST,
    	PORTING_CROSS_CSA_FINAL,
    	ACTIVATE_IN_ZIP
    }
    
    public static enum StartPortResult {
    	SUCCESS,
    	FAILURE,
    	FAILURE_RETRY
    }
    
    public static enum AddUpdatePortResult {
    	SUCCESS,
    	FAILURE,
    	FAILURE_RETRY
    }
    
    /**
     * This one adds queued and no-coverage outcomes ahead of the failure pair, so it cannot be
     * mapped by name onto the three-value result enums.
     */
    public static enum ActivateInZipResult {
    	ACTIVATE_COMPLETE,
    	ACTIVATE_QUEUED,
    	ACTIVATE_NO_COVERAGE,
    	FAILURE,
    	FAILURE_RETRY
    }
    
    public static enum TaskState {
    	STARTED,
    	FAILED,
    	DONE
    }
    
    /**
     * CheckAccounExistsResult and CheckIfAcountExistsResult list the same five names in the same
     * order, yet they are separate types; a switch over one will not accept the other, and
     * converting by name() keeps them aligned.
     */
    public static enum CheckAccounExistsResult {
    	ACCOUNT_EXISTS,
    	VALID_EMAIL,
    	INVALID_EMAIL,
    	FAILURE,
    	FAILURE_RETRY
    }
    
    public static enum CreateOrderResult {
    	PAYMENT_PENDING,
    	PAYMENT_PAID,
    	PAYMENT_FAILED,
    	FAILURE,
    	FAILURE_RETRY
    }
    
    public static enum CheckIfAcountExistsResult {
    	ACCOUNT_EXISTS,
    	VALID_EMAIL,
    	INVALID_EMAIL,
    	FAILURE,
    	FAILURE_RETRY
    }

    /**
     * Declaration order mixes progress and failure states, e.g. INIT_INITIALIZATION_COMPLETE comes
     * before INIT_PLANS_LOAD_FAILED and INIT_FETCHING_BOOTSTRAP, so compareTo or ordinal does not
     * rank how far initialization got.
     */
    public enum InitializationStatus {
    	INIT_UNKNOWN,
    	INIT_STARTED,
    	INIT_WAITING_FOR_NETWORK,
    	INIT_INITIALIZING_SYSTEM,
    	INIT_ENROLLING_SERVICE,
    	INIT_LOADING_PLANS,
    	INIT_ENROLLMENT_FAILED,
    	INIT_INITIALIZATION_COMPLETE,
    	INIT_PLANS_LOAD_FAILED,
    	INIT_BOOTSTRAP_FAILED,
    	INIT_FETCHING_BOOTSTRAP,
    	INIT_TIMEOUT,
    	INIT_NETWORK_TIMEOUT,
    	INIT_KERNEL_MISSING,
    	INIT_TIME_MISSING,
    	INIT_DEVINFO_MISSING,
    	INIT_NO_ACCOUNT,
    	INIT_NO_ACTIVATION_FEE,
    	INIT_NO_PAYMENT_METHOD,
    	INIT_LOW_DATA_CONNECTION,
    	INIT_NO_DATA_CONNECTION,
    	INIT_NOT_PROGRAMMED,
        INIT_DEACTIVATED,
        INIT_JOINING
    };

    /**
     * The semicolon after the closing brace is an empty member declaration and has no effect.
     */
    public enum APP_TYPE {
	    ZACT_APP,
	    PARENTAL_APP,
	    HOTSPOT_APP
	};
	// Type of the application that is running
	public static APP_TYPE CURRENT_APP = APP_TYPE.PARENTAL_APP;

		
}
