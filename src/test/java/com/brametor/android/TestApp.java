/*
 * Test fixture for Robolectric tests that does the host app's part. It starts a local backend,
 * binds the service by building it with Robolectric and registering its binder with the shadow
 * application, and signs in. The calls build on each other: signIn binds first, and bindService
 * first clears the static singletons so state from an earlier test cannot leak in. idle pumps the
 * main looper with short sleeps so that results posted from background work are delivered.
 */
package com.brametor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.service.AccountHelper;
import com.brametor.android.core.service.IconHelper;
import com.brametor.android.core.service.ItsOnService;
import com.brametor.android.core.service.TimeService;
import com.brametor.android.core.service.billings.ParentalPaymentHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part for the tests: the backend replacement, the service binder, a signed-in account. */
public final class TestApp {

    /**
     * Credentials of the seeded account; signIn joins with them.
     */
    public static final String EMAIL = "alex.morgan@example.com";
    public static final String PASSWORD = "Secret123";

    private TestApp() {
    }

    /** Starts the backend replacement on the port that config.properties names. */
    public static BackendServer startBackend() throws Exception {
        return new BackendServer().start(BackendServer.DEFAULT_PORT);
    }

    /** Creates the service and hands its binder to bindService, as Android would. */
    public static IItsOnService bindService() throws Exception {
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.brametor.android.api.IItsOnService");
        // The service goes through create before onBind, so its setup runs first. The same intent
        // is used for building and for binding.
        IBinder binder = Robolectric.buildService(ItsOnService.class, bind).create().get().onBind(bind);
        // After this, a bindService call for that component receives this binder, so code under
        // test gets a working connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), ItsOnService.class.getName()), binder);
        // asInterface wraps the binder. In the same process it returns the local stub itself
        // rather than a proxy.
        return IItsOnService.Stub.asInterface(binder);
    }

    /** Joins the seeded account and waits until the service's init chain completes. */
    public static IItsOnService signIn() throws Exception {
        IItsOnService service = bindService();
        service.joinAccount(EMAIL, PASSWORD, null);
        // Polls at most 800 times at about 50 ms each, roughly 40 seconds, then returns even if
        // the status never completed. The returned service may therefore still be incomplete.
        for (int i = 0; i < 800 && !service.isStatusComplete(); i++) {
            idle(50);
        }
        return service;
    }

    /** The service's and connector's singletons outlive a test's application; each binding starts with none. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {ItsOnService.class, AccountHelper.class, ParentalPaymentHelper.class,
                IconHelper.class, ItsOnServiceConnector.class}) {
            // Every class is tried with all three names. A name a class lacks throws
            // NoSuchFieldException and is skipped, so a name present in several classes is cleared
            // in each one.
            for (String name : new String[] {"serviceStub", "_instance", "instance"}) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    // The null target requires a static field. Setting it to null means the next
                    // binding starts without the old instance.
                    field.set(null, null);
                } catch (NoSuchFieldException e) {
                    // not this class's singleton
                }
            }
        }
        // A public static field, so it is cleared directly rather than by reflection.
        ParentalPaymentHelper.paymentMethods = null;
        // The server time is synced once per process; each test starts unsynced.
        Field sync = TimeService.class.getDeclaredField("isSync");
        sync.setAccessible(true);
        sync.set(null, false);
    }

    /** Runs the main looper while background tasks (HTTP) finish. */
    public static void idle(long millis) throws InterruptedException {
        // Measured in wall-clock time, not by the Robolectric scheduler. For example, idle(50)
        // runs about five rounds of looper idling followed by a 10 ms sleep.
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even idle(0) idles the looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
