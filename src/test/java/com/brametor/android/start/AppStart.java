/*
 * Drives one launch of the app inside Robolectric and reports where it ends up. start() keeps the
 * backend up for the whole run and stops it in finally. In between, it binds or signs in, builds
 * the launch intent and its extras from system properties, sets that activity up and lets it
 * settle. It then follows the chain of started activities, settling after each one, and hands the
 * last to show(). settle() runs after every setup because it both advances queued work and answers
 * any updater service that a screen starts.
 */
package com.brametor.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.TestApp;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: Robolectric stands in for the Android host. It starts the backend replacement,
 * creates the app as the manifest says, hands the service's binder to the connector's bindService (as
 * Android would; with -Dstart.signin=true the service first signs in the backend's account), launches
 * the LAUNCHER activity (or the one named by -Dstart.activity, with extras
 * from -Dstart.extras=key=value,..., whole numbers and true/false passed as int and boolean), then prints the visible texts and saves target/start.png.
 * It asserts nothing: it is an example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestApp.startBackend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Boolean.getBoolean is true only when the property is set to true, in any case; any
            // other value, or none, binds without signing in.
            if (Boolean.getBoolean("start.signin")) {
                TestApp.signIn().acceptEula();
            } else {
                TestApp.bindService();
            }

            String name = System.getProperty("start.activity", "");
            // Without start.activity, the package manager's launch intent names the LAUNCHER
            // activity from the manifest; a given name becomes an explicit intent for that class.
            Intent intent = name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            // An empty property splits into one empty string with no '=', so no extras are added.
            // For example, id=42,flag=true,name=x gives the int 42, the boolean true and the
            // string x.
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                if (pair.contains("=")) {
                    String key = pair.substring(0, pair.indexOf('='));
                    // The pair is split at the first '=', so q=a=b gives the key q and the value
                    // a=b.
                    String value = pair.substring(pair.indexOf('=') + 1);
                    // A whole number outside the int range still matches this pattern and then
                    // makes Integer.parseInt throw, which ends the run.
                    if (value.matches("-?\\d+")) {
                        intent.putExtra(key, Integer.parseInt(value));
                    } else if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            // asSubclass throws when the named class is not an Activity, so a wrong start.activity
            // fails here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create and resume and makes
            // it visible, as a launch on a device would.
            Robolectric.buildActivity(cls, intent).setup();
            // start.seconds, read with Long.getLong, defaults to 5.
            settle(Long.getLong("start.seconds", 5));

            Intent next;
            Activity top = null;
            // follow the activities the launcher starts, as Android would
            for (int hops = 0; hops < 10 && (next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null; hops++) {
                System.out.println("started: " + next.getComponent().getClassName());
                Class<?> c = Class.forName(next.getComponent().getClassName());
                // A started class that is not an Activity stops the chain; the last activity
                // reached is the one shown.
                if (!Activity.class.isAssignableFrom(c)) break;
                top = Robolectric.buildActivity(c.asSubclass(Activity.class), next).setup().get();
                settle(Long.getLong("start.seconds", 5));
            }
            if (top == null) top = Robolectric.buildActivity(cls, intent).get();
            show(top);
        } finally {
            backend.stop();
        }
    }

    /** Lets the screen load; the host's updater (another package on a device) answers that no update is due. */
    private static void settle(long seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Runs for wall-clock time in 100 ms idle steps, not for a fixed number of steps.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // Each service start is consumed here; only the updater class gets an answer, and the
            // others are dropped.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(ServiceConstants.SERVICE_UPDATER_CLASS)) {
                // One broadcast is sent for each updater start seen, so a screen that starts the
                // updater again gets another answer.
                app.sendBroadcast(new Intent("com.brametor.android.core.service.PROGRESS_INTENT")
                        .putExtra("com.brametor.android.core.service.UPDATE_STATUS_EXTRA", "NO_UPDATE_AVAILABLE"));
            }
            TestApp.idle(100);
        }
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // 720 by 1280 pixels is the configured 360 by 640 dp screen at the xhdpi factor of 2.
        // Measure and layout run before draw so the views have sizes to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the canvas really draws, so the PNG holds the rendered screen.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: target/start.png");
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so texts inside an invisible group
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as buttons and edit fields are printed too; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
