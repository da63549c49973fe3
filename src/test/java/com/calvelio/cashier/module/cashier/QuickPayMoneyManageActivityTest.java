/*
 * Checks the preset-amount manager. Presets are seeded in ConfigManager, edited in the manager's
 * cells, whose last cell adds a new one, and read back from ConfigManager after save or cancel.
 * The first test opens the manager from the custom cashier's last preset cell for a result and
 * feeds that result back, so the cashier redraws its presets. The second builds the manager
 * directly to check which values save drops and that cancel keeps the stored list.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.module.cashier.CustomCashierActivityTest.row;
import static com.calvelio.cashier.module.cashier.CustomCashierActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.calvelio.cashier.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J7: managing the preset amounts, opened from the custom cashier's last preset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class QuickPayMoneyManageActivityTest {

    @Test
    public void addEditDeleteAndSaveShowOnTheCustomCashier() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            ConfigManager.getInstance().setquickPayMoney(Arrays.asList(new QuickPayMoneyBean("10"), new QuickPayMoneyBean("15")));
            CustomCashierActivity cashier = Robolectric.buildActivity(CustomCashierActivity.class).setup().get();
            // With two presets, cell 2 is the third cell, the edit entry that opens the manager
            // for a result.
            tap(row(cashier, 2));
            ShadowActivity.IntentForResult opened = shadowOf(cashier).getNextStartedActivityForResult();
            assertEquals(QuickPayMoneyManageActivity.class.getName(), opened.intent.getComponent().getClassName());
            QuickPayMoneyManageActivity manage = Robolectric.buildActivity(QuickPayMoneyManageActivity.class, opened.intent).setup().get();
            assertEquals("[10, 15]", amounts(manage, 2).toString());

            // Cell 2 is the add cell here; tapping it inserts an empty cell before it.
            tap(row(manage, 2));
            assertEquals("the new cell waits empty", "[10, 15, ]", amounts(manage, 3).toString());
            money(manage, 2).setText("20");
            money(manage, 0).setText("12");
            // Deleting cell 1, which holds 15, leaves 12 and 20 in that order.
            tap(row(manage, 1).findViewById(R.id.iv));
            assertEquals("[12, 20]", amounts(manage, 2).toString());
            tap(manage, R.id.tv_save);

            assertTrue(manage.isFinishing());
            assertEquals(100, shadowOf(manage).getResultCode());
            assertEquals("[12, 20]", saved().toString());
            // The manager's result code 100 and its intent are fed back to the cashier. After
            // that, the cashier shows the saved presets with the edit entry last.
            shadowOf(cashier).receiveResult(opened.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
            assertEquals("12元", rowText(cashier, 0));
            assertEquals("20元", rowText(cashier, 1));
            assertEquals("编辑金额", rowText(cashier, 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void saveDropsZeroPointEmptyAndDuplicatesAndCancelSavesNothing() throws Exception {
        // The server is stopped at once, and this test works only with the manager and
        // ConfigManager.
        freshStart().stop();
        ConfigManager.getInstance().setquickPayMoney(Arrays.asList(new QuickPayMoneyBean("5")));
        QuickPayMoneyManageActivity manage = Robolectric.buildActivity(QuickPayMoneyManageActivity.class).setup().get();
        // Each tap on cell i+1 adds a cell and fills it: 0, ., 7, 5, 5.0, and a sixth cell left
        // empty. The 7 in cell 3 is then cleared. Save keeps only 5 and 5.0, dropping 0, the
        // point, the empty cells and the second 5, while 5.0 stays because it differs as text.
        String[] typed = {"0", ".", "7", "5", "5.0", null};
        for (int i = 0; i < typed.length; i++) {
            tap(row(manage, i + 1));
            if (typed[i] != null) {
                money(manage, i + 1).setText(typed[i]);
            }
        }
        money(manage, 3).setText("");
        tap(manage, R.id.tv_save);
        assertEquals("[5, 5.0]", saved().toString());
        // Once saved, the added cell is no longer marked new.
        assertFalse(ConfigManager.getInstance().getquickPayMoney().get(1).isNew());

        // In a fresh manager, a cell is added and filled with 9, and cancel then discards it.
        manage = Robolectric.buildActivity(QuickPayMoneyManageActivity.class).setup().get();
        tap(row(manage, 2));
        money(manage, 2).setText("9");
        tap(manage, R.id.tv_cancel);
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(manage).getResultCode());
        assertEquals("[5, 5.0]", saved().toString());
    }

    private static EditText money(Activity manage, int position) {
        return row(manage, position).findViewById(R.id.ed_money);
    }

    /** The amounts shown in the first cells. */
    private static List<String> amounts(Activity manage, int cells) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            out.add(money(manage, i).getText().toString());
        }
        // The add cell must come right after the amount cells.
        assertTrue("the add cell stays last", row(manage, cells).findViewById(R.id.tv_add).isShown());
        return out;
    }

    private static List<String> saved() {
        List<String> out = new ArrayList<>();
        for (QuickPayMoneyBean bean : ConfigManager.getInstance().getquickPayMoney()) {
            out.add(bean.getMoney());
        }
        return out;
    }
}
