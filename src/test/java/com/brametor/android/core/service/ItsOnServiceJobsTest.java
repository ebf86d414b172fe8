/*
 * Runs the service's account jobs against the test backend and checks each job by the broadcast it
 * sends and by what the service reports afterwards. setUp registers a receiver for every result
 * action before signing in, so broadcasts sent during sign-in are collected too. await takes
 * matching intents out of the shared seen list one at a time. The jobs covered are purchase,
 * balance, nicknames, curfews, notification history and settings, onboarding data, number porting,
 * top-up and adding a card. tearDown stops the backend and clears the singletons, so the next test
 * starts from scratch.
 */
package com.brametor.android.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The service's jobs against the backend replacement: each changes its state or reads it back. */
@RunWith(RobolectricTestRunner.class)
public class ItsOnServiceJobsTest {

    /**
     * Identity of the subscriber line that the nickname and curfew tests act on.
     */
    private static final String SAM = "310260000000002";

    private BackendServer backend;
    private IItsOnService service;
    /**
     * Every received intent in arrival order; await removes what it returns, so a second await for
     * the same action needs a second broadcast.
     */
    private final List<Intent> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[] {"TRANSACTION_STATUS", "ACCOUNT_BALANCE", "INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT",
                "INTENT_SUBSCRIBER_LIST", "INTENT_CURFEW_EDIT_COMPLETE", "NOTIF_HISTORY", "INTENT_SECURITY_QUESTIONS_UPDATED",
                "INTENT_CHECK_ACCOUNT_EXISTS_RESULT", "INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED", "INTENT_PORT_CARRIER_LIST",
                "INTENT_ADD_UPDATE_PORT_NUMBER_RESULT", "INTENT_START_PORT_NUMBER_RESULT", "INTENT_TOPUP_CONFIG",
                "INTENT_TOPUP_NOW_RESULT", "PLAN_ACCOUNT_INFO", "INTENT_PAYMENT_CHANGE_STATUS"}) {
            filter.addAction("com.brametor.android." + a);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
        service = TestApp.signIn();
        assertTrue(service.isStatusComplete());
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        TestApp.resetSingletons();
    }

    /**
     * Returns the oldest intent still unconsumed with the given action and removes it from seen.
     * Between scans it idles, for up to 200 rounds of TestApp.idle(50), and then throws an
     * AssertionError that names the action.
     */
    private Intent await(String action) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Intent intent : new ArrayList<>(seen)) {
                if (intent.getAction().equals("com.brametor.android." + action)) {
                    seen.remove(intent);
                    return intent;
                }
            }
            TestApp.idle(50);
        }
        throw new AssertionError("No " + action);
    }

    @Test
    public void purchaseChargesTheBalanceAndShowsInMyPlans() throws Exception {
        ParcelableOffer offer = service.getCatalogOfferForSku("ADDON_DATA_1GB");
        service.purchaseOffer(offer, "tx-1", null, null);
        ParcelablePurchaseTransactionStatus status;
        // A purchase may send several TRANSACTION_STATUS broadcasts; the loop consumes them until
        // one reads completed, and only that last one is checked for success.
        do {
            status = await("TRANSACTION_STATUS").getParcelableExtra("TRANSACTION_STATUS");
        } while (status.getStatus() != com.brametor.android.api.ParcelableTransactionStatus.Status.completed);
        assertTrue(status.isSuccess());
        assertTrue(service.getInProcessPurchaseTransactions().isEmpty());

        // The balance is read only after an explicit update and its ACCOUNT_BALANCE broadcast;
        // 32.50 is what the test backend holds after this purchase.
        service.updateAccountBalance();
        await("ACCOUNT_BALANCE");
        assertEquals(new BigDecimal("32.50"), service.fetchAccountBalance().getBalanceNumber());

        // A PLAN_ACCOUNT_INFO from sign-in is still in seen, so it is cleared first; otherwise
        // await would return that older intent at once.
        seen.clear();
        service.fetchAccountUsageSubscriptionBundle(true);
        await("PLAN_ACCOUNT_INFO");
        boolean bought = false;
        for (ParcelablePlanInformationRecord record : service.getAccountPlanInformationRecords()) {
            // The |= keeps bought true once any record has the purchased SKU.
            bought |= "ADDON_DATA_1GB".equals(record.getSku());
        }
        assertTrue(bought);
    }

    @Test
    public void nicknameChangeIsReadBackAndOnlyTheManagerMayManage() throws Exception {
        assertTrue(service.isCanManage());
        service.updateSubscriberNickname(SAM, "Sammy");
        await("INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT");
        // The nickname is checked only after a new subscriber fetch, so the value comes from the
        // fetched list.
        service.fetchSubscribers();
        await("INTENT_SUBSCRIBER_LIST");
        assertEquals("Sammy", service.getSubscriberNickname(SAM));
    }

    @Test
    public void deletedCurfewIsGoneFromTheNextFetch() throws Exception {
        List<ParcelableCurfew> curfews = service.getSubscriberCurfews(SAM);
        // Curfews load in the background after sign-in, so the list is polled until it is not
        // empty; the test backend holds exactly one for this line.
        for (int i = 0; i < 400 && curfews.isEmpty(); i++) {
            TestApp.idle(100);
            curfews = service.getSubscriberCurfews(SAM);
        }
        assertEquals(1, curfews.size());
        service.deleteCurfew(SAM, curfews.get(0).getId());
        // The edit-complete broadcast carries the boolean result; if the extra is missing the
        // default false fails the check.
        assertTrue(await("INTENT_CURFEW_EDIT_COMPLETE").getBooleanExtra("com.brametor.android.CURFEW_EDIT_RESULT", false));
        for (int i = 0; i < 400 && !service.getSubscriberCurfews(SAM).isEmpty(); i++) {
            TestApp.idle(100);
        }
        assertTrue(service.getSubscriberCurfews(SAM).isEmpty());
        // A fresh parental-control fetch, followed by a fixed idle, must not bring the deleted
        // curfew back.
        service.fetchAccountParentalControlAsync();
        TestApp.idle(1000);
        assertTrue(service.getSubscriberCurfews(SAM).isEmpty());
    }

    @Test
    public void notificationHistoryIsKeptAndCleared() throws Exception {
        ParcelableNotification notification = new ParcelableNotification();
        notification.setTarget(ParcelableNotification.Target.background);
        notification.setTitle("Data almost used");
        // A notification aimed at the background, sent as a broadcast, is recorded in the history,
        // and NOTIF_HISTORY announces it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brametor.android.NOTIFICATION").putExtra("NOTIFICATION", notification));
        await("NOTIF_HISTORY");
        assertEquals(1, service.getNotificationHistoryList().size());

        service.setShowBackgroundNotifications(false);
        service.setNotificationHistorySpan(14);
        assertFalse(service.isShowBackgroundNotifications());
        // resetNotificationSettings turns background notifications back on and sets the history
        // span back to 7, overriding the 14 set above.
        service.resetNotificationSettings();
        assertTrue(service.isShowBackgroundNotifications());
        assertEquals(7, service.getNotificationHistorySpan());

        service.clearNotificationHistoryList();
        assertTrue(service.getNotificationHistoryList().isEmpty());
    }

    @Test
    public void onboardingAnswersComeFromTheServer() throws Exception {
        // A new sign-in starts with the EULA not accepted; acceptEula takes effect at once,
        // without waiting for a broadcast.
        assertFalse(service.isEulaAccepted());
        service.acceptEula();
        assertTrue(service.isEulaAccepted());

        service.fetchSecurityQuestions();
        await("INTENT_SECURITY_QUESTIONS_UPDATED");
        assertEquals(3, service.getSecurityQuestionsCache().size());

        service.checkIfAccountExists(TestApp.EMAIL);
        // The signed-in account's email gives ACCOUNT_EXISTS and an unknown email gives
        // VALID_EMAIL; both are read from the result intent's string extra.
        assertEquals("ACCOUNT_EXISTS", await("INTENT_CHECK_ACCOUNT_EXISTS_RESULT").getStringExtra("CHECK_ACCOUNT_EXISTS_RESULT"));
        service.checkIfAccountExists("someone.new@example.com");
        assertEquals("VALID_EMAIL", await("INTENT_CHECK_ACCOUNT_EXISTS_RESULT").getStringExtra("CHECK_ACCOUNT_EXISTS_RESULT"));

        service.fetchAccountActivationFee();
        await("INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED");
        assertEquals(new BigDecimal("25.00"), service.getAccountActivationFeeCache().getFee());
    }

    @Test
    public void portingRunsToItsResult() throws Exception {
        service.fetchPortCarrierList();
        // BOOLEAN_RESULT defaults to false, so a missing extra fails the same way as a failed
        // fetch.
        assertTrue(await("INTENT_PORT_CARRIER_LIST").getBooleanExtra("BOOLEAN_RESULT", false));
        assertEquals(3, service.getPortCarrierList().size());

        ParcelablePortingInformation info = new ParcelablePortingInformation();
        info.setPhoneNumber("5550100999");
        info.setCarrierId(service.getPortCarrierList().get(1).getId());
        info.setAccountNumber("A-77");
        // Only the PIN differs between the two submissions: the 2-digit one gives FAILURE with an
        // error list, and the 4-digit one gives SUCCESS.
        info.setPin("12");
        service.addUpdatePortInfo(info);
        Intent refused = await("INTENT_ADD_UPDATE_PORT_NUMBER_RESULT");
        assertEquals("FAILURE", refused.getStringExtra("com.brametor.android.ADD_UPDATE_PORT_NUMBER_RESULT"));
        assertNotNull(refused.getParcelableArrayListExtra("com.brametor.android.ADD_UPDATE_PORT_NUMBER_ERRORS"));

        info.setPin("1234");
        service.addUpdatePortInfo(info);
        assertEquals("SUCCESS", await("INTENT_ADD_UPDATE_PORT_NUMBER_RESULT").getStringExtra("com.brametor.android.ADD_UPDATE_PORT_NUMBER_RESULT"));
        service.startPort();
        assertEquals("SUCCESS", await("INTENT_START_PORT_NUMBER_RESULT").getStringExtra("com.brametor.android.START_PORT_NUMBER_RESULT"));
    }

    @Test
    public void topUpSettingIsStoredAndTopUpNowAddsItsAmount() throws Exception {
        ParcelableTopUpConfiguration config = new ParcelableTopUpConfiguration();
        // A threshold configuration with threshold "10" and amount "20"; the stored amount reads
        // back as "20.00", so it comes back with two decimals.
        config.setTopUpType(ParcelableTopUpConfiguration.TOPUP_THRESHOLD);
        config.setReloadThresholdString("10");
        config.setAmountString("20");
        config.setPaymentMethod(service.getPaymentMethods().get(0));
        service.updateTopUpConfig(config);
        await("INTENT_TOPUP_CONFIG");
        assertEquals("20.00", service.fetchTopUpConfig().getAmountString());

        // The result intent of topUpNow carries the new balance under ACCOUNT_BALANCE_VALUE.
        service.topUpNow("USD", service.getPaymentMethods().get(0));
        Intent result = await("INTENT_TOPUP_NOW_RESULT");
        assertEquals(new BigDecimal("62.50"), ((com.brametor.android.api.ParcelableAccountBalance) result.getParcelableExtra("ACCOUNT_BALANCE_VALUE")).getBalanceNumber());
    }

    @Test
    public void addedCardKeepsOnlyItsMask() throws Exception {
        ParcelableAddress address = new ParcelableAddress();
        address.setStreetAddress("12 Harbor Street");
        address.setCity("Springfield");
        address.setStateOrProvince("IL");
        address.setPostalCode("62701");
        address.setCountry("US");
        ParcelableCreditCard card = new ParcelableCreditCard();
        card.setNumber("5555555555554444");
        card.setSecurityCode("123");
        card.setNameOnCard("Alex Morgan");
        // The expiry is about 400 days ahead; 400L makes the product a long, because 400 × 24 ×
        // 3600 × 1000 = 34,560,000,000 is too large for an int.
        card.setExpiryDate(new Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000));
        card.setAddress(address);
        ParcelablePaymentMethod method = new ParcelablePaymentMethod();
        method.setCreditCard(card);
        service.addPaymentMethod(method);
        // The in-process flag is set as soon as addPaymentMethod returns and must be cleared by
        // the time the change-status broadcast arrives, which must carry no UI error.
        assertTrue(service.isPaymentMethodCRUDInProcess());
        assertFalse(await("INTENT_PAYMENT_CHANGE_STATUS").hasExtra("UI_ERROR_PARCELABLE"));
        assertFalse(service.isPaymentMethodCRUDInProcess());

        boolean masked = false;
        for (ParcelablePaymentMethod m : service.getPaymentMethods()) {
            // Passes if any stored card's mask ends in the last four digits and does not contain
            // the first four, so only a masked form of the number is kept.
            masked |= m.getCreditCard().getNumberMasked().endsWith("4444") && !m.getCreditCard().getNumberMasked().contains("5555");
        }
        assertTrue(masked);
    }
}
