/*
 * Opens ManageSubscribersActivity against a backend that TestApp starts for each test, with a
 * signed-in service and the app's connector already bound. It then polls until the activity's
 * loadState reaches 2 and checks the hidden progress bar and the list's three rows by nickname.
 * The backend is stopped in tearDown.
 */
package com.brametor.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brametor.android.TestApp;
import com.brametor.android.backend.BackendServer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The family list: one row per line, and the loading stops once the list broadcast and the refresh arrive. */
@RunWith(RobolectricTestRunner.class)
public class ManageSubscribersActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn();
        // The app's connector is bound before the screen opens, as it is once the dashboard ran.
        ItsOnServiceConnector.getInstance(RuntimeEnvironment.getApplication()).bind();
        // The bind is given 300 ms of idling, so the activity is built only after the connector
        // has had time to run.
        TestApp.idle(300);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void familyListShowsEachLineAndStopsLoading() throws Exception {
        ManageSubscribersActivity activity = Robolectric.buildActivity(ManageSubscribersActivity.class).setup().get();
        // Polls in 50 ms idle steps, at most 400 times (20,000 ms requested in all), and leaves as
        // soon as loadState equals 2; the assert below fails if it never got there.
        for (int i = 0; i < 400 && activity.loadState != 2; i++) {
            TestApp.idle(50);
        }
        assertEquals(2, activity.loadState);
        assertEquals(View.GONE, activity.findViewById(IdRes.progress_bar).getVisibility());
        ListView list = (ListView) activity.findViewById(IdRes.subscriber_list);
        assertEquals(3, list.getAdapter().getCount());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            names.add(activity.adapter.getItem(i).getNickName());
        }
        // Both the ListView's adapter and activity.adapter are read. Nicknames are compared with
        // containsAll, so the row order is not checked.
        assertTrue(names.containsAll(Arrays.asList("Alex", "Sam", "Jamie tablet")));
    }
}
