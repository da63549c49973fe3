/*
 * Checks the home screen after a login against the BackendServer: the restaurant name and minute
 * clock in the top bar, the tab list, and where each tab leads. tapTab() finds a tab by its text
 * in the RecyclerView. pick() plays the meal-time picker that Main started and feeds its result
 * back to Main as the system would. The second test logs out and logs in under another store code.
 * It shows that the meal time chosen for the first restaurant does not carry over.
 */
package com.calvelio.cashier.module;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.module.cashier.CustomCashierActivity;
import com.calvelio.cashier.module.setting.ChangeMealTimeActivity;
import com.calvelio.cashier.module.setting.SettingActivity;
import com.calvelio.cashier.module.start.LoginActivity;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** J4: the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class MainActivityTest {

    /**
     * Minute precision matches the top-bar clock, so comparing against a value taken before and
     * one taken after covers a minute change in between.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Taps the home tab with this title. */
    private static void tapTab(Activity main, String title) {
        RecyclerView tabs = main.findViewById(R.id.reclerview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays the rebuilt tabs out
        // Only laid-out children are searched. A tab not laid out is not found, and the error
        // lists the texts that were.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(title)) {
                tap(tabs.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tab " + title + " in " + texts(tabs));
    }

    /** Opens the meal-time picker that Main started, picks the row named and confirms. */
    private static void pick(Activity main, Intent intent, String name) {
        // The picker is built with the exact intent Main started, so it sees whatever extras Main
        // put there.
        ChangeMealTimeActivity picker = Robolectric.buildActivity(ChangeMealTimeActivity.class, intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.reclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose texts contain the name is tapped, not only the first.
            if (texts(rows.getChildAt(i)).contains(name)) tap(rows.getChildAt(i));
        }
        tap(picker, R.id.tv_sure);
        // receiveResult hands the picker's result code and intent to Main against the original
        // request intent, as onActivityResult would get them. idle() then runs whatever Main posts
        // in response.
        shadowOf(main).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void homeShowsRestaurantClockAndTabsAndExits() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            String before = now();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            // The meal-time list is loaded asynchronously after login, and the checks below depend
            // on it.
            until(() -> UserManager.getInstance().getMealTimeList() != null);

            assertEquals("一号食堂", text(main, R.id.tv_base_top_name));
            assertTrue(Arrays.asList(before, now()).contains(text(main, R.id.tv_base_top_time)));
            // The clock follows the minute ticks.
            ((TextView) main.findViewById(R.id.tv_base_top_time)).setText("");
            main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertTrue(Arrays.asList(before, now()).contains(text(main, R.id.tv_base_top_time)));
            // No meal time has been chosen yet, so the meal label is empty.
            assertEquals("", text(main, R.id.tv_base_top_meal_times));

            // Exactly two tabs, in this order.
            assertEquals(Arrays.asList("自定义收银", "设置"), texts(main.findViewById(R.id.reclerview)));
            tapTab(main, "设置");
            assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());

            // With no meal time chosen the custom cashier asks for one first, then opens.
            tapTab(main, "自定义收银");
            // With no meal time chosen, the custom-cashier tab starts the picker instead of the
            // cashier.
            Intent ask = started(main);
            assertEquals(ChangeMealTimeActivity.class.getName(), ask.getComponent().getClassName());
            pick(main, ask, "晚餐");
            Intent cashier = started(main);
            assertEquals(CustomCashierActivity.class.getName(), cashier.getComponent().getClassName());
            // Main shows the picked 晚餐 only after a pause and resume.
            controller.pause().resume();
            assertEquals("晚餐", text(main, R.id.tv_base_top_meal_times));
            // With the meal time chosen the tab goes straight to the cashier.
            tapTab(main, "自定义收银");
            assertEquals(CustomCashierActivity.class.getName(), started(main).getComponent().getClassName());

            tap(main, R.id.iv_base_top_finish);
            assertTrue(main.isFinishing());
            // Finishing Main also leaves ActivityUtil with no current activity.
            assertNull(ActivityUtil.getInstance().getCurrentActivity());
        } finally {
            server.stop();
        }
    }

    /**
     * Log out then log in at another restaurant: Main starts as at a fresh start, with no meal time
     * of the former restaurant.
     */
    @Test
    public void logOutForgetsTheFormerRestaurantsMealTimes() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            until(() -> UserManager.getInstance().getMealTimeList() != null);
            tapTab(main, "自定义收银");
            pick(main, started(main), "早餐");
            // The cashier intent started after picking is taken off the queue, so the next start
            // Main makes is the login screen.
            started(main);

            tap(main, R.id.iv_base_top_log_out);
            assertTrue(main.isFinishing());
            LoginActivity login = next(main, LoginActivity.class);
            // The store code of the previous login is prefilled.
            assertEquals("C1001", text(login, R.id.ed_store_code));
            ((EditText) login.findViewById(R.id.ed_store_code)).setText("C2002");
            ((EditText) login.findViewById(R.id.ed_account)).setText("cashier01");
            ((EditText) login.findViewById(R.id.ed_password)).setText("654321");
            tap(login, R.id.iv_privacy);
            tap(login, R.id.tv_login);
            MainActivity again = next(login, MainActivity.class);
            until(() -> UserManager.getInstance().getMealTimeList() != null);

            // Store C2002 belongs to a different restaurant with its own name.
            assertEquals("研发中心餐厅", text(again, R.id.tv_base_top_name));
            // The label is empty even though 早餐 was picked before logout.
            assertEquals("", text(again, R.id.tv_base_top_meal_times));
            tapTab(again, "自定义收银");
            ChangeMealTimeActivity picker = next(again, ChangeMealTimeActivity.class);
            // The picker holds only 午餐 and its time range, so no meal time of the first restaurant
            // remains.
            assertEquals(Arrays.asList("午餐", "11:30 - 13:00"), texts(picker.findViewById(R.id.reclerview)));
        } finally {
            server.stop();
        }
    }
}
