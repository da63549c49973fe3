/*
 * Drives the offline-data sync end to end with Robolectric activities against the BackendServer
 * that freshStart returns, and checks the local DaoSession tables afterward. The first test turns
 * offline mode on from Settings, which starts a sync. It then edits one meal time's quota, plants
 * extra rows and starts a second sync from Main's top upload icon. synced() is the shared check
 * that a sync reported success and left exactly the server's row counts. The second test detaches
 * the listener during the toggle's sync, points the API host at a closed port and calls the
 * dish-class download alone to see what a newly set listener receives.
 */
package com.calvelio.cashier.manager;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.db.UserBean;
import com.calvelio.cashier.gen.DaoSession;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.setting.SettingActivity;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J16: the sync run again from Settings and from Main's sync button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SyncDataManagerTest {

    @Test
    public void settingsAndMainSyncReplaceTheTablesAndKeepTheLocalQuota() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            tap(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.iv_is_open_offline);
            // The flag is asserted before waiting, so a toggle that did not switch offline mode
            // fails here rather than as a timeout inside synced().
            assertTrue(ConfigManager.getInstance().getIsOpenOffline());
            synced();

            // Index 1 is taken to be 午餐. The final loop checks by name, so if the server's order
            // changed, that assertion fails rather than this line.
            List<MealTimeBean> meals = UserManager.getInstance().getMealTimeList();
            meals.get(1).setQuotaMoney("15"); // 午餐's quota, kept as SetQuotaMoneyActivity keeps it
            // Writing the edited list back through UserManager puts the quota only in local state,
            // which the second sync must preserve.
            UserManager.getInstance().setMealTimeList(meals);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            DaoSession db = MyApplication.getMyApplication().getDaoSession();
            // rows the stand-in no longer has must go with the next sync
            db.getDishClassBeanDao().insert(new DishClassBean("999", "旧", "2"));
            // A DishBean with only its id set is enough for a row that the sync has to remove.
            DishBean dish = new DishBean();
            dish.setId("9999");
            db.getDishBeanDao().insert(dish);
            db.getUserBeanDao().insert(new UserBean("999", "旧", "", ""));
            // synced() waits on the latest toast's text. Without this reset, the first sync's
            // success toast would satisfy that wait at once.
            ShadowToast.reset();
            tap(main, R.id.iv_base_top_upload);
            // The same counts as after the first sync (3, 4, 28, 3) show that the planted ids 999
            // and 9999 were dropped, not added to.
            synced();
            for (MealTimeBean meal : UserManager.getInstance().getMealTimeList()) {
                // Only 午餐 may keep "15" and every other meal must read null, so a sync that wiped
                // the quota or copied it to all meals fails; the meal name is the failure message.
                assertEquals(meal.getName(), meal.getName().equals("午餐") ? "15" : null, meal.getQuotaMoney());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * A screen that lets go mid-sync ends it with no crash and no dialog left; a dish-class download
     * that fails is told as the other steps' failures are.
     */
    @Test
    public void aReleasedScreenEndsTheSyncQuietlyAndAFailedDishClassDownloadIsTold() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            tap(settings, R.id.iv_is_open_offline);
            // Removing the listener while the toggle's sync is still running is the
            // released-screen case. The test only needs the sync to finish and the shared
            // LoadingDialog to close without a crash.
            SyncDataManager.getInstance().removeListener();
            until(() -> !LoadingDialog.getInstance().getDialog().isShowing());

            // Messages and back keys go into one list in arrival order, and back keys carry a
            // "back " prefix, so both kinds are compared in a single assertion.
            List<String> told = new ArrayList<>();
            // Port 0 asks the OS for a free port. Closing the socket at the end of the try leaves
            // nothing listening there, so requests to apiHost are refused.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                ApiContext.apiHost = "http://127.0.0.1:" + closed.getLocalPort();
            }
            // setContext and setListener both return the manager, which lets the dish-class step
            // be called on its own with the fresh listener.
            SyncDataManager.getInstance().setContext(settings).setListener(new SyncDataManager.SyncDataListener() {
                public void syncMessage(String message) { told.add(message); }
                public void syncBack(int key) { told.add("back " + key); }
            }).downDishClassList();
            until(() -> !told.isEmpty());
            // A singleton list also means that, when the first entry arrived, no syncBack key had
            // come before or alongside the error text.
            assertEquals(Collections.singletonList("网络请求异常，请退出后重试"), told);
        } finally {
            server.stop();
        }
    }

    /** The success toast, then the tables hold the stand-in's data and nothing else. */
    private static void synced() {
        until(() -> "同步数据成功".equals(ShadowToast.getTextOfLatestToast()));
        DaoSession db = MyApplication.getMyApplication().getDaoSession();
        // The counts are polled as well, so they only have to reach these values within the wait,
        // not at the moment of the toast. The values are 3 meal times, 4 dish classes, 28 dishes
        // and 3 users, and any leftover local row raises one of them.
        until(() -> db.getMealTimeBeanDao().count() == 3 && db.getDishClassBeanDao().count() == 4
                && db.getDishBeanDao().count() == 28 && db.getUserBeanDao().count() == 3);
    }
}
