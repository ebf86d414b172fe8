/*
 * Exercises the service's bind, join and initialisation path against a backend started locally for
 * each test under Robolectric. setUp starts the backend and registers a receiver that records the
 * suffix of each matching broadcast into seen, which tests read or clear. tearDown stops whichever
 * backend the field holds. Asynchronous work is awaited by polling a condition with TestApp.idle
 * between checks. Each loop has a fixed bound, so a chain that never finishes fails the assertion
 * after the loop instead of hanging.
 */
package com.brametor.android.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.brametor.android.TestApp;
import com.brametor.android.api.IItsOnService;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.parental.model.Oauth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Bind and initialise: join the backend's account, run the init chain, tell the UI. */
@RunWith(RobolectricTestRunner.class)
public class ItsOnServiceInitTest {

    /**
     * Reassigned in the retry test when a new backend is started, so tearDown stops the live
     * instance.
     */
    private BackendServer backend;
    /**
     * Action suffixes in arrival order; the receiver appends every broadcast, so repeats are kept.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        IntentFilter filter = new IntentFilter();
        // Only these five actions reach the receiver, each being the common prefix plus a suffix,
        // so the receiver can strip the prefix back off.
        for (String a : new String[] {"INIT_STATUS", "INTENT_JOIN_ACCOUNT_RESULT", "CATALOG", "PLAN_ACCOUNT_INFO", "PLAN_INFO"}) {
            filter.addAction("com.brametor.android." + a);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For example, com.brametor.android.PLAN_INFO is stored as PLAN_INFO.
                seen.add(intent.getAction().substring("com.brametor.android.".length()));
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void proxyInFrontOfTheStubGivesTheSameAnswers() throws Exception {
        final IItsOnService stub = TestApp.signIn();
        // A binder with no local interface, as another app sees the service: asInterface hands out the Proxy.
        IItsOnService proxy = IItsOnService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards every transaction unchanged to the stub's own binder, so the proxy's
                // marshalled calls are served by the same service object.
                return stub.asBinder().transact(code, data, reply, flags);
            }
        });

        // Distinct objects show that asInterface did not return the local stub itself.
        assertNotSame(stub, proxy);
        assertEquals(stub.getInitializationStatus(), proxy.getInitializationStatus());
        assertEquals(stub.isStatusComplete(), proxy.isStatusComplete());
        assertEquals(stub.getSubscribers().size(), proxy.getSubscribers().size());
        // get(0) throws on an empty list, so this also requires at least one subscriber.
        assertEquals(stub.getSubscribers().get(0).getIdentity(), proxy.getSubscribers().get(0).getIdentity());
        assertEquals(stub.getPlanInformationRecords().size(), proxy.getPlanInformationRecords().size());
    }

    @Test
    public void joinRunsTheInitChainToItsEnd() throws Exception {
        IItsOnService service = TestApp.signIn();

        // These checks run without polling, so they rely on signIn returning only after
        // initialisation has finished.
        assertTrue(service.isStatusComplete());
        assertEquals("INIT_INITIALIZATION_COMPLETE", service.getInitializationStatus());
        assertEquals(3, service.getSubscribers().size());
        assertEquals(9, service.getPlanInformationRecords().size());
        // containsAll ignores order and repeats; only the presence of each of the five actions is
        // checked.
        assertTrue(seen.containsAll(List.of("INIT_STATUS", "INTENT_JOIN_ACCOUNT_RESULT", "CATALOG", "PLAN_ACCOUNT_INFO", "PLAN_INFO")));
    }

    @Test
    public void anOAuthJoinPostsThePasswordAndStoresNoCopyOfIt() throws Exception {
        IItsOnService service = TestApp.bindService();
        // Sets the static isOauth flag by reflection; the finally block resets it so later tests
        // in the same JVM run without OAuth.
        Field oauth = ConfigAPI.class.getDeclaredField("isOauth");
        oauth.setAccessible(true);
        oauth.set(null, true);
        try {
            // The backend's OAuth stand-in takes credentials only from a POST's form body.
            service.joinAccount(TestApp.EMAIL, TestApp.PASSWORD, null);
            // Up to 800 rounds of 50 ms, a 40-second ceiling, twice that of the other waits.
            for (int i = 0; i < 800 && !service.isStatusComplete(); i++) {
                TestApp.idle(50);
            }
            assertEquals("INIT_INITIALIZATION_COMPLETE", service.getInitializationStatus());
            // With null as the default, the check passes only when nothing at all is stored under
            // Oauth.PWD.
            assertNull(RuntimeEnvironment.getApplication().getSharedPreferences(Oauth.OAUTH_KEY, Context.MODE_PRIVATE)
                    .getString(Oauth.PWD, null));
        } finally {
            oauth.set(null, false);
        }
    }

    @Test
    public void aSecondJoinFillsTheUrlWithTheEmailTypedNow() throws Exception {
        IItsOnService service = TestApp.signIn();
        // Cleared so that the wait below sees only the second join's result, not the one from the
        // first sign-in.
        seen.clear();

        service.joinAccount(TestApp.EMAIL, TestApp.PASSWORD, null);
        for (int i = 0; i < 400 && !seen.contains("INTENT_JOIN_ACCOUNT_RESULT"); i++) {
            TestApp.idle(50);
        }
        // The account token is expected to equal the email passed to this second join.
        assertEquals(TestApp.EMAIL, AccountHelper.getAccountToken());
    }

    @Test
    public void retryAfterAFailedStartCompletesOnceTheBackendIsBack() throws Exception {
        IItsOnService service = TestApp.signIn();
        // With the backend down, the restarted chain is expected to settle on
        // INIT_PLANS_LOAD_FAILED; the loop waits up to 20 seconds for it.
        backend.stop();
        service.restartService();
        for (int i = 0; i < 400 && !"INIT_PLANS_LOAD_FAILED".equals(service.getInitializationStatus()); i++) {
            TestApp.idle(50);
        }
        assertEquals("INIT_PLANS_LOAD_FAILED", service.getInitializationStatus());

        // A new backend replaces the stopped one in the field, so tearDown stops this one.
        backend = TestApp.startBackend();
        service.retryActivation();
        for (int i = 0; i < 400 && !service.isStatusComplete(); i++) {
            TestApp.idle(50);
        }
        assertEquals("INIT_INITIALIZATION_COMPLETE", service.getInitializationStatus());
        assertEquals(3, service.getSubscribers().size());
    }
}
