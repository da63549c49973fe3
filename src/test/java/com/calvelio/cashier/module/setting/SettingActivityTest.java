/*
 * Tests the settings screen's eight on/off switches. shown turns the background of each view in
 * TOGGLES into a 1 or a 0, so each assert compares all eight switches at once in TOGGLES order. A
 * ? marks a background made from neither select_yes nor select_no. The first test checks that taps
 * are kept when the screen is reopened and that the Modian SN row follows the Modian scan switch.
 * The second checks that the offline switch is refused without network and that turning it on
 * syncs the local tables.
 */
package com.calvelio.cashier.module.setting;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.network;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.gen.DaoSession;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SettingActivityTest {

    /**
     * This array's order fixes each digit's place in shown's string: the offline switch is seventh
     * and Modian scan is eighth.
     */
    private static final int[] TOGGLES = {R.id.iv_is_show_dish_cashier, R.id.iv_is_show_write_off, R.id.iv_open_face,
            R.id.iv_open_scan, R.id.iv_is_skip_sure_face, R.id.iv_is_open_job_number, R.id.iv_is_open_offline,
            R.id.iv_is_open_modian_scan};

    /** The toggles as shown, 1 for on and 0 for off, in TOGGLES order. */
    private static String shown(Activity settings) {
        StringBuilder out = new StringBuilder();
        for (int id : TOGGLES) {
            // State is read from the resource the background was created from, so only a
            // background set from select_yes or select_no gives a digit.
            int res = shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
            out.append(res == R.drawable.select_yes ? "1" : res == R.drawable.select_no ? "0" : "?");
        }
        return out.toString();
    }

    private static SettingActivity open() {
        // Each call builds a new activity, so reopening reads the switches back from what was
        // saved, not from the old views.
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(MyApplication.getMyApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void togglesAreKeptAcrossReopening() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            SettingActivity settings = open();
            assertEquals("一号食堂", text(settings, R.id.tv_base_top_name));
            assertEquals("V " + settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
                    text(settings, R.id.tv_version));
            // After login, face, scan and skip-sure-face are on and the other five switches are
            // off.
            assertEquals("00111000", shown(settings));
            // The Modian SN row stays hidden while Modian scan is off.
            assertFalse(settings.findViewById(R.id.tv_set_modian_sn).isShown());

            for (int id : TOGGLES) {
                // Every switch except offline is flipped once. Turning offline on starts a sync,
                // which the next test covers.
                if (id != R.id.iv_is_open_offline) tap(settings, id);
            }
            // Flipping every digit of 00111000 except the seventh gives 11000101.
            assertEquals("11000101", shown(settings));
            assertTrue("the Modian SN row shows with Modian scan on", settings.findViewById(R.id.tv_set_modian_sn).isShown());
            tap(settings, R.id.iv_base_top_finish);
            assertTrue(settings.isFinishing());

            settings = open();
            assertEquals("11000101", shown(settings));
            assertTrue(settings.findViewById(R.id.tv_set_modian_sn).isShown());
            tap(settings, R.id.iv_is_skip_sure_face);
            tap(settings, R.id.iv_is_open_modian_scan);
            // Skip-sure-face goes back on and Modian scan goes off, so 11000101 becomes 11001100,
            // read from a fresh screen.
            assertEquals("11001100", shown(open()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineModeSyncsWhenTurnedOnAndIsRefusedWithoutNetwork() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            SettingActivity settings = open();

            // With the network cut before the tap, the toggle is refused with a toast and all
            // switches stay as they were.
            network(false);
            tap(settings, R.id.iv_is_open_offline);
            assertEquals("没网状态下，不允许开启和关闭离线模式", ShadowToast.getTextOfLatestToast());
            assertEquals("00111000", shown(settings));

            network(true);
            tap(settings, R.id.iv_is_open_offline);
            // With the network back, the offline digit turns on and a dialog shows while the sync
            // runs.
            assertEquals("00111010", shown(settings));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            until(() -> "同步数据成功".equals(ShadowToast.getTextOfLatestToast()));
            // The success toast arrives with the dialog already closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The restaurant's meal times, dish classes, released dishes and the corp's members.
            DaoSession db = MyApplication.getMyApplication().getDaoSession();
            // The sync fills the local tables with three meal times, four dish classes, 28 dishes
            // and three members.
            until(() -> db.getMealTimeBeanDao().count() == 3 && db.getDishClassBeanDao().count() == 4
                    && db.getDishBeanDao().count() == 28 && db.getUserBeanDao().count() == 3);
            // Offline mode is still on in a new screen.
            assertEquals("00111010", shown(open()));
        } finally {
            // isNetWork is static, so it is set back to true here whatever network left it at.
            CommonUtil.isNetWork = true;
            server.stop();
        }
    }
}
