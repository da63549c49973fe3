/*
 * Drives StartActivity, the splash screen, under Robolectric and checks where it routes. Without a
 * saved login it goes to LoginActivity, and with one it goes to MainActivity either directly or
 * through DownActivity. Without a network and with offline mode off it goes nowhere, and when
 * drawing over other apps is denied it opens the overlay-permission settings page first. Each test
 * builds the activity with setup() and reads the next started Intent from the activity's shadow.
 * Tests that need a backend start one from JobSupport.freshStart and stop it in finally.
 */
package com.calvelio.cashier.module.start;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.stub.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartActivityTest {

    @Test
    public void withoutSavedLoginTheSplashRoutesToLogin() throws Exception {
        UserManager.getInstance().setLoginInfo(null); // singletons outlive a test: no saved login
        // Granting the overlay permission up front keeps the splash from first sending the user to
        // the settings page, which is the path the last test covers.
        ShadowSettings.setCanDrawOverlays(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The splash waits one second on an RxJava timer before it routes.
        Intent next = null;
        // Polls up to 50 times at 100 ms each, about five seconds in all, because here the timer
        // runs on a real RxJava scheduler. Each pass idles the main looper so that routing posted
        // back to it can run, and the loop stops as soon as an Intent appears.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull("the splash started no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J1: a saved login reports the device, finds no update and opens Main with the restaurant. */
    @Test
    public void savedLoginReportsTheDeviceAndOpensMain() throws Exception {
        // freshStart supplies the BackendServer the test logs in against; it is stopped in finally
        // so that a failed assertion does not leave it running.
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

            // next yields the MainActivity the splash launched, so the header text is read from a
            // live screen.
            MainActivity main = next(start, MainActivity.class);
            assertEquals("一号食堂", text(main, R.id.tv_base_top_name));
            assertFalse("the splash stays under the screens", start.isFinishing());
            // Exactly one report is expected, so a repeated device report or a missing one fails
            // here. The expand field is itself a JSON string, hence the substring check for the
            // mobile_model key.
            List<JsonObject> reports = server.reports();
            assertEquals(1, reports.size());
            JsonObject report = reports.get(0);
            assertEquals("start_collection", report.get("event_code").getAsString());
            assertEquals("QY1001", report.get("project_keyword").getAsString());
            assertEquals("C1001", report.get("corp_id").getAsString());
            assertTrue(report.get("expand").getAsString().contains("\"mobile_model\""));
        } finally {
            server.stop();
        }
    }

    /** J1: with offline mode on, a saved login goes through DownActivity's sync to Main. */
    @Test
    public void savedLoginInOfflineModeSyncsInDownThenOpensMain() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            // Set before the splash is built, so the routing choice it makes sees offline mode on
            // and goes to DownActivity first.
            ConfigManager.getInstance().setIsOpenOffline(true);
            ShadowSettings.setCanDrawOverlays(true);
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

            DownActivity down = next(start, DownActivity.class);
            MainActivity main = next(down, MainActivity.class);
            // DownActivity finishes itself after handing over to Main, unlike the splash in the
            // previous test.
            assertTrue(down.isFinishing());
            assertEquals("一号食堂", text(main, R.id.tv_base_top_name));
        } finally {
            server.stop();
        }
    }

    /**
     * J1 without a network: offline mode off keeps the splash with its toast and asks the
     * stand-in nothing; offline mode on opens Main at once (no sync, no update check).
     */
    @Test
    public void withoutNetworkOfflineModeDecides() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clearing the active network info is how the splash is made to see no connection.
            shadowOf(cm).setActiveNetworkInfo(null);

            TestScheduler clock = new TestScheduler(); // the splash timer's clock
            // Every request for the computation scheduler now returns this one TestScheduler, so
            // the splash timer fires only when the test advances the clock. RxJavaPlugins.reset in
            // finally undoes this for later tests.
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
            StartActivity stuck = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Five seconds is well past the one-second splash delay, so the timer has fired;
            // idling the looper then runs whatever it posted to the main thread.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // The network toast, no started Intent and no finish together show that the splash
            // stayed where it was.
            assertEquals("请检查网络，重新进入程序", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(stuck).getNextStartedActivity());
            assertFalse(stuck.isFinishing());

            ConfigManager.getInstance().setIsOpenOffline(true);
            // The second splash opens Main straight from setup with no clock advance, and the
            // empty report list shows that neither splash contacted the backend.
            StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
            Intent next = shadowOf(offline).getNextStartedActivity();
            assertNotNull("offline mode opens Main at once", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(server.reports().isEmpty());
        } finally {
            RxJavaPlugins.reset();
            server.stop();
        }
    }

    /** J1: a denied overlay permission asks for it; coming back from that page the splash routes on. */
    @Test
    public void overlayPermissionIsAskedForThenRoutingGoesOn() throws Exception {
        BackendServer server = freshStart();
        try {
            UserManager.getInstance().setLoginInfo(null);
            ShadowSettings.setCanDrawOverlays(false);
            // With overlay drawing denied, the first thing the splash starts is the system
            // settings page for this package.
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Intent ask = started(start);
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
            assertEquals("package:" + start.getPackageName(), ask.getDataString());

            ShadowSettings.setCanDrawOverlays(true);
            // Granting the permission and then delivering a result, as on return from settings,
            // lets the splash continue; with no saved login it routes to LoginActivity.
            shadowOf(start).receiveResult(ask, Activity.RESULT_OK, null);
            Intent next = started(start);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
