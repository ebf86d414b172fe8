/*
 * Runs as an Android bound Service that holds the client session and answers the IItsOnService
 * binder interface through one static ItsOnServiceStub. Most stub methods pass calls on to the
 * account, plan, payment, device-management and wallet helpers that onCreate() builds. Start-up
 * runs as messages on initHandler: REQUEST_INIT_SUBCRIBER starts a five-minute timeout and asks
 * for the lines, REQUEST_INIT_PLAN refreshes the catalog fingerprint, and INIT_DATA_OK loads
 * payment and parental-control data and marks the session started. A negative code tears the
 * session down when it never started, and every message ends with an INIT_STATUS broadcast.
 * Notification settings, suppression times, history and EULA acceptance share one
 * SharedPreferences store, and raised notifications reach the history through commonReceiver,
 * which is registered while clients are bound.
 */
package com.brametor.android.core.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAccountActivationFee;
import com.brametor.android.api.ParcelableAccountBalance;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableAppList;
import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableCachedPlanHistory;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableCurfewStatus;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.api.ParcelableNotificationHistoryItem;
import com.brametor.android.api.ParcelableNotificationResult;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrder;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePlanCatalogTab;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePortCarrier;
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
import com.brametor.android.api.ServiceConstants.InitializationStatus;
import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.api.ServiceConstants.TaskState;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionRequest;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpRequest;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.subscriptions.ParcelableSubscriberAllowance;
import com.brametor.android.api.unlimited.ParcelableProratedRequest;
import com.brametor.android.api.unlimited.ParcelableUnlimitedItem;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.service.billings.ParentalPaymentHelper;
import com.brametor.android.core.service.converters.NotificationConverter;
import com.brametor.android.core.service.manage.ManageDeviceHelper;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.model.unlimited.SubscriberSubscriptionBundle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// The ItsOnService is the backend of the client.  It maintains the session data
// and exposes the service api through its stub.

public class ItsOnService extends Service
{
	private static final String TAG = "ParentalService";

	// identifiers of message regarding initialization progress
	public static final int REQUEST_INIT_PLAN = 1;
    /**
     * These are the msg.what codes initHandler tests: REQUEST_INIT_SUBCRIBER (2) and
     * REQUEST_INIT_PLAN (1) start init steps, INIT_DATA_OK (0) ends them, and CREDENTIAL_CHANGED
     * (99) resets the session. Any negative code counts as a failure, so these values must stay
     * distinct and non-negative.
     */
    public static final int REQUEST_INIT_SUBCRIBER = 2;
    public static final int INIT_DATA_OK = 0;
    public static final int CREDENTIAL_CHANGED = 99;

    // the current context
    public static Context myContext;
    
	// Flag to determine whether the ItsOn service has started.
	boolean isCoreStart = false;

	// Flag to determine whether service activities have been initiated.
	boolean isStartUpCompleted = false;
	/**
	 * Holds the last answer of the stub's isCanManage(). It starts true and is recomputed from the
	 * signed-in line's role whenever that line is known, so every permission check passes until
	 * the lines are loaded.
	 */
	boolean isCanManage = true;
	
	// flag to indicate initdata is ok
	boolean flagInitDataOK = false;
	
	// the initialization status
	InitializationStatus initStatus = InitializationStatus.INIT_NO_ACCOUNT;	
	
    // The single ItsOnServiceStub object used by the various IBinder interfaces.
    private static ItsOnServiceStub serviceStub;
	
	// Make references to a number of helper objects.
	AccountHelper accountHelper;
	/**
	 * initHelpers() hands planHelper to paymentHelper, manageDeviceHelper and walletHelper, so all
	 * of them work on the same subscriber and catalog state.
	 */
	PlanHelper planHelper;
	ParentalPaymentHelper paymentHelper;
	ManageDeviceHelper manageDeviceHelper;
	WalletHelper walletHelper;
	
	// Used to receive broadcasted intents.
	private BroadcastReceiver commonReceiver = new BroadcastReceiver()
	{
		// Handle broadcast receipt: a notification shown to the user goes into the history.
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        // raiseNotification() broadcasts this same action, so while the receiver is registered
	        // each notification it raises is also written to the history. A broadcast without
	        // extras is ignored. UPDATE_SELF_PERMISSION is acted on only once a stub exists, and
	        // it uses role 0 when the extra is missing.
	        if ("com.brametor.android.NOTIFICATION".equals(intent.getAction()) && intent.getExtras() != null) {
	            ParcelableNotification notification = intent.getExtras().getParcelable("NOTIFICATION");
	            if (notification != null) {
	                addNotificationHistory(notification);
	            }
	        } else if ("UPDATE_SELF_PERMISSION".equals(intent.getAction()) && serviceStub != null) {
	            // Onboarding's role step asks for this device's line.
	            serviceStub.updateSubscriberRoleSelf(intent.getIntExtra("role", 0));
	        }
	    }
	};

	// Notification settings, the notification history and the EULA acceptance, kept in one store.
	static final String NOTIFICATION_SETTINGS = "NOTIFICATION_SETTINGS";
	/**
	 * NOTIFICATIONS_ENABLED and SHOW_BACKGROUND read as true when absent, so a fresh install
	 * raises notifications and allows status-bar ones. resetNotificationSettings() removes both
	 * keys to return to these defaults.
	 */
	static final String NOTIFICATIONS_ENABLED = "notifications_enabled";
	static final String SHOW_BACKGROUND = "show_background_notifications";
	static final String HISTORY_SPAN = "notification_history_span";
	/**
	 * HISTORY holds a JSON array of objects with id, timestamp in milliseconds and description,
	 * newest first. Each add rewrites the whole array.
	 */
	static final String HISTORY = "notification_history";
	/**
	 * initError() does not clear this store, so a failed start keeps the EULA acceptance, the
	 * history and the suppression times.
	 */
	static final String EULA_ACCEPTED = "eula_accepted";
	// Per notification id: the time until which the user asked not to see it again.
	static final String SUPPRESSED_UNTIL = "suppressed_until_";
	/**
	 * This span in days applies when none is stored. With 7 days, items older than 7 × 86,400,000
	 * = 604,800,000 ms are dropped from reads.
	 */
	static final long DEFAULT_HISTORY_SPAN_DAYS = 7;

	// Lines handed to the stub's log(), sent by sendLogsToServer().
	final List<String> logLines = new ArrayList<String>();

	/**
	 * The store is looked up by name on every call. Android returns the same SharedPreferences
	 * instance for a name within a process, so every reader in the service sees edits made through
	 * it.
	 */
	final SharedPreferences notificationSettings() {
	    return getSharedPreferences(NOTIFICATION_SETTINGS, MODE_PRIVATE);
	}

	/** Records a notification while notifications are enabled, and tells the history screen. */
	final synchronized void addNotificationHistory(ParcelableNotification notification) {
	    // This method and getNotificationHistory() both synchronize on the service. A record added
	    // from the receiver therefore cannot interleave with a read from a binder thread while the
	    // stored JSON is read, changed and written back.
	    if (!notificationSettings().getBoolean(NOTIFICATIONS_ENABLED, true)) {
	        return;
	    }
	    // The list comes back already trimmed to the history span, so writing it out also drops
	    // expired entries from the store. With a 7-day span, an item stamped 8 days ago disappears
	    // from storage on the next add.
	    List<ParcelableNotificationHistoryItem> history = getNotificationHistory();
	    // The title is used whenever it is non-null, even when empty; the long text is used only
	    // when the title is null.
	    String description = notification.getTitle() != null ? notification.getTitle() : notification.getLongText();
	    // Inserting at index 0 keeps the newest-first order that getNotificationHistory() returns
	    // as stored.
	    history.add(0, new ParcelableNotificationHistoryItem(notification.getUuid(), System.currentTimeMillis(), description));
	    // Gson stores a null description as JSON null, which getNotificationHistory() checks with
	    // isJsonNull() when reading it back.
	    JsonArray stored = new JsonArray();
	    for (ParcelableNotificationHistoryItem item : history) {
	        JsonObject o = new JsonObject();
	        o.addProperty("id", item.getId());
	        o.addProperty("timestamp", item.getTimestamp());
	        o.addProperty("description", item.getDescription());
	        stored.add(o);
	    }
	    // commit() writes synchronously, so the store already holds the new item when
	    // NOTIF_HISTORY goes out.
	    notificationSettings().edit().putString(HISTORY, stored.toString()).commit();
	    sendBroadcast(new Intent("com.brametor.android.NOTIF_HISTORY"));
	}

	/** The kept history, newest first, without the items older than the history span. */
	final synchronized List<ParcelableNotificationHistoryItem> getNotificationHistory() {
	    List<ParcelableNotificationHistoryItem> history = new ArrayList<ParcelableNotificationHistoryItem>();
	    // The cutoff is span days × 24 × 3600 × 1000 ms before now, and the 24L keeps the product
	    // in long arithmetic. With a span of 7 and a clock at 1,000,000,000,000, the cutoff is
	    // 999,395,200,000. A span of 0 puts the cutoff at the current moment, which hides every
	    // earlier item.
	    long oldest = System.currentTimeMillis()
	            - notificationSettings().getLong(HISTORY_SPAN, DEFAULT_HISTORY_SPAN_DAYS) * 24L * 3600 * 1000;
	    // A missing history reads as "[]" and gives an empty list. Parsing expects the shape that
	    // addNotificationHistory() writes, and entries are read in stored order.
	    for (JsonElement e : JsonParser.parseString(notificationSettings().getString(HISTORY, "[]")).getAsJsonArray()) {
	        JsonObject o = e.getAsJsonObject();
	        // An item stamped exactly at the cutoff is kept. Older items are skipped here but stay
	        // stored until the next add rewrites the array.
	        if (o.get("timestamp").getAsLong() >= oldest) {
	            history.add(new ParcelableNotificationHistoryItem(o.get("id").getAsLong(), o.get("timestamp").getAsLong(),
	                    o.get("description").isJsonNull() ? null : o.get("description").getAsString()));
	        }
	    }
	    return history;
	}

	/** Hands the server's notifications for the signed-in line (the plan kinds it lacks) to the UI. */
	final void raiseLineNotifications(String subscriberId, SubscriberSubscriptionBundle bundle) {
	    // Acts only when the bundle belongs to this device's line. A bundle for another line on
	    // the account does nothing, and so does any call made before the account and lines are
	    // loaded, when self is null.
	    ParcelableSubscriber self = getSelfSubscriber();
	    if (bundle == null || self == null || !self.getIdentity().equals(subscriberId)) {
	        return;
	    }
	    // Each getter may return null, and raiseNotification() returns early for a null
	    // notification or one without an id. A bundle therefore yields only the notifications its
	    // getters actually return.
	    raiseNotification(bundle.getNoCapableDataPlanNotification());
	    raiseNotification(bundle.getNoCapableVoicePlanNotification());
	    raiseNotification(bundle.getNoCapableMessagingPlanNotification());
	}

	/**
	 * Broadcasts a server notification as NOTIFICATION, unless notifications are off, the user
	 * suppressed it, or it belongs to the status bar while background notifications are off.
	 */
	final void raiseNotification(com.brametor.android.parental.model.plan.Notification notification) {
	    // The suppression key is SUPPRESSED_UNTIL plus the notification id. A stored
	    // Long.MAX_VALUE blocks the notification for good and a past time no longer blocks it. A
	    // missing key reads as 0, which never blocks.
	    if (notification == null || notification.getId() == null || !notificationSettings().getBoolean(NOTIFICATIONS_ENABLED, true)
	            || System.currentTimeMillis() < notificationSettings().getLong(SUPPRESSED_UNTIL + notification.getId(), 0)) {
	        return;
	    }
	    // The background check needs the converted target, so it runs after conversion rather than
	    // with the checks above.
	    ParcelableNotification parcelable = NotificationConverter.convert(notification);
	    if (parcelable.getTarget() == ParcelableNotification.Target.background && !notificationSettings().getBoolean(SHOW_BACKGROUND, true)) {
	        return;
	    }
	    // The notification is broadcast, not shown here; display is left to whoever receives the
	    // action, and commonReceiver adds it to the history.
	    Intent intent = new Intent("com.brametor.android.NOTIFICATION");
	    intent.putExtra("NOTIFICATION", parcelable);
	    sendBroadcast(intent);
	}

	/** The line of the signed-in account: the one with the account's primary phone number. */
	public final ParcelableSubscriber getSelfSubscriber() {
	    // Returns the line whose call number equals the account's primary phone number. It returns
	    // null when the account or line list is not loaded, when no line matches, or when the
	    // primary number is null, since equals never matches null. Callers throughout the stub
	    // treat null as "line not known yet".
	    ParcelableAccountInformation account = accountHelper.getAccountInfomation();
	    if (account == null || planHelper.getSubscribers() == null) {
	        return null;
	    }
	    for (ParcelableSubscriber subscriber : planHelper.getSubscribers()) {
	        // Lines without a call number are skipped, so equals is only called on a non-null
	        // value.
	        if (subscriber.getCallNumber() != null && subscriber.getCallNumber().equals(account.getPrimaryPhoneNumber())) {
	            return subscriber;
	        }
	    }
	    return null;
	}
	
	@Override
    public void onCreate()
    {
        // ConfigAPI gets its context and HttpTask is initialized before initHelpers() creates the
        // helpers. isCoreStart is set only after all of this has run.
        super.onCreate();
        // Init Config API.
        ConfigAPI api = ConfigAPI.getInstance();
        api.initContext(this);
        
        // From here on, CatalogUtils.sharedText holds this device's Android id.
        CatalogUtils.sharedText = CatalogUtils.getAndroidId(this);
        
        // Init http task.
        HttpTask.initialize(this);
               
        // Inits helpers
        initHelpers();
        // isCoreStarted() reports this flag, and disconnectAccount() sets it to true again.
        isCoreStart = true;
        // myContext is static, so it outlives this instance; it holds the application context, not
        // the service itself.
        myContext = getApplicationContext();
    }
	
	// Sets up the service when it is first bound.
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.e(TAG, "Binding service");
		
		// The stub is static and built on the first bind in the process. Later binds return the
		// same stub, which keeps the service it was created with.
		if (serviceStub == null) {
		    serviceStub = new ItsOnServiceStub(this);
		}

        // Register for broadcast intents for several common functions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brametor.android.add.payment.method");
        filter.addAction("com.brametor.android.delete.payment.method");
        filter.addAction("com.brametor.android.add.payment.method");
        filter.addAction("com.brametor.android.NOTIFICATION");
        filter.addAction("UPDATE_SELF_PERMISSION");

		// Only broadcasters holding the USE_ITSON_SERVICE permission can reach commonReceiver.
		// Because onUnbind() returns true, binds that follow a full unbind go to onRebind(), which
		// registers it again.
		registerReceiver(commonReceiver, filter, "com.brametor.android.permission.USE_ITSON_SERVICE", null);
		
		return serviceStub;
	}
	
	 @Override
	 public boolean onUnbind(Intent intent)
	 {
	  
	     // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
	     // The exception is swallowed so that such an unbind does not crash the service.
	     try {
	         unregisterReceiver(commonReceiver);
	     }
	     catch (Exception ex)
	     {
	         
	     }
	     
	  return true;
	 }

	 @Override
	 public void onRebind(Intent intent)
	 {
	     // Builds the filter again so the receiver removed in onUnbind() is active for the new
	     // client. Its actions and permission must be kept in step with onBind().
	     super.onRebind(intent);
	     IntentFilter filter = new IntentFilter();
	     filter.addAction("com.brametor.android.add.payment.method");
	     filter.addAction("com.brametor.android.delete.payment.method");
	     filter.addAction("com.brametor.android.NOTIFICATION");
	     filter.addAction("UPDATE_SELF_PERMISSION");
	     registerReceiver(commonReceiver, filter, "com.brametor.android.permission.USE_ITSON_SERVICE", null);
	 }

	 // Handles messages from helper objects indicating the completion of an initialization step.
    Timer timeoutTimer = null;
    /**
     * Set when step 1 starts and cleared when INIT_DATA_OK or a failure arrives.
     */
    boolean initializeInprogress = false;
    
	/**
	 * The Handler is created without an explicit Looper, so it binds to the thread that constructs
	 * the service, which for a Service is the main thread. Messages from the Timer thread and from
	 * binder calls are therefore handled one at a time on that thread.
	 */
	Handler initHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            
  	        // Credentials changed: stop the timeout and reset the session state
	        if (msg.what == CREDENTIAL_CHANGED)
	        {	  
	            // Stopping the timer first keeps a pending five-minute timeout from arriving later
	            // as a failure after the session was reset.
	            if (timeoutTimer != null)
	            {
	                try
	                {	                                 
	                    timeoutTimer.cancel();
	                }
	                catch (Exception ex)
	                {	            
	                }	                
	            }

	            // The session flags are cleared both in memory and in CatalogUtils' stored flag,
	            // and the status returns to INIT_NO_ACCOUNT. Unlike a failure, this path does not
	            // clear the stored preferences and sends no join request.
	            isStartUpCompleted = false;
	            planHelper.resetSession();
	            accountHelper.resetSession();
	            CatalogUtils.setStarted(getBaseContext(), false);
	            initStatus = InitializationStatus.INIT_NO_ACCOUNT;
	       
	        }
	        else if (msg.what < 0) {
                // Any negative code ends the current attempt: the progress flag clears and the
                // timeout is cancelled, so retryActivation() may start a new chain.
                initializeInprogress = false;
                if (timeoutTimer != null) {
                    try {
                        timeoutTimer.cancel();
                    } catch (Exception ex) {

                    }
                }
                // A failure tears down only a session that never reached INIT_DATA_OK. Once
                // CatalogUtils records the start, a later failure just stops the timer and leaves
                // the session as it is.
                if (!CatalogUtils.isStarted(getBaseContext())) {
                    // The timer sends its -1 with no object, which is why a null msg.obj is logged
                    // as a timeout.
                    if (msg.obj != null)
                        Log.e(TAG, "Error when initing plan: " + msg.obj.toString());
                    else
                        Log.e(TAG, "Error when initing plan: Timeout");                    
                    Intent intent = new Intent("com.brametor.android.INTENT_SHOW_ACCOUNT_JOIN");
                    intent.putExtra("INIT_ERROR", true);
                    sendBroadcast(intent);

                    // Teardown runs in this order: in-memory sessions reset, stored started flag
                    // cleared, status set to INIT_PLANS_LOAD_FAILED, then initError() wipes four
                    // preference stores. retryActivation() checks for this status to restore the
                    // joined account before trying again.
                    planHelper.resetSession();
                    accountHelper.resetSession();
                    CatalogUtils.setStarted(getBaseContext(), false);
                    initStatus = InitializationStatus.INIT_PLANS_LOAD_FAILED;
                    initError();
                }
            	        
            } else if (msg.what == REQUEST_INIT_SUBCRIBER) {
            	// initializeInprogress is set before the lines are requested, so retryActivation()
            	// will not start a second chain while this one runs. planHelper receives
            	// initHandler so it can report back on the same handler.
            	initializeInprogress = true;
                initStatus = InitializationStatus.INIT_INITIALIZING_SYSTEM;
                Log.e(TAG, "==============INIT STEP 1");
                planHelper.fetchSubcribers(initHandler);        
                
                // start a timer to make sure all initialization will be completed
        		// initialization MUST be finished in 5 minutes
        		if (timeoutTimer != null) {
        		    // A timer left from an earlier attempt is cancelled so only one can fire.
        		    // flagInitDataOK is reset so the new timer judges this attempt alone.
        		    timeoutTimer.cancel();
        		}
        		flagInitDataOK = false;
        		timeoutTimer = new Timer();
		         	            
		        // The task runs on the Timer's own thread and only reads flagInitDataOK. It posts
		        // -1 instead of tearing down itself, so the teardown runs on the handler's thread.
		        // The delay is 1000 × 60 × 5 = 300,000 ms, which is five minutes.
		        timeoutTimer.schedule(new TimerTask()
		        {
		            @Override
		            public void run()
		            {
		               // INIT_DATA_OK does not cancel the timer. Once it has arrived, this flag is
		               // true and the timer does nothing when it fires.
		               if (!ItsOnService.this.flagInitDataOK) {
		            	   ItsOnService.this.initHandler.sendEmptyMessage(-1);
		               }
		            }
		        }, 1000 * 60 * 5);
                Log.d(TAG, "Init subscriblers complete, starting init catalog");
            } else if (msg.what == REQUEST_INIT_PLAN) {
            	// Step 2 passes initHandler so the catalog helper can report the next step on the
            	// same handler.
            	initStatus = InitializationStatus.INIT_LOADING_PLANS;
            	Log.e(TAG, "==============INIT STEP 2");
                planHelper.updateCatalogFingerprint(initHandler, false);                             
                Log.d(TAG, "Init catalog complete, starting init profile");
            } else if (msg.what == INIT_DATA_OK)
            {                
	            // Step 3 runs in this order: the account is marked initialized, payment-profile
	            // and parental-control fetches start, the flags are set, JOIN OK is broadcast, the
	            // started flag is stored, and the status becomes INIT_INITIALIZATION_COMPLETE.
	            initializeInprogress = false;
                Log.e(TAG, "==============INIT STEP 3");
                accountHelper.initSuccess();
                                    
                //get cache payment methods
                paymentHelper.fetchPaymentProfile();                         
                Log.d(TAG, "Getting fetching parental control");
                // The parental-control fetch uses whatever lines planHelper holds at this point,
                // the ones requested in step 1.
                manageDeviceHelper.fetchAccountParentalControl(planHelper.getSubscribers());
                flagInitDataOK = true;
            	isCoreStart = true;
                isStartUpCompleted = true;
                    
                Intent intent = new Intent("com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT");
                intent.putExtra("INTENT_JOIN_ACCOUNT_RESULT", "JOIN OK");
                sendBroadcast(intent);
                // Storing the started flag lets a later negative message leave the session alone.
                // It also lets initHelpers() restore isStartUpCompleted when the service is
                // created again.
                CatalogUtils.setStarted(getBaseContext(),isStartUpCompleted);
                initStatus = InitializationStatus.INIT_INITIALIZATION_COMPLETE; 
            } 
            // Tells the UI to read getInitializationStatus() again after every step.
            sendBroadcast(new Intent("com.brametor.android.INIT_STATUS"));
		}
	};
		
	private void initHelpers() {
        // accountHelper is the only helper given initHandler at creation; planHelper receives it
        // per call during the init steps.
        accountHelper = AccountHelper.getInstance(this, initHandler);
        planHelper = new PlanHelper(this);
        paymentHelper = ParentalPaymentHelper.getInstance(this, planHelper);
        manageDeviceHelper = new ManageDeviceHelper(this, planHelper);
        walletHelper = new WalletHelper(this);
        walletHelper.setPlanHelper(planHelper);
                
        // isStartUpCompleted starts from the stored flag, so a service recreated after a finished
        // start reports complete before any init message runs.
        isStartUpCompleted = CatalogUtils.isStarted(this);
    }

	// Calls the broadcastUIError() message with a null message and a null stage.
	private void broadcastUIError(ParcelableError.Type code) {
        broadcastUIError(code, null, null);
    }

	// Broadcasts a user interface error.
	final void broadcastUIError(ParcelableError.Type code, String message, String stage) {
	    // The error travels as a ParcelableError in the UI_ERROR_PARCELABLE extra of a UI_ERROR
	    // broadcast. The one-argument form used for permission refusals leaves message and stage
	    // null.
	    ParcelableError error = new ParcelableError(code, message, stage);        
            
        Intent intent = new Intent("com.brametor.android.UI_ERROR");
        intent.putExtra("UI_ERROR_PARCELABLE", error);            
        sendBroadcast(intent);
	}

	// Gives a toast.
	private void showToast(final String message) {
        // A Toast needs a looper thread, so posting to the main looper lets this method be called
        // from binder or timer threads.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ItsOnService.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

	private static final long ONE_MIN = 1000 * 60;
    
	// Clears the stored account, default, hint and OAuth preferences.
    final void initError() {
        
    	SharedPreferences settings = getSharedPreferences("ACCOUNT_INFO", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        // Clearing the default preferences removes every key in that store, not only account data,
        // and each commit() writes before the next store is cleared.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        editor.clear();
        editor.commit();
        
        settings = getSharedPreferences("HINT", MODE_PRIVATE);
        editor = settings.edit();
        editor.clear();
        editor.commit();

        settings = getSharedPreferences("OAUTH_ITSON",MODE_PRIVATE);
        editor = settings.edit();
        editor.clear();
        editor.commit();
    
    }

    // The stub is the implementor of the api interface.
    public static class ItsOnServiceStub extends IItsOnService.Stub
    {
        /**
         * Every stub method reaches the helpers and session flags through this reference.
         */
        final ItsOnService service;

        public ItsOnServiceStub(ItsOnService service) {
            this.service = service;
        }
        
    	// retrieves the currency code
    	@Override
    	public String getCurrencyCode() {
    		// Calls from other processes run on Binder threads, so these methods can run alongside
    		// initHandler's work on the main thread.
    		Log.e(ItsOnService.TAG, "getCurrencyCode()");
    		
    		return service.accountHelper.getCurrencyCode();
    	}
    	
    	// retrieve an icon
    	@Override
        public byte[] getImage(String iconURL)
    	{
    		Log.e(ItsOnService.TAG, "getImage()");

    		return IconHelper.getInstance(service).getIcon(iconURL);
    	}

    	// retrieve audio associated with an item
    	@Override
    	public byte[] getAudible(String audibleURL) {
    		Log.e(ItsOnService.TAG, "getAudible()");
    		
    		// Audio content is fetched by its hash, like icons; the caller runs off the main thread.
    		try {
    		    // The URL argument is appended to ConfigAPI.AUDIBLE_PATH. Any exception from the
    		    // fetch becomes a null result, so callers must treat null as not available.
    		    return IconHelper.fetch(ConfigAPI.AUDIBLE_PATH + audibleURL);
    		} catch (Exception e) {
    		    return null;
    		}
    	}
    	
    	// application overall history request.
    	@Override
    	public void requestServicePlanHistory(String accountId, int page, int numberPerPage, boolean disablePastUsage) {
    		Log.e(ItsOnService.TAG, "requestServicePlanHistory()");
    		
    		// The request is refused only when both hold: the line cannot manage and past usage is
    		// disabled. In every other case the helper runs. Calling isCanManage() also refreshes
    		// the stored permission flag.
    		if (!isCanManage() && disablePastUsage) {
    			// not available request for ParentalControl
    			service.broadcastUIError(ParcelableError.Type.NOT_SIGNED_IN);
            }
    		else {
    	        service.planHelper.requestServicePlanHistory(accountId, page, numberPerPage, disablePastUsage);
    		}
    	}

    	// Not supported; no cached plan history is kept
    	@Override
    	public ParcelableCachedPlanHistory getCachedPlanHistory(String deviceId, int page) {
    		Log.e(ItsOnService.TAG, "getCachedPlanHistory()");
    		
    		
    		return null;
    	}

    	// Not supported
    	@Override
    	public void clearCachedPlanHistory(String deviceId) {
    		Log.e(ItsOnService.TAG, "clearCachedPlanHistory()");
    		
    		
    	}

    	// plan information record
    	@Override
    	public List<ParcelablePlanInformationRecord> getPlanInformationRecords() {
    		Log.e(ItsOnService.TAG, "getPlanInformationRecords() OK");

    		return service.planHelper.getPlanInformationRecords();
    	}

    	// plan information record for type
    	@Override
    	public List<ParcelablePlanInformationRecord> getPlanInformationRecordsForType(String type) {
    		Log.e(ItsOnService.TAG, "getPlanInformationRecordsForType() :: " + type);

    		return service.planHelper.getPlanInformationRecordsForType(type);
    	}
    	
    	// account plan information records
    	@Override
    	public List<ParcelablePlanInformationRecord> getAccountPlanInformationRecords() {
    		Log.e(ItsOnService.TAG, "getAccountPlanInformationRecords() OK");

    		return service.planHelper.getAccountPlanInformationRecords();
    	}

    	// Sends the lines handed to log() to the server
    	@Override
    	public void sendLogsToServer() {
    		Log.e(ItsOnService.TAG, "sendLogsToServer()");
    		
    		// The list itself is passed, not a copy, so lines logged while the helper works end up
    		// in the same list.
    		service.accountHelper.sendLogsToServer(service.logLines);
    	}

    	// Lets the service raise notifications again
    	@Override
    	public void enableNotifications() {
    		Log.e(ItsOnService.TAG, "enableNotifications()");
    		// raiseNotification() and addNotificationHistory() read this switch, so disabling it
    		// stops both new notifications and new history entries. The existing history stays.
    		service.notificationSettings().edit().putBoolean(NOTIFICATIONS_ENABLED, true).commit();
    	}

    	// Keeps the service from raising notifications
    	@Override
    	public void disableNotifications() {
    		Log.e(ItsOnService.TAG, "disableNotifications()");
    		service.notificationSettings().edit().putBoolean(NOTIFICATIONS_ENABLED, false).commit();
    	}

    	// Loads the catalog plans
    	@Override
    	public void fetchPlans() {
    		Log.e(ItsOnService.TAG, "fetchPlans()");
    		
    		// Loads the catalog (from the cache while it is fresh) and broadcasts CATALOG.
    		service.planHelper.initCatalog(null, true);
    	}

    	// retrieves the catalog tabs
    	@Override
    	public List<ParcelablePlanCatalogTab> getCatalogTabs() {
    	    Log.e(ItsOnService.TAG, "getCatalogTabs() : OK");
    	    
    	    return service.planHelper.getCatalogTabs();
    	}
    	
    	// retrieve the catalog offers down near the lowest level of hierarchy.
    	@Override
    	public List<ParcelableOffer> getCatalogOfferSublist(long offerID) {
    		Log.e(ItsOnService.TAG, "getCatalogOfferSublist() : OK " + offerID);
    		return service.planHelper.getCatalogOfferSubList(offerID);
    	}

    	// Gets a complete list of catalog offers.
    	@Override
    	public List<ParcelableOffer> getCatalogAllOffers() {
    		Log.e(ItsOnService.TAG, "getCatalogAllOffers()");
    		
    		return service.planHelper.getCatalogAllOffers();
    	}

    	// Gets a list of featured catalog offers.
    	@Override
    	public List<ParcelableOffer> getCatalogFeaturedOffers() {
    	    Log.e(ItsOnService.TAG, "getCatalogFeaturedOffers() OK ");
    		return service.planHelper.getCatalogFeaturedOffers();
    	}

    	// Gets the ParcelableOffer entry matching a designated sku string.
    	@Override
    	public ParcelableOffer getCatalogOfferForSku(String sku) {
    		Log.e(ItsOnService.TAG, "getCatalogOfferForSku() :: " + sku);
    		return service.planHelper.getCatalogOfferForSku(sku);
    	}

    	// Successor plans of plans the catalog no longer offers
    	@Override
    	public List<ParcelableUpsellPlan> getCatalogUpsells() {
    		Log.e(ItsOnService.TAG, "getCatalogUpsells()");
    		
    		return service.planHelper.getUpsells();
    	}
    	
    	@Override
    	public List<ParcelableBasePlanPackage> getBasePackges()
    	{
    		Log.e(ItsOnService.TAG, "getBasePackges() : OK");
    		return service.planHelper.getBasePackges();
    	}
    	
    	@Override
    	public List<ParcelableOffer> getBaseOffers(String iccid)
    	{
    		Log.e(ItsOnService.TAG, "getBaseOffers() : OK");
    		return service.planHelper.getBaseOffers(iccid);
    	}

    	@Override
    	public void updateCatalog() {
    		Log.e(ItsOnService.TAG, "updateCatalog() OK");
    		// Passing initHandler lets the catalog update report through the same init messages.
    		service.planHelper.updateCatelog(service.initHandler);
    	}
    	
    	@Override
    	public ParcelableBasePlanPackage getCurrentBasePackage()
    	{
    		Log.e(ItsOnService.TAG, "getCurrentBasePackage()");
    		return service.planHelper.getCurrentBasePackage();
    	}

    	// change base plans
    	@Override
    	public void changeBasePlans(ParcelableOffer baseOffer, List<ParcelablePlanAllowance> baseAllocations,
    			                    ParcelableOffer messageOffer, List<ParcelablePlanAllowance> messageAllocations,
    			                    ParcelableOffer dataOffer, List<ParcelablePlanAllowance> dataAllocations,
    			                    String iccid, ParcelablePurchaseCookie cookie)
    	{
    		Log.e(ItsOnService.TAG, "changeBasePlans()");
    		service.planHelper.changeBasePlans(baseOffer, baseAllocations,
    										   messageOffer, messageAllocations,
    										   dataOffer, dataAllocations, iccid, cookie);
    	}

    	// change a recurring add on
    	@Override
    	public void changeRecurringAddon(long offerID, String destinationSubscriberid, String password, String lco) {
    		Log.e(ItsOnService.TAG, "changeRecurringAddon() : OK");
    		
    	    // Purchases and add-on changes are refused with
    	    // NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE when the line lacks manage rights. Before
    	    // the line is known, isCanManage() returns the stored flag, which starts true.
    	    if (!isCanManage()) {
    	        service.broadcastUIError(ParcelableError.Type.NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE);	    	
    	    }
    	    else {
                // The helper receives the password before the destination subscriber id, the
                // reverse of this method's parameter order.
                service.planHelper.changeRecurringAddon(offerID, password, destinationSubscriberid, lco);
    	    }
    	}

    	// purchase an offer
    	@Override
    	public void purchaseOffer(ParcelableOffer offer, String destinationAccount,
    			ParcelablePurchaseCookie cookie,
    			List<ParcelablePlanAllowance> plans) {
    		Log.e(ItsOnService.TAG, "purchaseOffer() OK");
    		
            if (!isCanManage()) {
                service.broadcastUIError(ParcelableError.Type.NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE);        
            }
            else {
               service.planHelper.purchaseOffer(offer, destinationAccount, cookie, plans);
            }
    		
    	}

    	// Rebuilds the base plan packages
    	@Override
    	public void fetchBaseSubscriptionSet() {
    		Log.e(ItsOnService.TAG, "fetchBaseSubscriptionSet()");
    		// The base packages are rebuilt with the catalog, which broadcasts BASE_SUBSCRIPTION_SET.
    		service.planHelper.initCatalog(null, true);
    	}

    	// Whether the user has accepted the EULA on this device
    	@Override
    	public boolean isEulaAccepted() {
    		Log.e(ItsOnService.TAG, "isEulaAccepted()");
    		
    		// The default is false, so the EULA counts as unaccepted until acceptEula() writes the
    		// key. resetNotificationSettings() does not remove this key.
    		return service.notificationSettings().getBoolean(EULA_ACCEPTED, false);
    	}

    	@Override
    	public void reallocateSubscriberAllowances(String accountID, List<ParcelableSubscriberAllowance> allocations)
    	{
    		Log.e(ItsOnService.TAG, "reallocateSubscriberAllowances() : OK");
    		service.planHelper.reallocateSubscriberAllowances(accountID, allocations);
    	}
    	
    	// Records the EULA acceptance
    	@Override
    	public void acceptEula() {
    		Log.e(ItsOnService.TAG, "acceptEula()");
    		
    		service.notificationSettings().edit().putBoolean(EULA_ACCEPTED, true).commit();
    	}
    	
    	// Resets the session state.
    	@Override
    	public void restartService() {
    		Log.e(ItsOnService.TAG, "restartService()");
    		
            ItsOnService service = this.service;
    		// With a stored token, the plan session is reset and REQUEST_INIT_SUBCRIBER runs all
    		// three steps again under a new timeout. Without a token, the account session is reset
    		// as well and nothing restarts. Either way initStatus keeps its last value until a
    		// handler message changes it.
    		service.isStartUpCompleted = false;
            // The payment-method list is static, so clearing it here makes getPaymentMethods()
            // return null for every caller until the list is set again.
            ParentalPaymentHelper.paymentMethods = null;
            service.planHelper.resetSession();
            // A signed-in account stays signed in and its data is loaded again (a new account
            // after its first order); without one the sign-in state is cleared.
            boolean signedIn = AccountHelper.getAccountToken() != null;
            if (!signedIn) {
                service.accountHelper.resetSession();
            }

            CatalogUtils.setStarted(service.getBaseContext(),service.isStartUpCompleted);
            if (signedIn) {
                service.initHandler.sendEmptyMessage(REQUEST_INIT_SUBCRIBER);
            }
    	}

    	// Not supported
    	@Override
    	public List<ParcelableShortcut> getFreeApps() {
    		Log.e(ItsOnService.TAG, "getFreeApps()");
    		
    		
    		return null;
    	}

    	// Not supported
    	@Override
    	public List<ParcelableShortcut> getPaidApps() {
    		Log.e(ItsOnService.TAG, "getPaidApps()");
    		
    		
    		return null;
    	}

    	// Not supported
    	@Override
    	public List<ParcelableShortcut> getFreeUrls() {
    		Log.e(ItsOnService.TAG, "getFreeUrls()");
    		
    		
    		return null;
    	}

    	// Not supported
    	@Override
    	public List<ParcelableShortcut> getPaidUrls() {
    		Log.e(ItsOnService.TAG, "getPaidUrls()");
    		
    		
    		return null;
    	}

    	// Not supported
    	@Override
    	public List<ParcelableShortcut> getUniqueShortcuts() {
    		Log.e(ItsOnService.TAG, "getUniqueShortcuts()");
    		
    		
    		return null;
    	}

    	// Opens what a LAUNCH button names: its URL, or the app whose package it gives
    	@Override
    	public void performLaunch(ParcelableNotificationButton button) {
    		Log.e(ItsOnService.TAG, "performLaunch()");
    		
    		// A null button or an empty URL does nothing.
    		String url = button == null ? null : button.getLaunchUrl();
    		if (url == null || url.length() == 0) {
    		    return;
    		}
    		// A value with a scheme is opened with ACTION_VIEW. A value without one, such as a
    		// dotted package name, is looked up as a package and gives null when that package has
    		// no launch activity, so nothing starts.
    		Intent launch = Uri.parse(url).getScheme() != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
    		        : service.getPackageManager().getLaunchIntentForPackage(url);
    		if (launch != null) {
    		    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context,
    		    // which has no task of its own.
    		    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		    try {
    		        // Only ActivityNotFoundException is caught; it is logged and the call returns
    		        // normally.
    		        service.startActivity(launch);
    		    } catch (ActivityNotFoundException e) {
    		        Log.e(ItsOnService.TAG, "nothing handles " + url);
    		    }
    		}
    	}

    	// Keeps a notification the user answered away for the interval chosen; for ever on "always"
    	// (-1) or "don't show again". A notification never displayed is not suppressed.
    	@Override
    	public void sendNotificationResult(ParcelableNotificationResult result) {
    		Log.e(ItsOnService.TAG, "sendNotificationResult()");
    		
    		long until;
    		// A result that was not displayed stores nothing. Don't-show-again or a negative
    		// interval stores Long.MAX_VALUE. A positive interval stores now plus interval × 1000,
    		// so 600 seconds gives now + 600,000 ms. An interval of 0 stores nothing.
    		if (!result.isDisplayed()) {
    		    return;
    		} else if (result.isDontShowAgain() || result.getSuppressIntervalSec() < 0) {
    		    until = Long.MAX_VALUE;
    		} else if (result.getSuppressIntervalSec() > 0) {
    		    until = System.currentTimeMillis() + result.getSuppressIntervalSec() * 1000;
    		} else {
    		    return;
    		}
    		// The key is SUPPRESSED_UNTIL plus the result's notification UUID. raiseNotification()
    		// reads keys of this form and compares them with the current time.
    		service.notificationSettings().edit().putLong(SUPPRESSED_UNTIL + result.getNotificationUuid(), until).commit();
    	}

    	// Whether notifications may show in the status bar (default yes)
    	@Override
    	public boolean isShowBackgroundNotifications() {
    		Log.e(ItsOnService.TAG, "isShowBackgroundNotifications()");
    		
    		return service.notificationSettings().getBoolean(SHOW_BACKGROUND, true);
    	}

    	// Sets whether notifications may show in the status bar
    	@Override
    	public void setShowBackgroundNotifications(boolean bool) {
    		Log.e(ItsOnService.TAG, "setShowBackgroundNotifications()");
    		
    		service.notificationSettings().edit().putBoolean(SHOW_BACKGROUND, bool).commit();
    	}

    	@Override
    	public void resetNotificationSettings() {
    		Log.e(ItsOnService.TAG, "resetNotificationSettings()");
    		
    		// Back to the defaults, suppressed notifications included; the history itself is kept.
    		SharedPreferences.Editor edit = service.notificationSettings().edit().remove(SHOW_BACKGROUND).remove(HISTORY_SPAN).remove(NOTIFICATIONS_ENABLED);
    		// getAll() lists the keys stored at this moment. Removals go to the editor, not to the
    		// map being iterated, and all take effect together at commit().
    		for (String key : service.notificationSettings().getAll().keySet()) {
    		    if (key.startsWith(SUPPRESSED_UNTIL)) {
    		        edit.remove(key);
    		    }
    		}
    		edit.commit();
    	}

    	// Refetches the account data
    	@Override
    	public void refreshDevice() {
    		Log.e(ItsOnService.TAG, "refreshDevice()");
    		
    		// Drops the session caches and runs the init chain again for the stored account.
    		if (AccountHelper.getAccountToken() != null) {
    		    // Without a stored token nothing happens. With one, the plan session is dropped,
    		    // the account session is kept, and step 1 starts with a new timeout.
    		    service.planHelper.resetSession();
    		    service.initHandler.sendEmptyMessage(REQUEST_INIT_SUBCRIBER);
    		}
    	}

    	// determine the current state of initialization of the service
    	@Override
    	public String getInitializationStatus() {
    		Log.e(ItsOnService.TAG, "getInitializationStatus() :: " + service.initStatus.name());
    		
    		
    		// Callers get the enum name and compare it as a string against InitializationStatus
    		// names.
    		return service.initStatus.name();
    	}
    	
    	@Override
    	public boolean isStatusFailure()
    	{
    		Log.e(ItsOnService.TAG, "isStatusFailure()");
    		
    		
    		// Failures are reported through getInitializationStatus() as INIT_PLANS_LOAD_FAILED,
    		// never through this method.
    		return false;
    	}
    	
    	// determine if adequate initialization has completed
    	@Override
    	public boolean isStatusComplete()
    	{
    		Log.e(ItsOnService.TAG, "isStatusComplete() :: " + isSignedIn());
    		
    		
    		// isStartUpCompleted is true from INIT_DATA_OK, or from the stored flag at creation,
    		// until a restart or credential change clears it.
    		return service.isStartUpCompleted;
    	}

    	// Not supported
    	@Override
    	public void setSystemDate(long date) {
    		Log.e(ItsOnService.TAG, "setSystemDate()");
    		
    		
    	}

    	// The kept notification history within its span
    	@Override
    	public List getNotificationHistoryList() {
    		Log.e(ItsOnService.TAG, "getNotificationHistoryList()");
    		
    		// Each read trims the history to the span in effect at that moment.
    		return service.getNotificationHistory();
    	}

    	// Clears the notification history
    	@Override
    	public void clearNotificationHistoryList() {
    		Log.e(ItsOnService.TAG, "clearNotificationHistoryList()");
    		
    		// With the key removed, the next read gets the default empty array. The broadcast lets
    		// the history screen refresh.
    		service.notificationSettings().edit().remove(HISTORY).commit();
    		service.sendBroadcast(new Intent("com.brametor.android.NOTIF_HISTORY"));
    	}

    	// Days of notification history kept
    	@Override
    	public long getNotificationHistorySpan() {
    		Log.e(ItsOnService.TAG, "getNotificationHistorySpan()");
    		
    		return service.notificationSettings().getLong(HISTORY_SPAN, DEFAULT_HISTORY_SPAN_DAYS);
    	}

    	// Sets the days of notification history kept
    	@Override
    	public void setNotificationHistorySpan(long days) {
    		Log.e(ItsOnService.TAG, "setNotificationHistorySpan()");
    		
    		// A new span applies on the next read. With a shorter span, items outside it vanish
    		// from reads at once and from the store on the next add. A longer span brings back
    		// items still stored.
    		service.notificationSettings().edit().putLong(HISTORY_SPAN, days).commit();
    		service.sendBroadcast(new Intent("com.brametor.android.NOTIF_HISTORY"));
    	}
    	
    	// The identity of the signed-in line, null until the lines are loaded
    	@Override
    	public String getSubscriberId() {
    		Log.e(ItsOnService.TAG, "getSubscriberId() :: ");
    		
    		ParcelableSubscriber self = service.getSelfSubscriber();
    		return self == null ? null : self.getIdentity();
    	}

    	@Override
    	public Map getNetworkInfoMap() {
    		Log.e(ItsOnService.TAG, "getNetworkInfoMap()");
    		
    		// type, subtype, state and roaming come from the active network and are absent when
    		// there is none. operator is added whenever the telephony service exists. The map is
    		// never null, only empty when neither source exists.
    		Map<String, String> info = new HashMap<String, String>();
    		ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
    		if (network != null) {
    		    info.put("type", network.getTypeName());
    		    info.put("subtype", network.getSubtypeName());
    		    info.put("state", String.valueOf(network.getState()));
    		    info.put("roaming", String.valueOf(network.isRoaming()));
    		}
    		TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
    		if (telephony != null) {
    		    info.put("operator", telephony.getNetworkOperatorName());
    		}
    		return info;
    	}

    	// retrieves the version
    	@Override
    	public String getVersion() {
    		// Just return client version
    		return ConfigHelper.getBuildNumber(service);
    	}
    	
        // When the user enters a password, the application must invoke this method.
    	// Provides the result of the user entry of the password and an indication
    	// whether the user has indicated that the apk should store the password.
    	@Override
    	public void sendPasswordEntryResult(ParcelableAuthenticationData authData, String password, boolean isStored) {
    	    Log.d("DEBUG", "CALL: sendPasswordEntryResult");
    	    service.accountHelper.sendPasswordEntryResult(authData, password, isStored);
    	}
    	
    	// retrieves whether core has been started
    	@Override
    	public boolean isCoreStarted() {
    		Log.e(ItsOnService.TAG, "isCoreStarted() :: " + service.isCoreStart);

    		return service.isCoreStart;
    	}

    	// requests the authentication
    	@Override
    	public long requestAuthentication(String login) {
    		Log.e(ItsOnService.TAG, "requestAuthentication()" + login);

    		return service.accountHelper.requestAuthentication(login);
    	}

    	// determines if the user is signed in
    	@Override
    	public boolean isSignedIn() {		
    		Log.e(ItsOnService.TAG, "isSignedIn() : " + service.accountHelper.isSignedIn());		
    		return service.accountHelper.isSignedIn();
    	}

    	// signs out the current user
    	@Override
    	public void signOut() {
    		Log.e(ItsOnService.TAG, "signOut()");
    		service.accountHelper.signOut();
    	}

    	// retrieves the in process transactions
    	@Override
    	public Map getInProcessTransactions() {
    		Log.e(ItsOnService.TAG, "getInProcessTransactions()");
    		
    		// A new HashMap is built from the helper's map, so changes the caller makes to the
    		// returned map do not reach planHelper.
    		return new HashMap<String, ParcelablePurchaseTransactionStatus>(service.planHelper.getInProcessPurchases());
    	}

    	// retrieves the in process purchase transactions
    	@Override
    	public List<ParcelablePurchaseTransactionStatus> getInProcessPurchaseTransactions() {
    		Log.e(ItsOnService.TAG, "getInProcessPurchaseTransactions()");
    		
    		// Returns the same purchases as a list of the map's values, in the map's iteration
    		// order.
    		return new ArrayList<ParcelablePurchaseTransactionStatus>(service.planHelper.getInProcessPurchases().values());
    	}

    	// Gets a list of the promotional banners
    	@Override
    	public List<ParcelablePromotionalBanner> getPromotionalBanners() {
    		Log.e(ItsOnService.TAG, "getPromotionalBanners() : OK");
    		return service.planHelper.getPromotionalBanners();	
    	}

    	// gets the account information
    	@Override
    	public ParcelableAccountInformation getAccountInformation() {
    		Log.e(ItsOnService.TAG, "getAccountInformation()");
    		
    		return service.accountHelper.getAccountInfomation();    
    	}

    	// Creates a new account
    	@Override
    	public void createAccount(ParcelableAccountInformation accountInfo, ParcelableSecurityQuestionAnswers answers) {
    		Log.e(ItsOnService.TAG, "createAccount()");
    		
    		service.accountHelper.createAccount(accountInfo, answers);
    	}

    	// updates the account
    	@Override
    	public void updateAccount(ParcelableAccountInformation accountInfo, String password, ParcelableAddress address) {
    		
    		service.accountHelper.updateAccount(accountInfo, password, address);
    	    Log.e(ItsOnService.TAG, "updateAccount()");		
    	}

    	// fetch account
    	@Override
    	public void fetchAccount() {
    	    service.accountHelper.fetchAccountDetailTask();
        }

    	// joins the account
    	@Override
    	public void joinAccount(String authCode, String nickName,String host) {
    		Log.e(ItsOnService.TAG, "joinAccount()");
    		
    		// initStatus becomes INIT_JOINING before the request, so getInitializationStatus()
    		// reflects the join at once. The previous account's app-list map is emptied before the
    		// new account joins.
    		service.initStatus = InitializationStatus.INIT_JOINING;
    		
    		// Clear last data of previous account
    		service.manageDeviceHelper.getAccountAppListMap().clear();
    	    service.accountHelper.joinAccount(authCode, nickName, host);
    	}

    	// checks if account exists
    	@Override
    	public void checkIfAccountExists(String host) {
    	    Log.e(ItsOnService.TAG, "checkIfAccountExists()");
    	    service.accountHelper.checkIfAccountExists(host);
    	}
    	
    	// Orders plans for the account
    	@Override
    	public void createOrder(ParcelableOrder order, String orderUniqueIdentifier) {
    		Log.e(ItsOnService.TAG, "createOrder()");
    		
    		service.accountHelper.createOrder(order, orderUniqueIdentifier);
    	}

    	// calculates the tax for the order items
    	@Override
    	public void calculateTax(List<ParcelableOrderItem> item) {
    	    // When accountHelper is not set, the call is logged and dropped instead of failing.
    	    if(service.accountHelper != null){
    	        Log.d(ItsOnService.TAG, "calculateTax()");
    	        service.accountHelper.calculateTax(item);
    	    } else {
    	        Log.e(ItsOnService.TAG, "calculateTax - accountHelper is not ready");
    	    }
    	}

    	@Override
    	public void fetchSecurityQuestions() {
    		Log.e(ItsOnService.TAG, "fetchSecurityQuestions()");
    		
    		service.accountHelper.fetchSecurityQuestions();
    	}

    	@Override
    	public List<ParcelableSecurityQuestion> getSecurityQuestionsCache() {
    		Log.e(ItsOnService.TAG, "getSecurityQuestionsCache()");
    		
    		return service.accountHelper.getSecurityQuestionsCache();
    	}
    	
    	@Override
    	public void updateSubscriberNickname(String accountID,String nickName)
    	{
    		service.manageDeviceHelper.updateSubscriberNickname(accountID, nickName);
    		Log.e(ItsOnService.TAG, "updateSubscriberNickname()");
    	}

    	@Override
    	public void verifyAccountAddress(ParcelableAccountInformation info) {
    		Log.e(ItsOnService.TAG, "verifyAccountAddress()");
    		
    		service.accountHelper.verifyAccountAddress(info);
    	}

    	@Override
    	public void fetchAccountActivationFee() {
    		Log.e(ItsOnService.TAG, "fetchAccountActivationFee()");
    		
    		service.accountHelper.fetchAccountActivationFee();
    	}

    	@Override
    	public ParcelableAccountActivationFee getAccountActivationFeeCache() {
    		Log.e(ItsOnService.TAG, "getAccountActivationFeeCache()");
    		
    		return service.accountHelper.getAccountActivationFeeCache();
    	}

    	@Override
    	public void fetchAccountLineFee() {
    		
    		service.walletHelper.fetchAccountLineFee();
    	}

    	@Override
    	public ParcelableAccountLineFee getAccountLineFeeCache() {
    		Log.e(ItsOnService.TAG, "getAccountLineFeeCache()");	
    		
    		// A null fee is replaced with BigDecimal.ZERO on the returned object itself.
    		ParcelableAccountLineFee accountFee = service.walletHelper.getAccountLineFeeCache();	
    		
    		//protect return value is null
    		if ( accountFee.getFee() == null)
    		{
    			accountFee.setFee(BigDecimal.ZERO);
    		}
    		return accountFee;
    	}

    	/*Devices methods*/
    	
    	@Override
    	public List<ParcelableSubscriber> getSubscribers() {
    		Log.e(ItsOnService.TAG, "getSubscribers() :: OK");
    		// This device's line is marked as self.
    		ParcelableSubscriber self = service.getSelfSubscriber();
    		if (self != null) {
    		    self.setSelf(true);
    		}
    		return service.planHelper.getSubscribers();
    	}

    	@Override
    	public void fetchSubscribers() {
    		Log.e(ItsOnService.TAG, "fetchSubscribers() :: OK");
    		// No handler is passed, so this fetch does not feed the init chain.
    		service.planHelper.fetchSubcribers(null);
    	}

    	@Override
    	public void removeSubscriber(String accountId) {
    		Log.e(ItsOnService.TAG, "removeSubscriber() :: OK");
    		// A refusal is reported only as a UI_ERROR broadcast with NO_MANAGE_PERMISSIONS; the
    		// method itself returns normally. reallocateSubscription() and reassignSubscription()
    		// use the same gate.
    		if(!isCanManage()){
        		service.broadcastUIError(ParcelableError.Type.NO_MANAGE_PERMISSIONS);
        	}else{
        		service.accountHelper.removeSubscriber(accountId);
        	}
    	}
    	
    	@Override
    	public void updateSubscriberRole(ParcelableSubscriber Subscriber) {
    		Log.e(ItsOnService.TAG, "updateSubscriberRole() OK");	
    		if(!isCanManage()){
        		service.broadcastUIError(ParcelableError.Type.NO_MANAGE_PERMISSIONS);
        	}else{
        		service.accountHelper.updateSubscriberRole(Subscriber);	
        	}
    	}

    	@Override
    	public void updateSubscriberRoleSelf(int role) {
    		Log.e(ItsOnService.TAG, "updateSubscriberRoleSelf()");
    		
    		// commonReceiver calls this with the role from UPDATE_SELF_PERMISSION. Nothing happens
    		// until the line is known, and unlike updateSubscriberRole() no manage check is made.
    		ParcelableSubscriber self = service.getSelfSubscriber();
    		if (self != null) {
    		    self.setRole(role);
    		    service.accountHelper.updateSubscriberRole(self);
    		}
    	}

    	@Override
    	public String getSubscriberNickname(String fuid) {
    		Log.e(ItsOnService.TAG, "getSubscriberNickname()");
    		
    		// Compares the identity with each loaded line and returns the first match's nickname,
    		// or null when none matches.
    		for (ParcelableSubscriber subscriber : service.planHelper.getSubscribers()) {
    		    if (subscriber.getIdentity().equals(fuid)) {
    		        return subscriber.getNickName();
    		    }
    		}
    		return null;
    	}
    	
    	
    	/*End devices methods*/
    	
    	
    	/* Parental Control API*/
    	
    	@Override
    	public boolean isCanManage(){
    		Log.e(ItsOnService.TAG, "isCanManage() :: " + service.isCanManage);
    		
    		// The signed-in line may manage when it holds MANAGE_SUBSCRIBERS; until the line is known
    		// the flag holds.
    		ParcelableSubscriber self = service.getSelfSubscriber();
    		if (self != null) {
    		    // Roles are compared as numbers, so any role at or above SUBSCRIBER_ROLE_MANAGE
    		    // counts as manage. The result is stored in service.isCanManage and returned again
    		    // while the line is unknown.
    		    service.isCanManage = self.getRole() >= ParcelableSubscriber.SUBSCRIBER_ROLE_MANAGE;
    		}
    		return service.isCanManage;
    	}
    	
    	// Whether the current subscriber has been removed.
    	@Override
    	public boolean isRemoved(){
    		Log.e(ItsOnService.TAG, "isRemoved()");
    		

    		return false;
    	}
    	
    	@Override
    	public void topUpNow(String currency,ParcelablePaymentMethod method){
    		Log.e(ItsOnService.TAG, "topUpNow()");
    		service.walletHelper.topUpNow(method);
    	}
    	
    	@Override
    	public void updateTopUpConfig(ParcelableTopUpConfiguration config){
    		Log.e(ItsOnService.TAG, "updateTopUpConfig()");
    		service.walletHelper.updateTopUpConfig(config);
    	}
    	
    	@Override
    	public void removeTopUpConfig(){
    		Log.e(ItsOnService.TAG, "removeTopUpConfig()");
    		service.walletHelper.removeTopUpConfig();
    	}
    	
    	@Override
    	public ParcelableTopUpConfiguration fetchTopUpConfig(){
    		Log.e(ItsOnService.TAG, "fetchTopUpConfig()");
    		
    		return service.walletHelper.fetchTopUpConfig();
    	}

    	@Override
    	public ParcelableAccountBalance fetchAccountBalance(){
    		Log.e(ItsOnService.TAG, "fetchAccountBalance()");
    		
    		return service.walletHelper.getAccountBalance();
    	}

    	@Override
    	public void updateAccountBalance(){
    		Log.e(ItsOnService.TAG, "updateAccountBalance()");
    		service.walletHelper.updateAccountBalance();
    	}
    	
    	@Override
    	public void addPaymentMethod(ParcelablePaymentMethod paymentMthd){
    		service.paymentHelper.addPaymentMethod(paymentMthd);
    		Log.e(ItsOnService.TAG, "addPaymentMethod()");

    	}
    	
    	@Override
    	public void updatePaymentMethod(ParcelablePaymentMethod paymentMthd){
    		service.paymentHelper.updatePaymentMethod(paymentMthd);
    		Log.e(ItsOnService.TAG, "updatePaymentMethod()");

    	}
    	
    	@Override
    	public void removePaymentMethod(String methodId,String paymentId){
    		service.paymentHelper.removePaymentMethod(methodId, paymentId);
    		Log.e(ItsOnService.TAG, "removePaymentMethod()");

    	}
    	
    	@Override
    	public List<ParcelablePaymentMethod> getPaymentMethods(){
    		Log.e(ItsOnService.TAG, "getPaymentMethods()");

    		// Reads the static list on ParentalPaymentHelper, which is null after restartService()
    		// clears it until something sets it again.
    		return ParentalPaymentHelper.paymentMethods;
    	}
    	
    	@Override
    	public Map getAddresses(){
    		Log.e(ItsOnService.TAG, "getAddresses()");
    		
    		return service.accountHelper.getAddresses();
    	}
    	
    	@Override
    	public void fetchPaymentMethods(){		
    		ParentalPaymentHelper.getInstance().fetchPaymentProfile();   
    		Log.e(ItsOnService.TAG, "fetchPaymentMethods()");
    	}

    	@Override
    	public void  setPrimaryPaymentMethod(String requestId){
    		service.paymentHelper.setPrimaryPaymentMethod(requestId);
    		Log.e(ItsOnService.TAG, "setPrimaryPaymentMethod()");

    	}

    	@Override
    	public boolean isPaymentMethodAvailable(){
    		Log.e(ItsOnService.TAG, "isPaymentMethodAvailable()");

    		// Returns false for both a null list and an empty one.
    		return service.paymentHelper.paymentMethods != null && !service.paymentHelper.paymentMethods.isEmpty();
    	}
    	
    	@Override
    	public boolean isPaymentMethodCRUDInProcess(){
    		Log.e(ItsOnService.TAG, "isPaymentMethodCRUDInProcess()");
    		
    		return service.paymentHelper.crudInProcess;
    	}
    	
    	@Override
    	public long getBaseVoiceUsageSeconds() {
    		Log.e(ItsOnService.TAG, "getBaseVoiceUsageSeconds() : OK");
    		return service.planHelper.getBaseVoiceUsageSeconds();
    	}
    	
    	@Override
    	public long getBaseTextUsageMessages() {
    		Log.e(ItsOnService.TAG, "getBaseTextUsageMessages() : OK ");
    		
    		return service.planHelper.getBaseTextUsageMessages();
    	}
    	
    	@Override
    	public long getBaseDataUsageBytes() {
    		Log.e(ItsOnService.TAG, "getBaseDataUsageBytes() : OK");
    		
    		return service.planHelper.getBaseDataUsageBytes();
    	}
    	
    	@Override
    	public void fetchAccountUsageSubscriptionBundle(boolean isReset) {
    		Log.e(ItsOnService.TAG, "fetchAccountUsageSubscriptionBundle()");
    		
    		// isReset is passed through with no handler, so the result does not feed initHandler.
    		service.planHelper.fetchAccountUsageSubscriptionBundle(isReset, null);	    
    	}

    	@Override
    	public void reallocateSubscription(long planId,List<ParcelablePlanAllowance> allowances) {
    		Log.e(ItsOnService.TAG, "reallocateSubscription()");
    		
    		if (!isCanManage()) {
                service.broadcastUIError(ParcelableError.Type.NO_MANAGE_PERMISSIONS);	    	
    	    }
    	    else {
    	    	service.planHelper.reallocateSubscription(planId, allowances);
    	    }
    		
    	}
    	@Override
    	public void reassignSubscription(long planSerialNumber,String destinationSubscriber){
    		Log.e(ItsOnService.TAG, "reassignSubscription() : OK");
    		if (!isCanManage()) {
                service.broadcastUIError(ParcelableError.Type.NO_MANAGE_PERMISSIONS);	    	
    	    }
    	    else {
    	    	service.planHelper.reassignSubscription(planSerialNumber, destinationSubscriber);
    	    }
    	}

    	@Override
    	public void fetchTransactionHistory(String subscriberId, int page,int pageSize) {
    		service.paymentHelper.fetchTransactionHistory(subscriberId, page, pageSize);
    		  Log.e(ItsOnService.TAG, "fetchTransactionHistory()");
    	}

    	@Override
    	public void requestActivation(String code) {  
    		Log.e(ItsOnService.TAG, "requestActivation()");
    		
    		
    	}

    	@Override
    	public List<ParcelableShortcut> getCurfewShortcuts() {
    		Log.e(ItsOnService.TAG, "getCurfewShortcuts()");
    		
    		ParcelableSubscriber self = service.getSelfSubscriber();
    		// The curfew status is refreshed for this device's line, or with a null id while the
    		// line is unknown, before the shortcuts are read.
    		service.manageDeviceHelper.refreshCurfewStatus(self == null ? null : self.getIdentity());
    		return service.manageDeviceHelper.getShortcuts();
    	}

    	@Override
    	public void fetchAccountParentalControlAsync() {
    		Log.e(ItsOnService.TAG, "fetchAccountParentalControlAsync()");
    		
    		service.manageDeviceHelper.fetchAccountParentalControl(service.planHelper.getSubscribers());
    	}
    	
    	@Override
    	public void fetchAccountParentalControl() {
    		Log.e(ItsOnService.TAG, "fetchAccountParentalControl()");
    		
    		// Makes the same call as fetchAccountParentalControlAsync(); both pass the lines
    		// currently loaded.
    		service.manageDeviceHelper.fetchAccountParentalControl(service.planHelper.getSubscribers()); 		
    	}
    	
    	@Override
    	public ParcelableCurfewStatus getCurfewStatus() {
    		Log.e(ItsOnService.TAG, "getCurfewStatus()");
    		
    		ParcelableSubscriber self = service.getSelfSubscriber();
    		// The refreshed status is returned directly; it uses a null id while the line is
    		// unknown, as in getCurfewShortcuts().
    		return service.manageDeviceHelper.refreshCurfewStatus(self == null ? null : self.getIdentity());
    	}

    	@Override
    	public List<ParcelableCurfew> getSubscriberCurfews(String subscribername) {
    		Log.e(ItsOnService.TAG, "getSubscriberCurfews() : OK");
    		
    		return service.manageDeviceHelper.getSubscriberCurfews(subscribername); 
    	}

    	@Override
    	public void deleteCurfew(String subscribername, String policyId) {
    		service.manageDeviceHelper.deleteCurfew(subscribername,policyId);
    		
    		Log.e(ItsOnService.TAG, "deleteCurfew()");
    	}

    	@Override
    	public void editCurfew(String subscribername, ParcelableCurfew curfew) {
    		service.manageDeviceHelper.editCurfew(subscribername, curfew);
    		Log.e(ItsOnService.TAG, "editCurfew()");
    	}
    	
    	@Override
    	public ParcelableAppList getApplicationsList(String subscribername) {
    		Log.e(ItsOnService.TAG, "getApplicationsList()");
    		
    		return service.manageDeviceHelper.getApplicationsList(subscribername);
    		
    	}

    	
    	/*Start porting*/
    	
    	@Override
    	public void fetchPortInfo() {
    		Log.e(ItsOnService.TAG, "fetchPortInfo()");
    		
    		service.accountHelper.fetchPortInfo();
    	}

    	@Override
    	public void startPort() {
    		Log.e(ItsOnService.TAG, "startPort()");
    		
    		service.accountHelper.startPort();
    	}
    	
    	@Override
    	public void addUpdatePortInfo(ParcelablePortingInformation info) {
    		Log.e(ItsOnService.TAG, "addUpdatePortInfo()");
    		
    		service.accountHelper.addUpdatePortInfo(info);
    	}

    	@Override
    	public ParcelablePortingInformation getPortInfoCache() {
    		Log.e(ItsOnService.TAG, "getPortInfoCache()");
    		
    		return service.accountHelper.getPortInfoCache();
    	}
    	
    	@Override
    	public void activateSubscriberInZip(String zipCode) {
    		Log.e(ItsOnService.TAG, "activateSubscriberInZip()");
    		
    		service.accountHelper.activateSubscriberInZip(zipCode);
    	}

    	@Override
    	public void verifyPortingAddress(ParcelablePortingInformation info) {
    		Log.e(ItsOnService.TAG, "verifyPortingAddress()");
    		
    		service.accountHelper.verifyPortingAddress(info);
    	}

    	@Override
    	public void fetchPortCarrierList() {
    		Log.e(ItsOnService.TAG, "fetchPortCarrierList()");
    		
    		service.accountHelper.fetchPortCarrierList();
    	}

    	@Override
    	public List<ParcelablePortCarrier> getPortCarrierList() {
    		Log.e(ItsOnService.TAG, "getPortCarrierList()");
    		
    		return service.accountHelper.getPortCarrierList();
    	}

    	@Override
    	public long getTime() {
    		Log.e(ItsOnService.TAG, "getTime()");

    		// return the service time of the current implied ItsOn platform
    		// instance
    		return TimeService.getInstance().getTime();
    	}

    	@Override
    	public String getCatalogFingerprint() {
    	    Log.e(ItsOnService.TAG, "getCatalogFingerprint() :: " + service.planHelper.getPlanCatalogFingerprint());
    		
    		return service.planHelper.getPlanCatalogFingerprint();
    	}
    	
    	@Override
    	public void retryActivation() {
    		Log.e(ItsOnService.TAG, "retryActivation()");
    		
    		// Runs the init chain again for a stored account that has not finished it; either way the UI
    		// reads the status again. A failed start dropped the session, so the account that joined
    		// is restored first.
    		if (service.initStatus == InitializationStatus.INIT_PLANS_LOAD_FAILED && AccountHelper.getAccountToken() == null) {
    		    // After a timeout the status is INIT_PLANS_LOAD_FAILED and the token may be gone,
    		    // so initSuccess() runs first. If a token then exists, start-up has not finished
    		    // and no chain is running, REQUEST_INIT_SUBCRIBER starts a fresh five-minute
    		    // attempt. While initializeInprogress is true, a second call only re-broadcasts
    		    // INIT_STATUS.
    		    service.accountHelper.initSuccess();
    		}
    		if (AccountHelper.getAccountToken() != null && !service.isStartUpCompleted && !service.initializeInprogress) {
    		    service.initHandler.sendEmptyMessage(REQUEST_INIT_SUBCRIBER);
    		} else {
    		    service.sendBroadcast(new Intent("com.brametor.android.INIT_STATUS"));
    		}
    	}

        @Override
    	public void clearHistoryCache() {
    		Log.e(ItsOnService.TAG, "clearHistoryCache()");
    	}

    	@Override
    	public boolean sharePlansInprogress()
        {	    
            return service.planHelper.isSharePlansInprogress();            
        }

    	@Override
    	public boolean isCreditCardLoaded() {
    		return service.paymentHelper.isCreditCardLoaded();
    	}

    	@Override
    	public void clearCache() {
    		IconHelper.getInstance(service).clearCache();
    		CatalogUtils.setCacheTime(service, 0L);
    	}

    	@Override
    	public String getBootstrapDomain() {
    		return ConfigHelper.getBootstrapDomain(service);
    	}

    	@Override
    	public String getBuildConfiguration() {
    		return ConfigHelper.getBuildConfiguration(service);
    	}

    	@Override
    	public String getBuildNumber() {
    		return ConfigHelper.getBuildNumber(service);
    	}

    	@Override
    	public void triggerSCRTN() {
    		service.sendBroadcast(new Intent("com.brametor.android.INTENT_DIAL_SCRTN_DIALOG"));
    	}
    	
    	public void calculateUnlimitedProrated(ParcelableProratedRequest subscription) {
    		// Makes the same helper call as calculatePriceProrated().
    		service.walletHelper.calculatePriceProrated(subscription);
    	}
    	@Override
    	public void fetchAccountSubscribersWithSubscriptions() {
    		if (null != service.accountHelper) {
    			service.accountHelper.fetchAccountSubscribersWithSubscriptions();
    		}
    	}

    	@Override
    	public long getCatalogId() {
    		 return service.planHelper.getCatalogId();
    	}

    	@Override
    	public ParcelableOffer getMessageUnlimitedPlan(){
    		return service.planHelper.getUnlimitedMessagingOffer();
    	}

    	@Override
    	public ParcelableUnlimitedItem getUnlimitedPlanStatusSubscriberId(String subscriberId) {
    		ParcelableUnlimitedItem ret=null ;
    		// Returns null when accountHelper is not set.
    		if (null != service.accountHelper) {
    			ret=service.accountHelper.getUnlimitedPlanStatusSubscriberId(subscriberId);
    		}
    		return ret;
    	}

    	@Override
    	public ParcelableOffer getVoiceUnlimitedPlan(){
    		return service.planHelper.getUnlimitedVoiceOffer();
    	}

    	@Override 
    	public void redeemCashCard(ParcelableCashCardRedemptionRequest parcelableCashCardRedemptionRequest){
    		service.walletHelper.redeemCashCard(parcelableCashCardRedemptionRequest);
    	}

    	@Override 
    	public void addMoneyWithCreditCard(ParcelableCreditCardTopUpRequest parcelableCreditCardTopUpRequest){
    		service.walletHelper.addMoneyWithCreditCard(parcelableCreditCardTopUpRequest);
    	}

    	@Override
    	public void calculatePriceProrated(ParcelableProratedRequest subscription){
    		service.walletHelper.calculatePriceProrated(subscription);
    	}

    	@Override
    	public void changeBasePlansWithCreditCard(ParcelableOffer baseOffer, List<ParcelablePlanAllowance> baseAllocations,ParcelableOffer messageOffer, List<ParcelablePlanAllowance> messageAllocations,ParcelableOffer dataOffer,
    			List<ParcelablePlanAllowance> dataAllocations,String iccid,ParcelablePurchaseCookie cookie,String methodID,ParcelablePaymentMethod paymentMethod){
    	}

    	@Override
    	public void changeBasePlansWithProfileId(ParcelableOffer baseOffer, List<ParcelablePlanAllowance> baseAllocations,ParcelableOffer messageOffer, List<ParcelablePlanAllowance> messageAllocations,ParcelableOffer dataOffer,
    			List<ParcelablePlanAllowance> dataAllocations,String iccid,ParcelablePurchaseCookie cookie,String profileId){
    	}

    	@Override
    	public void fetchAccountInforWithBalance(){
    		service.walletHelper.fetchAccountInforWithBalance();
    	}

    	@Override
    	public void fetchPaymentMethodsWithoutSignedIn(){
    		Log.d(ItsOnService.TAG, "fetchPaymentMethodsWithoutSignedIn");
    		ParentalPaymentHelper.getInstance().fetchPaymentProfile();
    	}

    	@Override
    	public ParcelablePaymentMethod fillSecurityDataToPaymentMethod(ParcelablePaymentMethod paymentMethod) {
    		Log.d(ItsOnService.TAG, "fillSecurityDataToPaymentMethod");
    		return ParentalPaymentHelper.getInstance().fillSecurityDataToPaymentMethod(paymentMethod);
    	}

    	@Override
    	public ParcelableAccountInformation getAccountInformationWithBalanceCache(){
    		return service.walletHelper.getAccountInformationWithBalance();
    	}

    	@Override
    	public List<ParcelablePaymentMethod> getPaymentMethodsWithoutSignedIn(){
    		Log.d(ItsOnService.TAG, "getPaymentMethodsWithoutSignedIn");
    		return ParentalPaymentHelper.getInstance().getPaymentMethods();
    	}

    	@Override
    	public ParcelableOffer getUnlimitedOffer(String typeValue){
    		// Only the exact names VOICE and MESSAGING match; any other value, null included,
    		// gives null.
    		if (UnlimitedPlanType.VOICE.name().equals(typeValue)) {
    		    return service.planHelper.getUnlimitedVoiceOffer();
    		}
    		return UnlimitedPlanType.MESSAGING.name().equals(typeValue) ? service.planHelper.getUnlimitedMessagingOffer() : null;
    	}

    	@Override
    	public void purchaseOfferWithCreditCard(ParcelableOffer offer,String subscriptionId,ParcelablePurchaseCookie cookie,List<ParcelablePlanAllowance> allowances,String methodID, ParcelablePaymentMethod paymentMethod){
    	}

    	@Override
    	public void purchaseOfferWithProfileId(ParcelableOffer offer,String subscriptionId,ParcelablePurchaseCookie cookie,List<ParcelablePlanAllowance> allowances,String profileID){
    	}

    	@Override
    	public void updateAmountAccountBalance(double amount, boolean isTopUpBalance){}

    	@Override
    	public void fetchAccountStatus(){
    		Log.d(ItsOnService.TAG, "fetchAccountStatus");
    		// Makes the same helper call as fetchAccount().
    		service.accountHelper.fetchAccountDetailTask();
    	}

    	@Override
    	public void resumeAccountSuspension(ParcelablePaymentMethod parcelablePaymentMethod) {
    		Log.d(ItsOnService.TAG, "resumeAccountSuspension");
    		// The profile id is the primary payment method's credit-card id, or null when there is
    		// no primary method or it has no card. STARTED is broadcast right after the helper
    		// call returns.
    		ParcelablePaymentMethod paymentMethod = service.paymentHelper.getPrimaryPaymentMethod();
    		String profileId = null == paymentMethod ? null : (null == paymentMethod.getCreditCard() ? null :paymentMethod.getCreditCard().getId());
    		service.accountHelper.resumeAccountSuspension(profileId);
    		Intent intent = new Intent("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_RESUME");
    		intent.putExtra("TASK_STATE", TaskState.STARTED.name());		
    		service.sendBroadcast(intent);
    	}
    	
    	@Override
    	public void resumeSuspendedAccountPreview () {
    		Log.d(ItsOnService.TAG, "resumeSuspendedAccountPreview");
    		// STARTED is broadcast right after the helper call returns, whatever the preview's
    		// outcome.
    		service.accountHelper.resumeSuspendedAccountPreview();
    		Intent intent = new Intent("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_PREVIEW");
    		intent.putExtra("TASK_STATE", TaskState.STARTED.name());		
    		service.sendBroadcast(intent);
    		
    	}
    	
    	@Override
    	public void checkForSoftwareUpdate(){
    		// Updates come from the host; this stand-in answers that none is available.
    		Intent intent = new Intent("com.brametor.android.core.service.PROGRESS_INTENT");
    		// Every call reports NO_UPDATE_AVAILABLE with 100 percent on the progress action.
    		intent.putExtra("com.brametor.android.core.service.UPDATE_STATUS_EXTRA", "NO_UPDATE_AVAILABLE");
    		intent.putExtra("com.brametor.android.core.service.UPDATE_PERCENT_EXTRA", 100);
    		service.sendBroadcast(intent);
    	}

    	@Override
    	public void log(String message){
    		// Lines are kept in memory in call order, and sendLogsToServer() passes the whole list
    		// to accountHelper.
    		service.logLines.add(message);
    	}

    	@Override
    	public void disconnectAccount() {
    		// Runs in this order: sign out, status to INIT_NO_ACCOUNT, both sessions reset, then
    		// disconnect. Unlike CREDENTIAL_CHANGED, this path leaves the timer,
    		// isStartUpCompleted, the stored started flag and the stored preferences as they are,
    		// and isCoreStart stays true.
    		service.accountHelper.signOut();
    		service.initStatus = InitializationStatus.INIT_NO_ACCOUNT;
    		service.planHelper.resetSession();
            service.accountHelper.resetSession();
    	    service.accountHelper.disconnect();
    	    service.isCoreStart = true;
    	}
    	

    }
        
}
