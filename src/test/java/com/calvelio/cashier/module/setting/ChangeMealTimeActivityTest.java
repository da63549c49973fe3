/*
 * Drives Main's meal-time picker end to end under Robolectric. Main opens the picker from its top
 * bar, the test taps a row and then confirm or cancel, and the picker's result is handed back to
 * Main by hand before the top-bar label is checked. ticked reads each row's tick from the drawable
 * resource it was made from, and openPicker and hand wrap the open and return steps. The single
 * test keeps one BackendServer variable through three phases: choose, cancel, then a rebuilt Main
 * with offline mode on and no network. CommonUtil.isNetWork is static process state, so the
 * finally block sets it back.
 */
package com.calvelio.cashier.module.setting;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.manager.MealTimeManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5: choosing the meal time from Main's top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ChangeMealTimeActivityTest {

    /** The names of the rows shown ticked. */
    private static List<String> ticked(Activity picker) {
        // Only rows the RecyclerView currently holds as children are read.
        RecyclerView rows = picker.findViewById(R.id.reclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView tick = rows.getChildAt(i).findViewById(R.id.iv_select);
            // A row counts as ticked only when its tick image was created from select_yes. Any
            // other drawable leaves the row out.
            if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.select_yes) {
                // The first text in a row is the meal-time name, so the list holds names such as
                // 午餐 and never the time ranges.
                out.add(texts(rows.getChildAt(i)).get(0));
            }
        }
        return out;
    }

    private static ChangeMealTimeActivity openPicker(MainActivity main) {
        // Tapping the top bar's change icon makes Main start the picker, and next takes that
        // started screen as a ChangeMealTimeActivity.
        tap(main, R.id.iv_base_top_change);
        return next(main, ChangeMealTimeActivity.class);
    }

    private static void hand(ActivityController<MainActivity> main, Activity picker) {
        // Robolectric does not return activity results by itself. The picker's request intent,
        // result code and result intent are therefore fed to Main's receiveResult.
        shadowOf(main.get()).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // A pause and resume follows, so Main's resume path runs after the result as it would on a
        // real return.
        main.pause().resume();
    }

    @Test
    public void chosenMealTimeIsShownOnMainAndKeptOfflineInTheLocalList() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            // Main is built with the overlay permission reported as granted.
            ShadowSettings.setCanDrawOverlays(true);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            // The meal-time list arrives after login without blocking. until waits for UserManager
            // to hold it so the picker has rows to show.
            until(() -> UserManager.getInstance().getMealTimeList() != null);

            ChangeMealTimeActivity picker = openPicker(main);
            // Each row yields two texts, the name and then the time range, so three meal times
            // give six strings.
            assertEquals(Arrays.asList("早餐", "06:00 - 09:00", "午餐", "11:00 - 13:30", "晚餐", "17:00 - 19:30"),
                    texts(picker.findViewById(R.id.reclerview)));
            // No meal time has been chosen yet, so no row is ticked.
            assertEquals(Arrays.asList(), ticked(picker));
            RecyclerView rows = picker.findViewById(R.id.reclerview);
            // Child 1 is the second row, 午餐, and tapping it ticks that row alone.
            tap(rows.getChildAt(1));
            assertEquals(Arrays.asList("午餐"), ticked(picker));
            // Confirming only sets the picker's result. The top bar shows 午餐 after hand passes
            // that result to Main.
            tap(picker, R.id.tv_sure);
            hand(controller, picker);
            assertEquals("午餐", text(main, R.id.tv_base_top_meal_times));

            // Cancel keeps the meal time.
            picker = openPicker(main);
            // On reopening, the kept choice is shown ticked.
            assertEquals(Arrays.asList("午餐"), ticked(picker));
            // Row 2, 晚餐, is tapped but then cancelled, so Main's label stays 午餐.
            tap(((RecyclerView) picker.findViewById(R.id.reclerview)).getChildAt(2));
            tap(picker, R.id.tv_cancel);
            hand(controller, picker);
            assertEquals("午餐", text(main, R.id.tv_base_top_meal_times));

            // A new process with offline mode on, no network and no backend lists the local table.
            until(() -> MealTimeManager.getInstance().getMealTime().size() == 3);
            // The server is stopped, a fresh start is made and that server is stopped too, so the
            // rebuilt Main has no backend to reach.
            server.stop();
            server = freshStart();
            server.stop();
            ConfigManager.getInstance().setIsOpenOffline(true);
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clearing the active network info makes the shadow ConnectivityManager report no
            // network.
            shadowOf(cm).setActiveNetworkInfo(null);
            CommonUtil.isNetWork = false; // as StartActivity finds it at launch
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            idle();
            // The new Main starts with an empty meal-time label.
            assertEquals("", text(main, R.id.tv_base_top_meal_times));
            picker = openPicker(main);
            assertEquals(Arrays.asList("早餐", "06:00 - 09:00", "午餐", "11:00 - 13:30", "晚餐", "17:00 - 19:30"),
                    texts(picker.findViewById(R.id.reclerview)));
            // The picker still ticks 午餐 although the label was empty, so the tick comes from state
            // kept across the rebuild.
            assertEquals(Arrays.asList("午餐"), ticked(picker));
            tap(picker, R.id.tv_sure);
            hand(controller, picker);
            assertEquals("午餐", text(main, R.id.tv_base_top_meal_times));
        } finally {
            // isNetWork is static, so it is reset even when an assertion fails.
            CommonUtil.isNetWork = true;
            server.stop();
        }
    }
}
