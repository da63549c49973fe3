/*
 * Tests the per-meal-time quota amount screen, which is reached two ways: from Settings' set
 * entry, and from Main's quota entry when the chosen meal time has no amount. amounts and shown
 * read each row's EditText in list order. openFromSettings and quotaForSupper build the two ways
 * in, and back hands a finished screen's result to Main. The second test restarts the backend and
 * logs in again to check that an amount outlives a re-download. It then turns on offline mode to
 * sync and checks that the amount typed last is the price the quota cashier shows.
 */
package com.calvelio.cashier.module.setting;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.manager.MealTimeManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.cashier.QuotaCashierActivity;
import com.calvelio.cashier.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J14: the quota amount per meal time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SetQuotaMoneyActivityTest {

    /** The amount field of each row, in meal-time order. */
    private static List<EditText> amounts(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.reclerview);
        List<EditText> out = new ArrayList<>();
        // Each row's amount field is ed_quota_money, and index 0 is the first meal time shown.
        for (int i = 0; i < rows.getChildCount(); i++) out.add(rows.getChildAt(i).findViewById(R.id.ed_quota_money));
        return out;
    }

    private static List<String> shown(Activity screen) {
        List<String> out = new ArrayList<>();
        // An empty string means no amount is set for that meal time.
        for (EditText amount : amounts(screen)) out.add(amount.getText().toString());
        return out;
    }

    private static SetQuotaMoneyActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // tv_set on Settings starts the quota screen.
        tap(settings, R.id.tv_set);
        return next(settings, SetQuotaMoneyActivity.class);
    }

    /** Finishes a screen Main started and hands its result back. */
    private static void back(MainActivity main, Activity screen) {
        // This repeats a real return: the request intent, result code and result intent go to
        // Main's receiveResult. idle then lets any posted work run.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** From Main's quota entry with no meal time chosen: the picker, choosing 晚餐. */
    private static MainActivity quotaForSupper() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main's quota flow needs all three meal times loaded before the picker can offer row 2.
        until(() -> MealTimeManager.getInstance().getMealTime().size() == 3);
        // With no meal time chosen, clickQuota sends Main to the picker first.
        main.clickQuota();
        ChangeMealTimeActivity picker = next(main, ChangeMealTimeActivity.class);
        // Row 2 is 晚餐, the third meal time.
        tap(((RecyclerView) picker.findViewById(R.id.reclerview)).getChildAt(2));
        tap(picker, R.id.tv_sure);
        back(main, picker);
        return main;
    }

    @Test
    public void typedAmountsAreSavedAndShownAgain() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            SetQuotaMoneyActivity quota = openFromSettings();
            // Here each row shows only its name, one text per row, unlike the picker's name and
            // range pairs.
            assertEquals(Arrays.asList("早餐", "午餐", "晚餐"), texts(quota.findViewById(R.id.reclerview)));
            assertEquals(Arrays.asList("", "", ""), shown(quota));
            // Amounts are set straight on the fields. 晚餐 is left blank to show that an unset row
            // stays empty after saving.
            amounts(quota).get(0).setText("12");
            amounts(quota).get(1).setText("15.5");
            tap(quota, R.id.tv_sure);
            // Saving finishes the screen with result code 10.
            assertEquals(10, shadowOf(quota).getResultCode());
            assertTrue(quota.isFinishing());

            // A fresh screen reads back the typed strings unchanged, with 15.5 kept as typed.
            assertEquals(Arrays.asList("12", "15.5", ""), shown(openFromSettings()));
        } finally {
            server.stop();
        }
    }

    /**
     * Main's quota entry sends a meal time with no amount here and goes on to the quota cashier
     * once it has one. The amount survives a new process's re-download, and after a sync the
     * amount set last is the one the quota cashier charges.
     */
    @Test
    public void mainsQuotaEntryAsksForAnAmountAndChargesTheOneSetLast() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            MainActivity main = quotaForSupper();
            // When the picker returns 晚餐 with no amount, Main opens the quota screen instead of
            // the cashier.
            SetQuotaMoneyActivity quota = next(main, SetQuotaMoneyActivity.class);
            assertEquals(Arrays.asList("", "", ""), shown(quota));
            amounts(quota).get(2).setText("20");
            tap(quota, R.id.tv_sure);
            back(main, quota);
            // Once 晚餐 has an amount, the returned result makes Main start the quota cashier.
            assertEquals(QuotaCashierActivity.class.getName(), started(main).getComponent().getClassName());

            // The test waits for the saved 20 to reach MealTimeManager's third entry before the
            // backend is replaced.
            until(() -> "20".equals(MealTimeManager.getInstance().getMealTime().get(2).getQuotaMoney()));
            server.stop();
            server = freshStart();
            login(server, "C1001", "cashier01", "123456");
            // After a fresh backend and login, choosing 晚餐 goes straight to the quota cashier, so
            // the amount 20 was kept.
            main = quotaForSupper();
            assertEquals(QuotaCashierActivity.class.getName(), started(main).getComponent().getClassName());

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Turning on offline mode starts a sync, and the toast text marks its success.
            tap(settings, R.id.iv_is_open_offline);
            until(() -> "同步数据成功".equals(ShadowToast.getTextOfLatestToast()));
            tap(settings, R.id.tv_set);
            quota = next(settings, SetQuotaMoneyActivity.class);
            // After the sync, the quota screen still shows 20 for 晚餐.
            assertEquals(Arrays.asList("", "", "20"), shown(quota));
            amounts(quota).get(2).setText("18");
            tap(quota, R.id.tv_sure);
            // After 18 is saved, Main's quota entry opens the cashier priced at 18, not the 20
            // from before the sync.
            main.clickQuota();
            assertEquals("18", text(next(main, QuotaCashierActivity.class), R.id.tv_price));
        } finally {
            server.stop();
        }
    }
}
