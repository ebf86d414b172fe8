/*
 * Keeps one account session per process. It stores the signed-in email as the account token in the
 * ACCOUNT_INFO preferences, signs in either through the OAuth calls or with a credential POST, and
 * reports each outcome to the rest of the app as a broadcast Intent rather than a return value. A
 * password gate sits on top of that session: requestAuthentication hands out an id and asks the UI
 * for a password, and sendPasswordEntryResult routes the answer to a check or a change. Failed
 * checks count toward a ten-try, fifteen-minute lockout, while a successful check opens a
 * five-minute signed-in window. Server replies are kept in fields such as account details,
 * security questions, porting data, carriers, addresses and unlimited plans, which getters read
 * back at once. The instance comes from getInstance, and the Context and Handler of its first call
 * stay in use for every later call.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brametor.android.api.ParcelableAccountActivationFee;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOrder;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePortCarrier;
import com.brametor.android.api.ParcelablePortError;
import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.api.ParcelableSecurityQuestion;
import com.brametor.android.api.ParcelableSecurityQuestionAnswers;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.api.unlimited.ParcelableUnlimitedItem;
import com.brametor.android.core.http.HttpMethod;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.auth.LoginCredentials;
import com.brametor.android.core.service.billings.AccountDetailData;
import com.brametor.android.core.service.billings.AccountDetailInfo;
import com.brametor.android.core.service.billings.ContactAddessExtended;
import com.brametor.android.core.service.billings.InputPassword;
import com.brametor.android.core.service.billings.ParentalPaymentHelper;
import com.brametor.android.core.service.converters.OrderConverter;
import com.brametor.android.parental.model.Oauth;
import com.brametor.android.parental.model.RemoveSubcriberResult;
import com.brametor.android.parental.model.ResponseDataWithStatus;
import com.brametor.android.parental.model.ResponseStatus;
import com.brametor.android.parental.model.UpdateAccountControlnput;
import com.brametor.android.parental.model.redeem.CalculateTaxRequest;
import com.brametor.android.parental.model.redeem.CalculateTaxResponse;
import com.brametor.android.parental.model.redeem.OrderItem;
import com.brametor.android.parental.model.suspension.AccountSuspensionResumePreviewResponse;
import com.brametor.android.parental.model.suspension.Charge;
import com.brametor.android.parental.model.suspension.ChargeConverter;
import com.brametor.android.parental.model.suspension.ResumeAccountSuspensionResponse;
import com.brametor.android.parental.model.suspension.ResumeAccountSuspensionResquest;
import com.brametor.android.parental.model.unlimited.FetchAccountSubscribersWithSubscriptionsResponse;
import com.brametor.android.parental.model.unlimited.SubscriberSubscription;
import com.brametor.android.parental.model.unlimited.SubscriberSubscriptionBundleItem;
import com.brametor.android.parental.model.unlimited.SubscriptionPlan;
import com.brametor.android.api.UnlimitedPlanType;

import java.math.BigDecimal;
import java.net.URLEncoder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor is private, so every caller goes through getInstance and shares this one
 * instance's caches, sign-in flag and attempt counters, which listener callbacks change as replies
 * arrive.
 */
public class AccountHelper extends BaseHelper {
    protected static final String TAG = "AccountHelper";
    Logger LOG = LoggerFactory.getLogger(AccountHelper.class);

    /**
     * Created by the first getInstance call and never replaced afterwards, so the Context and
     * Handler given on that first call are the ones used for the life of the process.
     */
    private static AccountHelper _instance;

    /**
     * Static and starting at 1, with getAndIncrement returning the old value, so
     * requestAuthentication hands out 1, 2, 3 and so on. An id is never 0, which leaves 0 free for
     * the fallbacks in onConnectionFailed and updateAccount.
     */
    private static AtomicLong authIdCounter = new AtomicLong(1);
    /**
     * Replaced with a new object by handleFetchAccountLineFeeReponseEvent each time
     * getAccountLineFeeCache runs.
     */
    private ParcelableAccountLineFee accountLineFeeCache;
    String mCurrencyCode = "USD";

    /**
     * Set true after a successful password check in startCheckAccount. It is cleared by the
     * auto-logout task, signOut and resetSession. While it is true, requestAuthentication answers
     * ACCOUNT_ACCESS requests without showing a prompt.
     */
    boolean isSignedIn = false;

    /**
     * Count of failed password checks since the last success or reset. Each positive multiple of
     * MAX_ATTEMPTS puts the user into the mandatory wait that getMandatoryWaitMS computes.
     */
    int attemptNb = 0;
    /**
     * Wall-clock milliseconds when the current lockout began, or 0 when no lockout is running. It
     * is set by the first getMandatoryWaitMS call that sees a lockout, not at the moment of the
     * failure.
     */
    long lockoutStart = 0;
    private static final int MAX_ATTEMPTS = 10;
    /**
     * Handler from the first getInstance call, possibly null. It receives message 2 after a
     * remembered or fresh login and message 99 from SendSignOut. When it is null, SendSignOut
     * resets the session itself.
     */
    Handler handle = null;

    /**
     * 300000 ms is five minutes: the signed-in window that startAutoLogoutTimer restarts on each
     * successful login.
     */
    private static final long LOGIN_TIMEOUT = 300000;
    /**
     * True from the moment a password change request starts until its reply or failure arrives;
     * isChangePaswordInprogress exposes it.
     */
    boolean isChangePassInprogress = false;

    /**
     * Unlimited voice and messaging summaries keyed by subscriber identity, merged from
     * fetchAccountSubscribersWithSubscriptions replies. Entries for subscribers that are missing
     * from a later reply stay in the map.
     */
    ConcurrentHashMap<String, ParcelableUnlimitedItem> unlimitedPlanSubscribers = new ConcurrentHashMap<String, ParcelableUnlimitedItem>();

    /**
     * One Timer and one task back the auto-logout. startAutoLogoutTimer cancels both before making
     * new ones, so at most one logout is pending at a time.
     */
    private Timer timer = null;
    private TimerTask resetSigninTimer = null;
    boolean isOnChangePass = false;
    /**
     * Email to persist once a login is confirmed. The constructor seeds it from the stored token,
     * and a join sets it just before saveAccount, so initSuccess can save it again.
     */
    String tempEmail = null;
    /**
     * Set when a CHANGE_PASSWORD prompt is raised and cleared as soon as startChangePasswordTask
     * sends the new password.
     */
    boolean changingPasword = false;

    // The mandatory delay to start after max attempts entered
    private static final long MANDATORY_WAIT_MS = 15 * 60 * 1000;
    /**
     * The token is the signed-in email address, because saveAccount stores the email under
     * ACCOUNT_TOKEN. Null means no account is remembered on this device.
     */
    private String accountToken;

    /**
     * init account info with token stored in preferences, if any
     * @param context
     */
    private AccountHelper(Context context, Handler handler) {
        super(context);
        handle = handler;
        // Reads the same preferences file and key that saveAccount writes, so a remembered account
        // survives a process restart.
        SharedPreferences settings = context.getSharedPreferences("ACCOUNT_INFO", Context.MODE_PRIVATE);
        accountToken = settings.getString("ACCOUNT_TOKEN", null);
        // Lets initSuccess save the restored email again without a new login.
        tempEmail = accountToken;
        // Sends the same message 2 that a successful processPostLogin sends, so the Handler's
        // owner reacts to a remembered account as it does to a fresh login.
        if (accountToken != null && handle != null)
            handle.sendEmptyMessage(2);
    }

    /**
     * Changes only the in-memory token. saveAccount is the method that also persists the token and
     * repeats the ConfigAPI setup.
     */
    public void setAccountToken(String token) {
        this.accountToken = token;
    }

    /**
     * Cancelling the old Timer and its task before scheduling means each successful login restarts
     * the full five-minute window instead of stacking logouts. When the task fires on the Timer's
     * own thread, it clears isSignedIn and broadcasts INTENT_SESSION_CHANGED. The stored token is
     * kept, so the next ACCOUNT_ACCESS request shows the password prompt rather than the join
     * screen.
     */
    final void startAutoLogoutTimer(long id) {
        if (timer != null)
            timer.cancel();
        if (resetSigninTimer != null)
            resetSigninTimer.cancel();

        resetSigninTimer = new TimerTask() {
            public void run() {
                isSignedIn = false;
                Intent loginIntent = new Intent(
                        "com.brametor.android.INTENT_SESSION_CHANGED");
                context.sendBroadcast(loginIntent);
            }
        };
        // A fresh Timer is needed because a java.util.Timer that has been cancelled refuses to
        // schedule further tasks.
        timer = new Timer();
        timer.schedule(resetSigninTimer, LOGIN_TIMEOUT);
    }

    /**
     * Starts a detail fetch when a token is remembered but no details are loaded yet. If that
     * fetch fails, accountInformation stays null, so every following getInstance call sends
     * another request until one succeeds.
     */
    private void makesureAccountDetailReady() {
        if (accountInformation == null && accountToken != null) {
            fetchAccountDetailTask();
        }
    }

    /**
     * The Handler is used only when this call creates the instance; a later call with a different
     * Handler leaves the first one in place. Every call, repeats included, may start a detail
     * fetch through makesureAccountDetailReady.
     */
    public static AccountHelper getInstance(Context context, Handler handle) {
        if(_instance == null) {
            _instance = new AccountHelper(context, handle);
        }
        _instance.makesureAccountDetailReady();
        return _instance;
    }

    /**
     * Same as the two-argument form but passes no Handler. If this call creates the instance,
     * SendSignOut will later reset the session directly instead of messaging a Handler.
     */
    public static AccountHelper getInstance(Context context) {
        if(_instance == null) {
            _instance = new AccountHelper(context, null);
        }
        _instance.makesureAccountDetailReady();
        return _instance;
    }

    /**
     * Static so that code without a reference to the instance can read the token. It returns null
     * before getInstance has ever run.
     */
    public static String getAccountToken() {
        return _instance != null ? _instance.accountToken : null;
    }

    /**
     * Always USD, because no method in this class assigns mCurrencyCode.
     */
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * Joins an account with either a password or an on-code
     * @param email
     * @param password
     * @param onCode
     */
    public void joinAccount(final String email, final String password, String onCode) {
        // Exactly one of password and onCode must be given. If both are null or both are set, the
        // method broadcasts a FAILURE join result at once and sends no request.
        if ((password == null && onCode == null) || (password != null && onCode != null)) {
            Intent intent = new Intent(
                    "com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT");
            intent.putExtra("INTENT_JOIN_ACCOUNT_RESULT",
                    ServiceConstants.RestResult.FAILURE.name());
            context.sendBroadcast(intent);
            return;
        }

        // The OAuth path registers and then logs in on a new thread, so its broadcasts and the
        // processPostLogin call run off the caller's thread. Login is attempted only when
        // registration returns true.
        if (ConfigAPI.getInstance().isOauth()) {
            // OAUTH
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean status = HttpTask.registerAccount(email, password);
                    if (status) {
                        status = HttpTask.login(email, password);
                    }

                    if (status) {
                        // When isOnChangePass is set, a successful join counts as the end of a
                        // password change. It reports an update result and clears the flag instead
                        // of saving the account and starting a session.
                        if (isOnChangePass) {
                            Intent intent = new Intent(
                                    "com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");
                            context.sendBroadcast(intent);
                            isOnChangePass = false;
                        } else {
                            //to use for init account info after saved to preference
                            tempEmail = email;
                            saveAccount(email);
                            processPostLogin(true, handle);
                        }

                    } else {
                        // A false result from either registration or login ends here, and
                        // processPostLogin then clears the stored session.
                        processPostLogin(false, handle);
                    }
                }
            }).start();
            return;
        }


        // Credential path: the typed email and password are posted to AUTHENTICATE_ACCOUNT, and
        // only a status of ok, in any letter case, counts as success.
        LoginCredentials data = new LoginCredentials(email, password);
        // The URLs are built for the email typed now: after a join they no longer hold a %s slot.
        ConfigAPI.getInstance().initConfigs(email, context);
        HttpTask serviceTask = new HttpTask(HttpMethod.POST, ConfigAPI.AUTHENTICATE_ACCOUNT, data, ResponseStatus.class);
        executeTask(serviceTask, new TaskListener() {

            @Override
            public void taskException(HttpTask task, Exception e) {
                // A transport failure reports FAILURE on the join result. Unlike a rejected login,
                // it does not go through processPostLogin, so the stored token and counters stay
                // as they were.
                Intent intent = new Intent(
                        "com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT");
                intent.putExtra("INTENT_JOIN_ACCOUNT_RESULT",
                        ServiceConstants.RestResult.FAILURE.name());
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {
            }

            @Override
            public void taskSuccess(HttpTask task) {
                ResponseStatus status = (ResponseStatus) task.getResult();
                String statusString = status.getStatus();
                // Let's broadcast some results back to the client, so they can update their UI
                boolean ok = "ok".equalsIgnoreCase(statusString);
                // Saving first means the in-memory token, the stored token and the ConfigAPI setup
                // for this email are all in place before processPostLogin starts its follow-up
                // requests.
                if (ok) {
                    //to use for init account info after saved to preference
                    tempEmail = email;
                    saveAccount(email);
                    processPostLogin(true, handle);
                } else {
                    processPostLogin(false, handle);
                }

            }

        });
    }

    /**
     * Init account info, if success
     */
    public void initSuccess() {
        // Persists tempEmail again. When no join and no stored token has set tempEmail it is null,
        // and saving null removes the stored token.
        saveAccount(tempEmail);
    }

    /**
     * On success it restarts the auto-logout window, broadcasts INIT_CATALOG, fetches account
     * details and the payment profile, and sends message 2 to the Handler. It does not set
     * isSignedIn, so an ACCOUNT_ACCESS request right after a join still shows the password prompt.
     * On failure, the AUTH_FAILED result carries the OAuth timeout and network flags so receivers
     * can tell those cases from a wrong password. resetSession then wipes the token, the counters
     * and the OAuth state.
     */
    final void processPostLogin(boolean success, Handler handler) {
        Intent intent = new Intent("com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT");
        if (success) {
            startAutoLogoutTimer(0);
            intent.putExtra("INTENT_JOIN_ACCOUNT_RESULT", "INIT_CATALOG");
            context.sendBroadcast(intent);
            fetchAccountDetailTask();

            //fetch payment status
            ParentalPaymentHelper.getInstance().fetchPaymentProfile();

            if (handler != null)
                handler.sendEmptyMessage(2);
        } else {
            intent.putExtra("INTENT_JOIN_ACCOUNT_RESULT", "AUTH_FAILED");
            intent.putExtra("isTimedOut", HttpTask.oauth.isTimedOut);
            intent.putExtra("isNetworkFailure", HttpTask.oauth.networkFailure);
            context.sendBroadcast(intent);
            resetSession();
        }
    }

    /**
     * Save current account token
     * @param email user email
     */
    final void saveAccount(final String email) {
        // save email
        ConfigAPI.getInstance().initConfigs(email, context);
        // The in-memory token and the stored token are written together, so getAccountToken and
        // the constructor after a restart see the same email.
        setAccountToken(email);
        SharedPreferences settings = context
                .getSharedPreferences("ACCOUNT_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("ACCOUNT_TOKEN", email);
        // commit writes synchronously before returning, so the token is on disk before any later
        // step runs. A null email removes the key, which is how resetSession forgets the account.
        edit.commit();
    }

    /**
     * Rebuilds the cache before returning it, so the result is never null and always carries the
     * fixed fee set in handleFetchAccountLineFeeReponseEvent.
     */
    public ParcelableAccountLineFee getAccountLineFeeCache() {
        handleFetchAccountLineFeeReponseEvent();
        return this.accountLineFeeCache;
    }

    /**
     * Caches a fixed account line fee
     */
    protected void handleFetchAccountLineFeeReponseEvent() {
        // No request is made; the fee comes from a constant and a new object replaces the cached
        // one on every call.
        ParcelableAccountLineFee accountLineFee = new ParcelableAccountLineFee();
        accountLineFee.setFee(new BigDecimal(99.99));
        this.accountLineFeeCache = accountLineFee;
    }

    public void checkIfAccountExists(String identity) {
        // String.valueOf turns a null identity into the text null before encoding, so a null
        // argument still sends a request. The one-argument URLEncoder.encode uses the platform
        // default charset.
        String url = ConfigAPI.CHECK_ACCOUNT_EXISTS.replace("@PARAM@", URLEncoder.encode(String.valueOf(identity)));
        sendJson(HttpMethod.GET, url, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent(
                        "com.brametor.android.INTENT_CHECK_ACCOUNT_EXISTS_RESULT");
                // A missing reply, or a reply without a result field, becomes FAILURE_RETRY.
                // Otherwise the server's result string is passed through unchanged.
                intent.putExtra(
                        "CHECK_ACCOUNT_EXISTS_RESULT",
                        result == null || !result.has("result") ? ServiceConstants.CheckAccounExistsResult.FAILURE_RETRY.name()
                                : result.get("result").getAsString());
                // A free email goes on to the sign-up steps, whose security question step reads the cache.
                if ("VALID_EMAIL".equals(intent.getStringExtra("CHECK_ACCOUNT_EXISTS_RESULT")) && securityQuestions == null) {
                    fetchSecurityQuestions();
                }
                // The security question fetch is only requested here and sends its own
                // INTENT_SECURITY_QUESTIONS_UPDATED broadcast. A screen that reads the question
                // cache after this result should also listen for that broadcast.
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * The four caches below start null and are filled by their fetch methods. Their getters return
     * whatever is held, including null before the first successful reply.
     */
    private List<ParcelableSecurityQuestion> securityQuestions;
    private ParcelableAccountActivationFee activationFee;
    private ParcelablePortingInformation portingInformation;
    private List<ParcelablePortCarrier> portCarriers;

    public void fetchSecurityQuestions() {
        sendJson(HttpMethod.GET, ConfigAPI.SECURITY_QUESTION_URL, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                // A failed reply, or one without questions, keeps the earlier list. The update
                // broadcast goes out either way, so receivers must read the cache again and handle
                // null.
                if (result != null && result.has("securityQuestions")) {
                    securityQuestions = new ArrayList<ParcelableSecurityQuestion>(Arrays.asList(HttpTask.getGson()
                            .fromJson(result.get("securityQuestions"), ParcelableSecurityQuestion[].class)));
                }
                context.sendBroadcast(new Intent("com.brametor.android.INTENT_SECURITY_QUESTIONS_UPDATED"));
            }
        });
    }

    /**
     * Starts a fetch when nothing is cached and then returns the field as it stands after that
     * call. The field stays null until a reply has been stored.
     */
    public List<ParcelableSecurityQuestion> getSecurityQuestionsCache() {
        if (securityQuestions == null) {
            fetchSecurityQuestions();
        }
        return securityQuestions;
    }

    public void createAccount(final ParcelableAccountInformation info, ParcelableSecurityQuestionAnswers answers) {
        // The account and the answers travel in one JSON body. Gson turns a null answers list into
        // a JSON null rather than leaving the field out.
        JsonObject body = new JsonObject();
        body.add("account", HttpTask.getGson().toJsonTree(info));
        body.add("securityQuestionAnswers", HttpTask.getGson().toJsonTree(
                answers == null ? null : answers.getSecurityQuestionAnswers()));
        sendJson(HttpMethod.POST, ConfigAPI.CREATE_ACCOUNT, body, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_SHOW_ACCOUNT_CREATE");
                // A reply counts as created when it arrives and carries no failureType. On
                // creation, the same email and password are passed to joinAccount, which also
                // signs this device in.
                boolean created = result != null && !result.has("failureType");
                intent.putExtra("ACCOUNT_TRANSACTION_STATUS", created);
                if (created) {
                    // The new account is the one this device signs in to from now on.
                    joinAccount(info.getEmailAddress(), info.getPassword(), null);
                } else {
                    // A null reply gives a null failure and therefore the generic
                    // CREATE_ACCOUNT_FAILED. Only the two listed strings map to their own error
                    // types: ACCOUNT_EXISTS becomes ParcelableError.Type.ACCOUNT_EXISTS, while any
                    // other string stays generic but is kept as the error's message.
                    String failure = result == null ? null : result.get("failureType").getAsString();
                    ParcelableError.Type type = ParcelableError.Type.CREATE_ACCOUNT_FAILED;
                    if ("ACCOUNT_EXISTS".equals(failure) || "INVALID_EMAIL_ADDRESS".equals(failure)) {
                        type = ParcelableError.Type.valueOf(failure);
                    }
                    intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(type, null, failure));
                }
                context.sendBroadcast(intent);
            }
        });
    }

    /** Answers with a result name, the server's messages and, for porting, the corrected address. */
    private void verifyAddress(String url, Object address, final String action, final String prefix) {
        // Extra names are the prefix plus a suffix. For example, the prefix
        // com.brametor.android.VERIFY_ACCOUNT_ADDRESS gives the extra
        // com.brametor.android.VERIFY_ACCOUNT_ADDRESS_RESULT. A null reply reports FAILURE and
        // carries no messages or address.
        sendJson(HttpMethod.POST, url, address, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent(action);
                intent.putExtra(prefix + "_RESULT", result == null ? "FAILURE" : result.get("result").getAsString());
                // Error messages and the corrected address are each attached only when the reply
                // contains them, so receivers must allow for either one being absent.
                if (result != null && result.has("errorMessages")) {
                    intent.putStringArrayListExtra(prefix + "_ERROR_MESSAGES", new ArrayList<String>(Arrays.asList(
                            HttpTask.getGson().fromJson(result.get("errorMessages"), String[].class))));
                }
                if (result != null && result.has("correctedAddress")) {
                    intent.putExtra(prefix + "_CORRECTED_ADDRESS",
                            HttpTask.getGson().fromJson(result.get("correctedAddress"), ParcelableAddress.class));
                }
                context.sendBroadcast(intent);
            }
        });
    }

    public void verifyAccountAddress(ParcelableAccountInformation info) {
        // Sends only the contact address, not the rest of the account information.
        verifyAddress(ConfigAPI.VERIFY_ACCOUNT_ADDRESS, info.getContactAddress(),
                "com.brametor.android.INTENT_VERIFY_ACCOUNT_ADDRESS_RESULT", "com.brametor.android.VERIFY_ACCOUNT_ADDRESS");
    }

    public void fetchAccountActivationFee() {
        sendJson(HttpMethod.GET, ConfigAPI.FETCH_ACTIVATION_FEE, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                // The whole reply object is parsed as the fee. A null reply leaves the cached fee
                // as it was, yet the update broadcast is still sent.
                if (result != null) {
                    activationFee = HttpTask.getGson().fromJson(result, ParcelableAccountActivationFee.class);
                }
                context.sendBroadcast(new Intent("com.brametor.android.INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED"));
            }
        });
    }

    /**
     * Returns null until fetchAccountActivationFee has stored a reply. Unlike
     * getSecurityQuestionsCache, it does not start a fetch itself.
     */
    public ParcelableAccountActivationFee getAccountActivationFeeCache() {
        return activationFee;
    }

    public void createOrder(ParcelableOrder order, String orderUniqueIdentifier) {
        // A null identifier leaves any correlation id already on the order untouched; a given
        // identifier overwrites it.
        if (orderUniqueIdentifier != null) {
            order.setCorrelationId(orderUniqueIdentifier);
        }
        sendJson(HttpMethod.POST, ConfigAPI.CREATE_ORDER, order, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_CREATE_ORDER_RESULT");
                // A null reply reports FAILURE_RETRY; otherwise the server's result string is
                // passed through.
                intent.putExtra("CREATE_ORDER_RESULT", result == null ? ServiceConstants.CreateOrderResult.FAILURE_RETRY.name()
                        : result.get("result").getAsString());
                context.sendBroadcast(intent);
            }
        });
    }

    public void fetchPortInfo() {
        sendJson(HttpMethod.GET, ConfigAPI.PORT_INFO, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_PORT_NUMBER_INFO");
                // A null reply broadcasts an UNKNOWN error and keeps the cache. A reply that lacks
                // porting information, or holds JSON null for it, clears the cache to null. In
                // both cases the same action is broadcast.
                if (result == null) {
                    intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.UNKNOWN, null, null));
                } else {
                    portingInformation = result.has("portingInformation") && !result.get("portingInformation").isJsonNull()
                            ? HttpTask.getGson().fromJson(result.get("portingInformation"), ParcelablePortingInformation.class) : null;
                }
                context.sendBroadcast(intent);
            }
        });
    }

    public ParcelablePortingInformation getPortInfoCache() {
        return portingInformation;
    }

    public void fetchPortCarrierList() {
        sendJson(HttpMethod.GET, ConfigAPI.PORT_CARRIER_LIST, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_PORT_CARRIER_LIST");
                // BOOLEAN_RESULT only says whether a reply arrived. The intent gets its own
                // ArrayList copy of the freshly cached carrier list.
                intent.putExtra("BOOLEAN_RESULT", result != null);
                if (result != null) {
                    portCarriers = new ArrayList<ParcelablePortCarrier>(Arrays.asList(HttpTask.getGson()
                            .fromJson(result.get("carriers"), ParcelablePortCarrier[].class)));
                    intent.putParcelableArrayListExtra("PORT_CARRIER_LIST", new ArrayList<ParcelablePortCarrier>(portCarriers));
                }
                context.sendBroadcast(intent);
            }
        });
    }

    public List<ParcelablePortCarrier> getPortCarrierList() {
        return portCarriers;
    }

    public void verifyPortingAddress(ParcelablePortingInformation info) {
        // Unlike verifyAccountAddress, this posts the whole porting information object. The reply
        // may carry a corrected address under the prefixed CORRECTED_ADDRESS extra.
        verifyAddress(ConfigAPI.VERIFY_PORTING_ADDRESS, info,
                "com.brametor.android.INTENT_VERIFY_PORTING_ADDRESS", "com.brametor.android.VERIFY_PORTING_ADDRESS");
    }

    public void addUpdatePortInfo(final ParcelablePortingInformation info) {
        sendJson(HttpMethod.POST, ConfigAPI.PORT_INFO, info, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_ADD_UPDATE_PORT_NUMBER_RESULT");
                intent.putExtra("com.brametor.android.ADD_UPDATE_PORT_NUMBER_RESULT", result == null
                        ? ServiceConstants.AddUpdatePortResult.FAILURE_RETRY.name() : result.get("result").getAsString());
                // The cache is replaced by the submitted info only when a reply arrived and
                // carried no errors. A rejected update leaves the previously fetched porting
                // information in place and sends the errors as Parcelables.
                if (result != null && result.has("errors")) {
                    intent.putParcelableArrayListExtra("com.brametor.android.ADD_UPDATE_PORT_NUMBER_ERRORS", new ArrayList<ParcelablePortError>(
                            Arrays.asList(HttpTask.getGson().fromJson(result.get("errors"), ParcelablePortError[].class))));
                } else if (result != null) {
                    portingInformation = info;
                }
                context.sendBroadcast(intent);
            }
        });
    }

    public void startPort() {
        // The request body is an empty JSON object. A null reply reports FAILURE_RETRY.
        sendJson(HttpMethod.POST, ConfigAPI.START_PORT, new JsonObject(), new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_START_PORT_NUMBER_RESULT");
                intent.putExtra("com.brametor.android.START_PORT_NUMBER_RESULT", result == null
                        ? ServiceConstants.StartPortResult.FAILURE_RETRY.name() : result.get("result").getAsString());
                // An error text is attached only when the server sends a message, alongside
                // whatever result string it gave.
                if (result != null && result.has("message")) {
                    intent.putExtra("com.brametor.android.START_PORT_NUMBER_ERROR", result.get("message").getAsString());
                }
                context.sendBroadcast(intent);
            }
        });
    }

    /** Posts the given log lines to the server and drops them once it has them. */
    public void sendLogsToServer(final List<String> lines) {
        final List<String> sent;
        // The snapshot is taken under the list's own lock, so lines added during the request are
        // not sent now and remain for the next call. This coordination holds only if writers also
        // synchronize on the same list object.
        synchronized (lines) {
            sent = new ArrayList<String>(lines);
        }
        JsonObject body = new JsonObject();
        body.add("lines", HttpTask.getGson().toJsonTree(sent));
        sendJson(HttpMethod.POST, ConfigAPI.SEND_LOGS, body, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                if (result != null) {
                    synchronized (lines) {
                        // removeAll drops every line equal to one that was sent, so an identical
                        // line appended while the request ran is removed as well. A null reply
                        // keeps all lines for a later call.
                        lines.removeAll(sent);
                    }
                }
            }
        });
    }

    /**
     * A concurrent map, so getAddresses can copy it while a reply refills it without a
     * ConcurrentModificationException.
     */
    private final Map<Long, ParcelableAddress> addresses = new ConcurrentHashMap<Long, ParcelableAddress>();

    /** The account's addresses by id as last fetched; each call also fetches them again. */
    public Map<Long, ParcelableAddress> getAddresses() {
        sendJson(HttpMethod.GET, ConfigAPI.FETCH_ADDRESS_LIST, null, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                if (result != null && result.has("addresses")) {
                    // Clearing first means addresses deleted on the server disappear here too. A
                    // reply without an addresses field leaves the cache untouched.
                    addresses.clear();
                    for (ParcelableAddress address : HttpTask.getGson().fromJson(result.get("addresses"), ParcelableAddress[].class)) {
                        addresses.put(address.getId(), address);
                    }
                }
            }
        });
        // The returned map is a separate copy taken after the fetch is requested. It reflects
        // whatever reply had been stored by then, and callers see later replies only by calling
        // again.
        return new HashMap<Long, ParcelableAddress>(addresses);
    }

    public void activateSubscriberInZip(String zipCode) {
        JsonObject body = new JsonObject();
        body.addProperty("zipCode", zipCode);
        sendJson(HttpMethod.POST, ConfigAPI.ACTIVATE_IN_ZIP, body, new JsonReply() {
            @Override
            public void done(JsonObject result) {
                Intent intent = new Intent("com.brametor.android.INTENT_ACTIVATE_IN_ZIP_RESULT");
                intent.putExtra("ACTIVATE_IN_ZIP_RESULT", result == null
                        ? ServiceConstants.ActivateInZipResult.FAILURE_RETRY.name() : result.get("result").getAsString());
                // callNumber is optional. When present, it is sent as ACTIVATE_IN_ZIP_NUMBER next
                // to the result string.
                if (result != null && result.has("callNumber")) {
                    intent.putExtra("ACTIVATE_IN_ZIP_NUMBER", result.get("callNumber").getAsString());
                }
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Calculate tax, without save orders
     *
     * @param orders a collection of parcelable order items.
     */
    public void calculateTax(Collection<ParcelableOrderItem> orders) {
        CalculateTaxRequest taxRequest = new CalculateTaxRequest();
        // Items are converted to the request model one by one. An empty collection still sends a
        // request with no items.
        for (ParcelableOrderItem item : orders) {
            taxRequest.getOrderItems().add(OrderConverter.convert(item));
        }

        HttpTask serviceTask = new HttpTask(HttpMethod.POST,
                ConfigAPI.CALCULATE_TAX_URL, taxRequest,
                CalculateTaxResponse.class);

        executeTask(serviceTask, new TaskListener() {

            @Override
            public void taskException(HttpTask task, Exception e) {
                // Failure is broadcast under the plain action CALCULATE_TAX_RESULT, while success
                // uses com.brametor.android.INTENT_CALCULATE_TAX_RESULT. A receiver that must see
                // both outcomes has to register for both actions.
                Intent intent = new Intent(
                        "CALCULATE_TAX_RESULT");
                intent.putExtra(
                        "CALCULATE_TAX_RESULT",
                        ServiceConstants.RestResult.FAILURE
                                .name());
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {
            }

            @Override
            public void taskSuccess(HttpTask task) {
                CalculateTaxResponse response = (CalculateTaxResponse) task
                        .getResult();
                Intent intent = new Intent(
                        "com.brametor.android.INTENT_CALCULATE_TAX_RESULT");
                intent.putExtra(
                        "CALCULATE_TAX_RESULT",
                        ServiceConstants.RestResult.SUCCESS
                                .name());

                // The taxed items are converted back to ParcelableOrderItem in the order the reply
                // lists them, so they can travel as a Parcelable list extra.
                ArrayList<ParcelableOrderItem> orderItems = new ArrayList<ParcelableOrderItem>();
                for (OrderItem item : response.orderItems) {
                    ParcelableOrderItem temp = OrderConverter.convert(item);
                    orderItems.add(temp);
                }

                intent.putParcelableArrayListExtra(
                        "CALCULATE_TAX_RESULT_DETAIL",
                        orderItems);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Always returns a new id, even for an unknown request type, in which case nothing is
     * broadcast. Callers match the AUTH_REQUEST_ID extra of later results against this id.
     */
    public long requestAuthentication(String requestType) {
        ServiceConstants.AuthenticationRequestType reqType = null;

        // valueOf throws IllegalArgumentException for a name that matches no constant, and that
        // case becomes a null type here. A null string throws NullPointerException instead, and
        // this block does not catch that.
        try {
            reqType = ServiceConstants.AuthenticationRequestType
                    .valueOf(requestType);
        } catch (IllegalArgumentException ex) {
            // Unknown request type, nothing is requested below
        }

        final long ID = authIdCounter.getAndIncrement();
        if (reqType == null) {
            return ID;
        }
        switch (reqType) {
            case ACCOUNT_ACCESS: {
                // Still signed in from an earlier login?
                if (this.isSignedIn()) {
                    // A session that is still signed in answers at once with AUTH_SUCCESS true for
                    // this id, and no prompt is shown.
                    Intent intent = new Intent(
                            "com.brametor.android.INTENT_AUTHENTICATION_RESULT");
                    intent.putExtra("AUTH_REQUEST_ID",
                            ID);
                    intent.putExtra(
                            "AUTH_SUCCESS",
                            true);
                    context.sendBroadcast(intent);
                } else {
                    // No active login sessioN?
                    Intent intent = new Intent(
                            "com.brametor.android.PASSWORD_QUERY");
                    ParcelableAuthenticationData authData = new ParcelableAuthenticationData();

                    authData.setId(ID);
                    authData.setRequestType(reqType);

                    // For attemptNb 3 this gives 10 - 3 = 7 tries left. At 10, 20 or any other
                    // multiple of ten, the remainder is 0, the MAX_ATTEMPTS branch is taken and 0
                    // tries remain, which matches the lockout.
                    int triesRemaining = MAX_ATTEMPTS
                            - ((attemptNb % MAX_ATTEMPTS) != 0 ? (attemptNb % MAX_ATTEMPTS)
                            : MAX_ATTEMPTS);
                    authData.setTriesRemaining(triesRemaining);
                    // getMandatoryWaitMS(true) has a side effect. At a multiple of ten failures it
                    // starts the lockout clock if none is running, so merely showing the prompt
                    // begins the fifteen-minute wait.
                    authData.setMandatoryWaitMS(getMandatoryWaitMS(true));
                    authData.setReason(ParcelableAuthenticationData.Reason.FIRST_TIME_ENTRY);

                    intent.putExtra(
                            "PASSWORD_QUERY_DATA",
                            authData);
                    intent.putExtra(
                            "PASSWORD_QUERY_SHOW_QUERY",
                            true);
                    context.sendBroadcast(intent);
                }
            }
            break;
            case CHANGE_PASSWORD: {
                // A change always shows the prompt, even while signed in. Because the reason is
                // FIRST_TIME_ENTRY, sendPasswordEntryResult routes the answer to
                // startCheckAccount, so the current password is checked before any new one is
                // sent.
                changingPasword = true;
                Intent intent = new Intent(
                        "com.brametor.android.PASSWORD_QUERY");
                ParcelableAuthenticationData authData = new ParcelableAuthenticationData();

                authData.setId(ID);
                authData.setRequestType(reqType);

                int triesRemaining = MAX_ATTEMPTS
                        - ((attemptNb % MAX_ATTEMPTS) != 0 ? (attemptNb % MAX_ATTEMPTS)
                        : MAX_ATTEMPTS);
                authData.setTriesRemaining(triesRemaining);
                authData.setMandatoryWaitMS(getMandatoryWaitMS(true));
                authData.setReason(ParcelableAuthenticationData.Reason.FIRST_TIME_ENTRY);

                intent.putExtra(
                        "PASSWORD_QUERY_DATA",
                        authData);
                intent.putExtra(
                        "PASSWORD_QUERY_SHOW_QUERY",
                        true);
                context.sendBroadcast(intent);
            }
            break;
            default: {
                // Nothing to do!
            }
            break;
        }
        return ID;
    }

    /**
     * Update password for accounts
     *
     * @param authenticationData current account
     * @param PW new password
     */

    private void startChangePasswordTask(
            final ParcelableAuthenticationData authenticationData,
            String PW) {
        // Posts the new password. An ok status closes the prompt and ends the session through
        // SendSignOut with the timed-out and email-changed flags set, so the user signs in again
        // with the new password. Any other status reports UPDATE_ACCOUNT_INFO_FAILED and leaves
        // the session alone.
        changingPasword = false;
        InputPassword input = new InputPassword(PW);

        HttpTask serviceTask = new HttpTask(HttpMethod.POST,
                ConfigAPI.CHANGE_ACCOUNT_PASSWORD, input,
                ResponseDataWithStatus.class);

        executeTask(serviceTask, new TaskListener() {
            @Override
            public void taskException(HttpTask task, Exception e) {
                isChangePassInprogress = false;
                // A null request falls back to id 0, which requestAuthentication never hands out
                // because its counter starts at 1.
                if (authenticationData != null) {
                    onConnectionFailed(authenticationData.getId());
                } else {
                    onConnectionFailed(0);
                }
            }

            @Override
            public void taskStart(HttpTask task) {
                // Marks the change as running so isChangePaswordInprogress reports true until
                // success or failure clears it.
                isChangePassInprogress = true;
            }

            @Override
            public void taskSuccess(HttpTask task) {
                ResponseDataWithStatus status = (ResponseDataWithStatus) task
                        .getResult();

                if (status.getStatus().equalsIgnoreCase("ok")) {
                    isOnChangePass = false;
                    isChangePassInprogress = false;
                    context.sendBroadcast(new Intent("CLOSE_PASSWORD"), null);

                    SendSignOut(true, true, false);
                } else {
                    isChangePassInprogress = false;
                    Intent intent = new Intent(
                            "com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");
                    intent.putExtra(
                            "UI_ERROR_PARCELABLE",
                            new ParcelableError(
                                    ParcelableError.Type.UPDATE_ACCOUNT_INFO_FAILED,
                                    null, null));
                    intent.putExtra(
                            "isOK",
                            false);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Authenticate account with Password entry
     *
     * @param authenticationData account
     * @param password inputPassword
     */
    private void startCheckAccount(
            final ParcelableAuthenticationData authenticationData,
            final String password) {
        // The identity sent is the stored token, which is the email saved at join time, so this
        // check needs a remembered account. Only the password comes from the user.
        LoginCredentials data = new LoginCredentials(
                getAccountToken(),password);
        HttpTask serviceTask = new HttpTask(HttpMethod.POST,
                ConfigAPI.AUTHENTICATE_ACCOUNT, data,
                ResponseDataWithStatus.class);
        executeTask(serviceTask, new TaskListener() {
            @Override
            public void taskException(HttpTask task, Exception e) {
                if (authenticationData != null) {
                    onConnectionFailed(authenticationData.getId());
                } else {
                    onConnectionFailed(0);
                }
            }

            @Override
            public void taskStart(HttpTask task) {
            }

            @Override
            public void taskSuccess(HttpTask task) {
                ResponseDataWithStatus status = (ResponseDataWithStatus) task
                        .getResult();

                // Let's broadcast some results back to the client, so they can
                // update their UI
                if (status.getStatus().equalsIgnoreCase("ok")) {
                    // Order on success: restart the five-minute window, mark the session signed
                    // in, refresh the details, then broadcast. The counters are reset only after
                    // getMandatoryWaitMS(false) has been read for the reply data.
                    startAutoLogoutTimer(authenticationData.getId());
                    isSignedIn = true;
                    // initise all accounts related info
                    fetchAccountDetailTask();

                    ParcelableAuthenticationData authData = new ParcelableAuthenticationData();
                    authData.setId(authenticationData.getId());
                    authData.setRequestType(authenticationData.getRequestType());
                    // Called with false before attemptNb is reset. With zero failures, or any
                    // count that is not a multiple of ten, it returns 0.
                    authData.setMandatoryWaitMS(getMandatoryWaitMS(false));
                    authData.setReason(null);

                    // After earlier failed tries on a password change, an extra PASSWORD_QUERY is
                    // sent with PASSWORD_QUERY_SHOW_QUERY false and a null reason.
                    if (attemptNb > 0
                            && authenticationData.getRequestType() == ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD) {
                        Intent intent = new Intent(
                                "com.brametor.android.PASSWORD_QUERY");
                        intent.putExtra(
                                "PASSWORD_QUERY_DATA",
                                authData);
                        intent.putExtra(
                                "PASSWORD_QUERY_SHOW_QUERY",
                                false);
                        context.sendBroadcast(intent);
                    }

                    context.sendBroadcast(new Intent("CLOSE_PASSWORD"), null);

                    // The result carries authData with a null reason. When that CHANGE_PASSWORD
                    // data comes back with the new password, sendPasswordEntryResult sends it on
                    // to startChangePasswordTask.
                    Intent intent = new Intent(
                            "com.brametor.android.INTENT_AUTHENTICATION_RESULT");
                    intent.putExtra("AUTH_REQUEST_ID",
                            authenticationData.getId());
                    intent.putExtra("AUTH_SUCCESS",
                            true);
                    intent.putExtra(
                            "PASSWORD_QUERY_DATA",
                            authData);
                    context.sendBroadcast(intent);

                    // Reset counter
                    attemptNb = 0;
                    lockoutStart = 0;
                    // Update time
                    TimeService.getInstance().syncTime(context, status.getTimestamp());
                } else {
                    Log.d("DEBUG", "LOGIN IN FAILED");
                    // Example: the tenth failure makes attemptNb 10 and leaves 0 tries.
                    // getMandatoryWaitMS(true) below then starts the lockout and returns 900000 ms
                    // for the prompt to show.
                    attemptNb++;
                    int triesRemaining = MAX_ATTEMPTS
                            - ((attemptNb % MAX_ATTEMPTS) != 0 ? (attemptNb % MAX_ATTEMPTS)
                            : MAX_ATTEMPTS);

                    ParcelableAuthenticationData authData = new ParcelableAuthenticationData();

                    authData.setId(authenticationData.getId());
                    authData.setRequestType(authenticationData.getRequestType());
                    authData.setTriesRemaining(triesRemaining);
                    authData.setMandatoryWaitMS(getMandatoryWaitMS(true));
                    authData.setReason(ParcelableAuthenticationData.Reason.INCORRECT_ENTRY);

                    Intent intent = new Intent(
                            "com.brametor.android.PASSWORD_QUERY");
                    intent.putExtra(
                            "PASSWORD_QUERY_DATA",
                            authData);
                    intent.putExtra(
                            "PASSWORD_QUERY_SHOW_QUERY",
                            true);
                    context.sendBroadcast(intent);

                    // A failed check during a password change also sends AUTH_SUCCESS false for
                    // the request id. Failed ACCOUNT_ACCESS checks only show the prompt again.
                    if (authenticationData.getRequestType() == ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD) {
                        intent = new Intent(
                                "com.brametor.android.INTENT_AUTHENTICATION_RESULT");
                        intent.putExtra("AUTH_REQUEST_ID",
                                authenticationData.getId());
                        intent.putExtra("AUTH_SUCCESS",
                                false);
                        intent.putExtra(
                                "PASSWORD_QUERY_DATA",
                                authData);
                        context.sendBroadcast(intent);
                    }
                }
            }

        });
    }

    //callback when connect to server is failed
    final void onConnectionFailed(long id) {
        // Reports failure for the id and opens the prompt again with SERVER_CONNECT_FAILED.
        // attemptNb is not increased, so network errors do not count toward the lockout, although
        // the wait lookup can still start or end one.
        Intent intent2 = new Intent(
                "com.brametor.android.INTENT_AUTHENTICATION_RESULT");
        intent2.putExtra("AUTH_REQUEST_ID", id);
        intent2.putExtra("AUTH_SUCCESS", false);
        context.sendBroadcast(intent2);

        Intent intent = new Intent(
                "com.brametor.android.PASSWORD_QUERY");
        ParcelableAuthenticationData authData = new ParcelableAuthenticationData();
        authData.setId(id);
        authData.setReason(ParcelableAuthenticationData.Reason.SERVER_CONNECT_FAILED);
        authData.setMandatoryWaitMS(getMandatoryWaitMS(true));
        intent.putExtra("PASSWORD_QUERY_DATA",
                authData);
        intent.putExtra(
                "PASSWORD_QUERY_SHOW_QUERY",
                true);
        context.sendBroadcast(intent);
    }

    /**
     * A result of Account authentication
     *
     * @param authenticationData
     * @param password
     * @param isOK
     */
    public void sendPasswordEntryResult(
            ParcelableAuthenticationData authenticationData,
            String password,
            boolean isOK) {
        // Routing: ACCOUNT_ACCESS, or a reason of FIRST_TIME_ENTRY or INCORRECT_ENTRY, goes to the
        // password check. A CHANGE_PASSWORD with any other reason, such as the null that a
        // successful check leaves, goes to the change request. For example, the first
        // CHANGE_PASSWORD prompt carries FIRST_TIME_ENTRY, so its answer is checked as the current
        // password; updateAccount's data has no reason and changes the password at once. A null
        // password or null data does nothing.
        if (authenticationData != null
                && password != null
                && (authenticationData.getRequestType() == ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS
                || (authenticationData.getReason() != null && authenticationData
                .getReason() == ParcelableAuthenticationData.Reason.FIRST_TIME_ENTRY || (authenticationData
                .getReason() != null && authenticationData.getReason() == ParcelableAuthenticationData.Reason.INCORRECT_ENTRY)))) {
            startCheckAccount(authenticationData, password);
        } else if (authenticationData != null
                && password != null
                && authenticationData.getRequestType() == ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD) {
            startChangePasswordTask(authenticationData, password);
        }
    }

    /**
     * How long to wait before letting the user use the authentication
     * challange?
     * @param activate activation status
     * @return 0 if not waiting, otherwise time to wait.
     */
    final long getMandatoryWaitMS(boolean activate) {
        // A wait applies only while attemptNb is a positive multiple of MAX_ATTEMPTS. Example: the
        // first call at 10 failures records the current time and returns 900000. A call five
        // minutes later returns 900000 - 300000 = 600000. Once fifteen minutes have passed, the
        // lockout start and the failure count are cleared, and the call returns 0 when activate is
        // true or 900000 when it is false. After that, calls return 0.
        long howLong;

        if (attemptNb > 0 && (attemptNb % MAX_ATTEMPTS) == 0) {
            Date now = new Date();
            if (lockoutStart == 0) {
                // First time
                lockoutStart = now.getTime();
                howLong = MANDATORY_WAIT_MS;
            } else {
                howLong = MANDATORY_WAIT_MS - (now.getTime() - lockoutStart);
                if (howLong <= 0) {
                    // Expired
                    if (activate)
                        howLong = 0;
                    else
                        howLong = MANDATORY_WAIT_MS;
                    lockoutStart  = 0;
                    attemptNb = 0;
                }
            }
        } else {
            howLong = 0;
        }
        return howLong;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    /**
     * reset attempt count and broadcast the session change
     */
    public void signOut() {
        // Unlike resetSession, signOut keeps the stored token. The account is still remembered,
        // and the next ACCOUNT_ACCESS request shows the password prompt.
        isSignedIn = false;
        attemptNb = 0;

        Intent loginIntent = new Intent(
                "com.brametor.android.INTENT_SESSION_CHANGED");
        context.sendBroadcast(loginIntent);

    }

    public void disconnect() {
        // Forgets the account completely, then asks the UI to show the join screen.
        resetSession();
        Intent loginIntent = new Intent(
                "com.brametor.android.INTENT_SHOW_ACCOUNT_JOIN");
        context.sendBroadcast(loginIntent);
    }

    /**
     * Details loaded by getAccountInfoDelegate. tempAccountInformation holds the edits submitted
     * by updateAccount until the update reply decides whether to adopt them.
     */
    ParcelableAccountInformation accountInformation;
    ParcelableAccountInformation tempAccountInformation;

    /**
     * Shared listener for fetchAccountDetailTask. A task exception is ignored, so in that case no
     * INTENT_FETCH_ACCOUNT_RESULT is broadcast at all.
     */
    private TaskListener getAccountInfoDelegate = new TaskListener() {

        @Override
        public void taskException(HttpTask task, Exception e) {
        }

        @Override
        public void taskStart(HttpTask task) {
        }

        @Override
        public void taskSuccess(HttpTask task) {
            AccountDetailData resultData = (AccountDetailData) task.getResult();

            // A reply without a body counts as a failed fetch and leaves the cached details and
            // the clock sync alone.
            if (resultData == null) {
                Intent intent = new Intent(
                        "com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT");
                intent.putExtra("ACCOUNT_TRANSACTION_STATUS", false);
                context.sendBroadcast(intent);
                return;
            }

            // The existing object is updated in place rather than replaced, so references that
            // getAccountInfomation handed out earlier see the new values.
            if (accountInformation == null)
                accountInformation = new ParcelableAccountInformation();


            // Any exception while mapping, such as a missing address or account section, is logged
            // and swallowed. Fields set before it stay updated, the success and status broadcasts
            // are skipped, and the time sync below still runs.
            try {
                ParcelableAddress newAddess = new ParcelableAddress();
                newAddess.setCity(resultData.getContactAddressExtended().getCity());
                newAddess.setCountry(resultData.getContactAddressExtended().getCountry());
                newAddess.setId(resultData.getContactAddressExtended().getId());
                newAddess.setPostalCode(resultData.getContactAddressExtended().getPostalCode());

                newAddess.setStreetAddress(resultData.getContactAddressExtended().getStreetAddress());
                newAddess.setStreetAddress2(resultData.getContactAddressExtended().getStreetAddess2());
                newAddess.setStateOrProvince(resultData.getContactAddressExtended().getStateOrProvince());

                accountInformation.setContactAddress(newAddess);
                accountInformation
                        .setMaster(resultData.getAccount().isMaster());
                accountInformation.setId(resultData.getAccount().getId());
                accountInformation.setEmailAddress(resultData.getAccount()
                        .getEmailAddress());
                accountInformation.setFirstName(resultData.getAccount().getFirstName());
                accountInformation
                        .setCreateDate(resultData.getAccount().getCreateDate());
                accountInformation.setLastName(resultData.getAccount().getLastName());
                accountInformation.setPassword("");//for hidden
                accountInformation.setPrimaryPhoneNumber(resultData.getAccount()
                        .getPrimaryPhoneNumber());
                // The type is set to AUTO_PAY whatever the reply says.
                accountInformation
                        .setType(ParcelableAccountInformation.AccountType.AUTO_PAY);
                // A missing balance becomes zero, so readers of the balance never get null.
                accountInformation.setBalance(resultData.getAccount().getBalance() == null ?
                        BigDecimal.ZERO : resultData.getAccount().getBalance());

                Intent intent = new Intent(
                        "com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT");
                intent.putExtra("ACCOUNT_TRANSACTION_STATUS", true);
                context.sendBroadcast(intent);

                //broadcast the status to proper component
                broadcastAccountStatus(resultData.getAccount().getStatus());
            } catch (Exception ex) {
                Log.d("DEBUG", "ERRORR:" + ex.toString());
            }

            //Update time
            TimeService.getInstance().syncTime(context, resultData.getTimestamp());
        }

    };

    public void fetchAccountDetailTask() {
        // Runs the shared detail listener through the task's own execute rather than executeTask.
        // Joins, getInstance with a remembered token, password checks, suspension changes and the
        // preview all trigger it.
        HttpTask serviceTask = new HttpTask(HttpMethod.GET,
                ConfigAPI.FETCH_ACCOUNT_INFO_DETAIL, getAccountInfoDelegate,
                AccountDetailData.class, true);
        serviceTask.execute();
    }

    /**
     * Synchronized with the setter so readers see the latest reference, but the detail listener
     * also changes the returned object's fields in place.
     */
    public synchronized ParcelableAccountInformation getAccountInfomation() {
        return accountInformation;
    }

    public synchronized void setAccountInfomation(ParcelableAccountInformation accountInformation) {
        this.accountInformation = accountInformation;
    }

    private TaskListener updateDelegate = new TaskListener() {

        @Override
        public void taskException(HttpTask task, Exception e) {

            // A transport failure reports UPDATE_ACCOUNT_INFO_FAILED with
            // ACCOUNT_TRANSACTION_STATUS false, and the cached details are left as they were.
            Intent intent = new Intent(
                    "com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");
            intent.putExtra("UI_ERROR_PARCELABLE", true);
            intent.putExtra(
                    "UI_ERROR_PARCELABLE",
                    new ParcelableError(
                            ParcelableError.Type.UPDATE_ACCOUNT_INFO_FAILED,
                            null, null));
            intent.putExtra(
                    "ACCOUNT_TRANSACTION_STATUS",
                    false);
            context.sendBroadcast(intent);
        }

        @Override
        public void taskStart(HttpTask task) {

        }

        @Override
        public void taskSuccess(HttpTask task) {
            ResponseDataWithStatus response = (ResponseDataWithStatus) task
                    .getResult();
            String errorCode = response.getFailureType();
            // An empty or null failureType means the update was accepted.
            if (TextUtils.isEmpty(errorCode)) {

                // The email is read from the stored preferences rather than from the accountToken
                // field.
                String savedEmail = context
                        .getSharedPreferences("ACCOUNT_INFO", Context.MODE_PRIVATE)
                        .getString("ACCOUNT_TOKEN", null);
                // A different email, or no stored token at all, forces a sign-out, because the
                // stored token no longer names the account. An equal email adopts the submitted
                // info as the current account information. Either way, email_changed tells the UI
                // which case happened.
                boolean isAccountChanged = savedEmail == null
                        || !tempAccountInformation.getEmailAddress().equals(savedEmail);

                if (isAccountChanged)
                    SendSignOut(true, true, false);
                else
                    setAccountInfomation(tempAccountInformation);

                Intent intent = new Intent(
                        "com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");
                intent.putExtra("email_changed", isAccountChanged);
                context.sendBroadcast(intent);

            } else {
                Intent intent = new Intent(
                        "com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");

                // INVALID_EMAIL_ADDRESS gets its own error type. Every other failure code is
                // reported as UPDATE_ACCOUNT_INFO_FAILED, and both cases carry isOK false.
                if (errorCode.equals("INVALID_EMAIL_ADDRESS")) {
                    intent.putExtra("UI_ERROR_PARCELABLE", true);
                    intent.putExtra(
                            "UI_ERROR_PARCELABLE",
                            new ParcelableError(
                                    ParcelableError.Type.INVALID_EMAIL_ADDRESS,
                                    null, null));
                    intent.putExtra(
                            "isOK",
                            false);
                    context.sendBroadcast(intent);
                } else {
                    intent.putExtra("UI_ERROR_PARCELABLE", true);
                    intent.putExtra(
                            "UI_ERROR_PARCELABLE",
                            new ParcelableError(
                                    ParcelableError.Type.UPDATE_ACCOUNT_INFO_FAILED,
                                    null, null));
                    intent.putExtra(
                            "isOK",
                            false);
                    context.sendBroadcast(intent);
                }
            }
        }

    };

    public void updateAccount(ParcelableAccountInformation newInfo, String newPassword,
                              ParcelableAddress newParcelableAddress) {
        try {
            // A non-null newPassword makes the call a password change only. Otherwise the names,
            // phone number, email and the contact address held inside newInfo are posted.
            if(newPassword == null) {
                tempAccountInformation = new ParcelableAccountInformation();
                // tempAccountInformation refers to the caller's own object, so changes the caller
                // makes afterwards also change what updateDelegate may adopt.
                tempAccountInformation = newInfo;

                AccountDetailData update = new AccountDetailData();
                AccountDetailInfo newAccount = new AccountDetailInfo();
                newAccount.setEmailAddress(newInfo.getEmailAddress());
                newAccount.setFirstName(newInfo.getFirstName());
                newAccount.setLastName(newInfo.getLastName());
                newAccount.setPrimaryPhoneNumber(newInfo.getPrimaryPhoneNumber());

                ContactAddessExtended newAddessExtended = new ContactAddessExtended();
                // newInfo must carry a contact address. Without one, the exception is caught and
                // logged below and no request is sent.
                newAddessExtended.setCity(tempAccountInformation.getContactAddress().getCity());
                newAddessExtended.setCountry(tempAccountInformation.getContactAddress().getCountry());
                newAddessExtended.setId(tempAccountInformation.getContactAddress().getId());
                newAddessExtended.setPostalCode(tempAccountInformation.getContactAddress().getPostalCode());
                newAddessExtended.setStateOrProvince(tempAccountInformation.getContactAddress().getStateOrProvince());
                newAddessExtended.setStreetAddess2(tempAccountInformation.getContactAddress().getStreetAddress2());
                newAddessExtended.setStreetAddress(tempAccountInformation.getContactAddress().getStreetAddress());

                update.setAccount(newAccount);
                update.setContactAddressExtended(newAddessExtended);
                update.setEventSource("DEVICE");
                HttpTask serviceTask = new HttpTask(HttpMethod.POST, ConfigAPI.UPDATE_ACCOUNT,
                        updateDelegate, update, AccountDetailData.class, ResponseDataWithStatus.class, true);
                serviceTask.execute();

            } else {

                ParcelableAuthenticationData data = new ParcelableAuthenticationData();
                // With no reason set, this data takes the change path without going through
                // sendPasswordEntryResult, so the current password is not checked first. Id 0
                // never clashes with an id that requestAuthentication has handed out.
                data.setId(0);
                data.setRequestType(ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD);
                startChangePasswordTask(data, newPassword);
            }
        } catch (Exception ex) {
            Log.d("DEBUG", "ERR" + ex.toString());
        }
    }

    public void removeSubscriber(String subscriberIdentity) {
        // The identity is put into the @PARAM@ slot exactly as given.
        String url = ConfigAPI.REMOVE_SUBCRIBER.replace("@PARAM@", subscriberIdentity);
        HttpTask task = new HttpTask(HttpMethod.GET, url, null,
                RemoveSubcriberResult.class);
        executeTask(task, new TaskListener() {

            @Override
            public void taskException(HttpTask task, Exception e) {
                Intent intent = new Intent(
                        "com.brametor.android.UI_ERROR");
                intent.putExtra(
                        "UI_ERROR_PARCELABLE",
                        new ParcelableError(ParcelableError.Type.SUBSCRIBER_REMOVE_FAILED, null, null));
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {

            }

            @Override
            public void taskSuccess(HttpTask task) {
                Intent intent = new Intent(
                        ServiceConstants.INTENT_REMOVE_SUBSCRIBER_RESULT);

                ParcelableError parcelableError = null;

                RemoveSubcriberResult result = (RemoveSubcriberResult) task.getResult();
                // A null failureType means the subscriber was removed, and the result intent goes
                // out without an error. A suspended account is reported on the result action with
                // an error; every other failure is sent on the generic UI_ERROR action instead.
                if (result.failureType != null) {
                    intent = new Intent("com.brametor.android.UI_ERROR");
                    switch (result.failureType) {
                        case SUBSCRIBER_NOT_FOUND:
                            parcelableError = new ParcelableError(ParcelableError.Type.SUBSCRIBER_NOT_FOUND, null, null);
                            break;
                        case SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT:
                            parcelableError = new ParcelableError(ParcelableError.Type.SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT, null, null);
                            break;
                        case TRYING_TO_REMOVE_LAST_SUBSCRIBER:
                            parcelableError = new ParcelableError(ParcelableError.Type.SUBSCRIBER_TRYING_TO_REMOVE_LAST_SUBSCRIBER,
                                    null, null);
                            break;
                        case ACCOUNT_IS_SUSPENDED:
                            intent = new Intent(ServiceConstants.INTENT_REMOVE_SUBSCRIBER_RESULT);
                            parcelableError = new ParcelableError(ParcelableError.Type.SUBSCRIBER_ACCOUNT_SUSPENDED,
                                    null, null);
                            break;
                        default:
                            parcelableError = new ParcelableError(ParcelableError.Type.SUBSCRIBER_REMOVE_FAILED,
                                    null, null);
                            break;
                    }

                    intent.putExtra("UI_ERROR_PARCELABLE", parcelableError);
                }
                context.sendBroadcast(intent);
            }
        });
    }

    public void updateSubscriberRole(ParcelableSubscriber subscriber) {
        UpdateAccountControlnput input = new UpdateAccountControlnput();
        // Role values of 3 and above grant full control. For example, role 2 gives false and role
        // 3 gives true.
        input.fullControl = subscriber.getRole() >= 3 ? true : false;

        String url = null;
        try {
            url = ConfigAPI.UPDATE_SUBRIBER_PERMISSION.replace("@PARAM@", URLEncoder.encode(subscriber.getIdentity(), "UTF-8"));
        } catch (Exception ex) {
            // If encoding throws, the identity is put into the URL unencoded.
            url = ConfigAPI.UPDATE_SUBRIBER_PERMISSION.replace("@PARAM@", subscriber.getIdentity());
        }

        HttpTask serviceTask = new HttpTask(HttpMethod.PUT, url, input, null);

        executeTask(serviceTask, new TaskListener() {
            @Override
            public void taskException(HttpTask task, Exception e) {
                Intent intent = new Intent("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT");
                intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                        ParcelableError.Type.SUBSCRIBER_UPDATE_ROLE_FAILED, null, null));
                context.sendBroadcast(intent);
            }

            @Override
            public void taskSuccess(HttpTask task) {
                Intent intent = new Intent("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT");
                intent.putExtra("success", true);
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {
            }
        });
    }

    public void resetSession() {
        // Clears the sign-in flag, both lockout counters, the stored token and the OAuth state.
        // Cached details, plans and the other caches are left in place.
        isSignedIn = false;
        lockoutStart = 0;
        attemptNb = 0;
        // Saving a null email clears the stored token
        saveAccount(null);
        Oauth.reset(context);
    }

    public void SendSignOut(boolean isTimedOut, boolean accountChanged,
                            final boolean isPreventBack) {
        // Asks the UI to show the join screen with the given flags.
        Intent loginIntent = new Intent(
                "com.brametor.android.INTENT_SHOW_ACCOUNT_JOIN");
        loginIntent.putExtra(
                "show_timedout_popup",
                isTimedOut);
        loginIntent.putExtra(
                "email_changed",
                accountChanged);
        loginIntent.putExtra(
                "preventBack",
                isPreventBack);
        context.sendBroadcast(loginIntent);

        // With a Handler, message 99 is sent and the session is not reset here. Without one,
        // resetSession runs at once.
        if (handle != null) {
            handle.sendEmptyMessage(99);
        } else {
            resetSession();
        }
    }

    public boolean isChangePaswordInprogress() {
        return this.isChangePassInprogress;
    }

    public void fetchAccountSubscribersWithSubscriptions() {
        // For each subscriber in the reply, it builds one summary from the unlimited VOICE and
        // MESSAGING plans, merges that summary into unlimitedPlanSubscribers, and finally
        // broadcasts whether any tracked change happened.
        HttpTask serviceTask = new HttpTask(HttpMethod.GET, ConfigAPI.FETCH_SUBSCRIBER_LIST_WITH_SUBSCRIPTION,
                FetchAccountSubscribersWithSubscriptionsResponse.class);

        executeTask(serviceTask, new TaskListener() {

            @Override
            public void taskException(HttpTask task, Exception e) {
                // A transport failure leaves the map as it was and sends the FAILED extra on the
                // same UNLIMITED_SUBSCRIBER_LIST action that success uses.
                Intent intent = new Intent("UNLIMITED_SUBSCRIBER_LIST");
                intent.putExtra("UNLIMITED_SUBSCRIBER_LIST_FAILED", "UNLIMITED_SUBSCRIBER_LIST_FAILED");
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {

            }

            @Override
            public void taskSuccess(HttpTask task) {
                boolean uniLimitedItemChanged = false;
                FetchAccountSubscribersWithSubscriptionsResponse result = (FetchAccountSubscribersWithSubscriptionsResponse) task
                        .getResult();
                for (SubscriberSubscriptionBundleItem itemBundle : result.getSubscriberSubscriptionBundleItems()) {
                    String subscriberId = itemBundle.getSubscriber().getIdentity();
                    String nickname = itemBundle.getSubscriber().getNickname();
                    // The server names the plan kinds a line lacks; the signed-in line is told.
                    if (context instanceof ItsOnService) {
                        ((ItsOnService) context).raiseLineNotifications(subscriberId, itemBundle.getSubscriptionBundle());
                    }
                    // A fresh summary is built for each subscriber, so fields for a plan kind the
                    // subscriber lacks keep the new object's initial values.
                    ParcelableUnlimitedItem unlimitedItem = new ParcelableUnlimitedItem();
                    unlimitedItem.setSubscriberId(subscriberId);
                    unlimitedItem.setNickName(nickname);


                    for (SubscriberSubscription sub : itemBundle
                            .getSubscriptionBundle().getSubscriptions()) {
                        SubscriptionPlan sp = sub.getPlan();

                        UnlimitedPlanType type = sp.getUnlimitedPlanType();

                        // A null unlimited flag counts as false, and plans of any other unlimited
                        // type are skipped.
                        boolean isUnlimited = sp.getIsUnlimitedPlan() != null
                                && sp.getIsUnlimitedPlan();

                        if (type != null
                                && isUnlimited
                                && (type == UnlimitedPlanType.MESSAGING || type == UnlimitedPlanType.VOICE)) {
                            // A null recurring flag also counts as false.
                            boolean isRecurring = sp.getBillingPolicy().getIsRecurring() != null
                                    && sp.getBillingPolicy().getIsRecurring();

                            // Both dates are taken from the current billing period end
                            Date billingEndDate = sub.getCurrentBillingPeriodEndDate();
                            Date startDate = sub.getCurrentBillingPeriodEndDate();


                            String sku = sp.getSku();
                            // The subscription id is carried as the decimal text of its long
                            // value.
                            String subscriptionId = String.valueOf(sub.getSubscriptionId().longValue());
                            String planName = sp.getDisplayName();
                            String planDescription = sp.getShortDescription();
                            double price = sp.getDisplayPriceNumeric().doubleValue();

                            boolean renewNextCyle = sub.getRenewNextCycle();

                            if (type == UnlimitedPlanType.VOICE) {
                                if (unlimitedItem.isHasVoiceUnlimited()) {
                                    //Only the first voice plan of a subscriber is kept
                                } else {
                                    unlimitedItem.setVoiceCurrentBillingPeriodStartDate(billingEndDate);
                                    unlimitedItem.setVoiceCurrentBillingPeriodEndDate(startDate);
                                    unlimitedItem.setVoiceSku(sku);
                                    unlimitedItem.setVoicePrice(price);
                                    unlimitedItem.setHasVoiceUnlimited(true);
                                    unlimitedItem.setVoiceRenewNextCycle(renewNextCyle);
                                    unlimitedItem.setVoiceRecurring(isRecurring);

                                    unlimitedItem.setVoiceSubscriptionId(subscriptionId);
                                    unlimitedItem.setVoicePlanName(planName);
                                    unlimitedItem.setVoicePlanDescription(planDescription);

                                    Log.d("DEBUG", "Type = Voice, Nick name = " + nickname + ", "
                                            + "subscriptionId =" + subscriptionId + " " + "nextCycle =" + renewNextCyle);
                                }
                            } else if (type == UnlimitedPlanType.MESSAGING) {
                                if (unlimitedItem.isHasMessageUnlimited()) {
                                    //Only the first message plan of a subscriber is kept
                                } else {
                                    unlimitedItem.setMessageCurrentBillingPeriodStartDate(billingEndDate);
                                    unlimitedItem.setMessageCurrentBillingPeriodEndDate(startDate);
                                    unlimitedItem.setMessageSku(sku);
                                    unlimitedItem.setMessagePrice(price);
                                    unlimitedItem.setHasMessageUnlimited(true);
                                    unlimitedItem.setMessageRenewNextCycle(renewNextCyle);
                                    unlimitedItem.setMessageRecurring(isRecurring);

                                    unlimitedItem.setMessageSubscriptionId(subscriptionId);
                                    unlimitedItem.setMessagePlanName(planName);
                                    unlimitedItem.setMessagePlanDescription(planDescription);

                                    Log.d("DEBUG", "Type = Message, Nick name = " + nickname + ", "
                                            + "subscriptionId =" + subscriptionId + " " + "nextCycle =" + renewNextCyle);
                                }
                            }
                        }
                    }

                    // Merge rules: a new subscriber is stored and flagged as changed. For a known
                    // subscriber, a different renew-next-cycle flag for voice or messaging, or a
                    // different billing date, replaces the entry and sets the flag. A changed
                    // nickname, or a change in both the voice and the messaging price, replaces
                    // the entry without setting the flag. Anything else keeps the old entry.
                    ParcelableUnlimitedItem old = unlimitedPlanSubscribers.get(subscriberId);
                    if (old == null) {
                        unlimitedPlanSubscribers.put(subscriberId, unlimitedItem);
                        if (!uniLimitedItemChanged)
                            uniLimitedItemChanged = true;
                    } else {
                        boolean isTheSameVoiceRenew = old.isVoiceRenewNextCycle() == unlimitedItem
                                .isVoiceRenewNextCycle();
                        boolean isTheSameMessgeRenew = old.isMessageRenewNextCycle() == unlimitedItem
                                .isMessageRenewNextCycle();

                        String oldNickName = old.getNickName();
                        String newNickname = unlimitedItem.getNickName();

                        // Missing dates are replaced by the current time before comparing, so
                        // compareTo never gets null.
                        Date now = new Date();
                        Date oldVoiceStartDate = old
                                .getVoiceCurrentBillingPeriodStartDate() == null ? now
                                : old.getVoiceCurrentBillingPeriodStartDate();
                        Date oldVoiceEndDate = old
                                .getVoiceCurrentBillingPeriodStartDate() == null ? now
                                : old.getVoiceCurrentBillingPeriodStartDate();
                        Date newVoiceStartDate = unlimitedItem
                                .getVoiceCurrentBillingPeriodStartDate() == null ? now
                                : unlimitedItem
                                .getVoiceCurrentBillingPeriodStartDate();
                        Date newVoiceEndDate = unlimitedItem
                                .getVoiceCurrentBillingPeriodStartDate() == null ? now
                                : unlimitedItem
                                .getVoiceCurrentBillingPeriodStartDate();

                        Date oldMessageStartDate = old
                                .getMessageCurrentBillingPeriodStartDate() == null ? now
                                : old.getMessageCurrentBillingPeriodStartDate();
                        Date oldMessageEndDate = old
                                .getMessageCurrentBillingPeriodStartDate() == null ? new Date()
                                : old.getMessageCurrentBillingPeriodStartDate();
                        Date newMessageStartDate = unlimitedItem
                                .getMessageCurrentBillingPeriodStartDate() == null ? new Date()
                                : unlimitedItem
                                .getMessageCurrentBillingPeriodStartDate();
                        Date newMessageEndDate = unlimitedItem
                                .getMessageCurrentBillingPeriodStartDate() == null ? new Date()
                                : unlimitedItem
                                .getMessageCurrentBillingPeriodStartDate();

                        if (!isTheSameVoiceRenew || !isTheSameMessgeRenew) {
                            if (!uniLimitedItemChanged)
                                uniLimitedItemChanged = true;
                            unlimitedPlanSubscribers.put(subscriberId,
                                    unlimitedItem);
                        } else if (oldVoiceStartDate.compareTo(newVoiceStartDate) != 0) {
                            unlimitedPlanSubscribers.put(subscriberId,
                                    unlimitedItem);
                            if (!uniLimitedItemChanged)
                                uniLimitedItemChanged = true;
                        } else if (oldVoiceEndDate.compareTo(newVoiceEndDate) != 0) {
                            unlimitedPlanSubscribers.put(subscriberId,
                                    unlimitedItem);
                            if (!uniLimitedItemChanged)
                                uniLimitedItemChanged = true;
                        } else if (oldMessageStartDate
                                .compareTo(newMessageStartDate) != 0) {
                            unlimitedPlanSubscribers.put(subscriberId,
                                    unlimitedItem);
                            if (!uniLimitedItemChanged)
                                uniLimitedItemChanged = true;
                        } else if (oldMessageEndDate
                                .compareTo(newMessageEndDate) != 0) {
                            unlimitedPlanSubscribers.put(subscriberId,
                                    unlimitedItem);
                            if (!uniLimitedItemChanged)
                                uniLimitedItemChanged = true;
                        } else if (!oldNickName.equals(newNickname)) {
                            unlimitedPlanSubscribers.put(subscriberId, unlimitedItem);
                        } else if (old.getMessagePrice() != unlimitedItem.getMessagePrice() &&
                                old.getVoicePrice() != unlimitedItem.getVoicePrice()) {
                            unlimitedPlanSubscribers.put(subscriberId, unlimitedItem);
                        }

                    }
                }

                // UNLIMITED_CHANGED_ITEM is true when at least one entry was added or had its
                // renewal flags or dates change. Nickname and price updates are stored without
                // setting it.
                Intent intent = new Intent("UNLIMITED_SUBSCRIBER_LIST");
                intent.putExtra("UNLIMITED_SUBSCRIBER_LIST_OK",
                        "UNLIMITED_SUBSCRIBER_LIST_OK");
                intent.putExtra("UNLIMITED_CHANGED_ITEM", uniLimitedItemChanged);
                context.sendBroadcast(intent);
            }
        });
    }

    public ParcelableUnlimitedItem getUnlimitedPlanStatusSubscriberId(
            String id) {
        // Returns null for an identity that is not in the map; the map is created along with the
        // instance.
        return unlimitedPlanSubscribers != null ? unlimitedPlanSubscribers
                .get(id) : new ParcelableUnlimitedItem();
    }

    final void broadcastAccountStatus(String status) {
        // Stores the status on the loaded account information when there is one and broadcasts it
        // either way, so receivers get the status even before any details are cached.
        if (accountInformation != null) {
            accountInformation.setStatus(status);
        }
        Intent intent = new Intent("com.brametor.android.ACCOUNT_STATUS");
        intent.putExtra("ACCOUNT_STATUS",
                status);
        context.sendBroadcast(intent);
    }

    public void resumeSuspendedAccountPreview() {
        HttpTask serviceTask = new HttpTask(HttpMethod.GET,
                ConfigAPI.RESUME_SUSPENDED_ACCOUNT_PREVIEW, null,
                AccountSuspensionResumePreviewResponse.class);

        executeTask(serviceTask, new TaskListener() {
            @Override
            public void taskException(HttpTask task, Exception e) {
                Intent intent = new Intent("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_PREVIEW");
                intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                        ParcelableError.Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED, null,
                        ParcelableError.Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED.name()));
                context.sendBroadcast(intent);
            }

            @Override
            public void taskSuccess(HttpTask task) {
                Intent intent = new Intent("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_PREVIEW");

                AccountSuspensionResumePreviewResponse result = (AccountSuspensionResumePreviewResponse) task
                        .getResult();
                // The resumable flag is attached whatever the reason code is.
                intent.putExtra("com.brametor.android.SUSPENSION_ACCOUNT_RESUMABLE",
                        result.getCanResume());

                // Reason codes: 0 attaches the charges when there are any. 1 refreshes the account
                // details and sends no error. 2 reports the failure with no message. Any other
                // code reports the failure with the type name as its message.
                switch (Integer.valueOf(result.getReasonCode())) {
                    case 0:
                        List<Charge> charges = result.getCharges();
                        if (charges != null && charges.size() > 0) {
                            intent.putParcelableArrayListExtra("com.brametor.android.SUSPENSION_ACCOUNT_CHARGES",
                                    ChargeConverter.convert(charges));
                        }
                        break;
                    case 1:
                        // Refresh the account details before broadcasting
                        fetchAccountDetailTask();
                        break;
                    case 2:
                        intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                                ParcelableError.Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED, null,
                                null));
                        break;
                    default:
                        intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                                ParcelableError.Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED, null,
                                ParcelableError.Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED.name()));

                }
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {
            }
        });
    }

    public void resumeAccountSuspension(String email) {
        // The request carries the given email and null for its second value.
        HttpTask serviceTask = new HttpTask(HttpMethod.POST, ConfigAPI.RESUME_ACCOUNT_SUSPENSION,
                new ResumeAccountSuspensionResquest(email, null), ResumeAccountSuspensionResponse.class);

        executeTask(serviceTask, new TaskListener() {
            @Override
            public void taskException(HttpTask task, Exception e) {
                Intent intent = new Intent("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_RESUME");
                intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                        ParcelableError.Type.SUSPENSION_ACCOUNT_RESUME_FAILED, null,
                        "GENERIC_ERROR"));
                context.sendBroadcast(intent);
            }

            @Override
            public void taskSuccess(HttpTask task) {
                Intent intent = new Intent("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_RESUME");

                ResumeAccountSuspensionResponse result = (ResumeAccountSuspensionResponse) task.getResult();

                // 1 is the success status
                if (1 != result.getResponseStatus()) {
                    intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                            ParcelableError.Type.SUSPENSION_ACCOUNT_RESUME_FAILED, "", result.getFailureMessage()));
                } else {
                    // The suspension is lifted: refresh the account details (and its status)
                    fetchAccountDetailTask();
                }

                // The resume intent is sent in both cases, and one without an error extra means
                // success. The refreshed account status follows later through the detail fetch's
                // own broadcasts.
                context.sendBroadcast(intent);
            }

            @Override
            public void taskStart(HttpTask task) {
            }
        });
    }
}
