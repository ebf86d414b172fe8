/*
 * Sends BOOT_COMPLETED as a broadcast and expects the manifest's receiver to start ItsOnService,
 * which the test reads from Robolectric's record of started services.
 */
package com.brametor.android.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brametor.android.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At boot the manifest's receiver starts the service. */
@RunWith(RobolectricTestRunner.class)
public class OnBootReceiverTest {

    @Test
    public void bootCompletedStartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The idle lets the broadcast reach its receiver before the queue of started services is
        // read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.idle(100);

        // getNextStartedService returns null when nothing was started, so the next line would then
        // throw NullPointerException instead of failing the assertion.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ItsOnService.class.getName(), started.getComponent().getClassName());
    }
}
