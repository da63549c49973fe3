/*
 * Tests the login screen. A valid login with the privacy box ticked reaches Main, the backend
 * records one device report, and the next login screen offers the same enterprise code. Bad input
 * is refused by local checks in a fixed order before a wrong password is refused by the backend.
 * Both tests clear UserManager's login info first, so LoginActivity starts with no kept session.
 */
package com.calvelio.cashier.module.start;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Each test gets a backend from freshStart and stops it in finally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class LoginActivityTest {

    private static void type(LoginActivity login, int id, String value) {
        ((EditText) login.findViewById(id)).setText(value);
    }

    private static LoginActivity open() {
        // The overlay permission is reported as granted before the activity is built.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** J2: a good login reaches Main with the restaurant name; the stand-in records the device report. */
    @Test
    public void loginReachesMainAndReportsTheDevice() throws Exception {
        BackendServer server = freshStart();
        try {
            UserManager.getInstance().setLoginInfo(null);
            LoginActivity login = open();
            // The enterprise code has spaces around it, yet the report below carries C1001, so the
            // input is trimmed.
            type(login, R.id.ed_store_code, " C1001 ");
            type(login, R.id.ed_account, "cashier01");
            type(login, R.id.ed_password, "123456");
            // The privacy box is ticked before login is tapped.
            tap(login, R.id.iv_privacy);
            tap(login, R.id.tv_login);

            MainActivity main = next(login, MainActivity.class);
            assertEquals("一号食堂", text(main, R.id.tv_base_top_name));
            // Login finishes itself once Main starts.
            assertTrue("login closes behind Main", login.isFinishing());
            List<JsonObject> reports = server.reports();
            // One login gives exactly one report.
            assertEquals(1, reports.size());
            JsonObject report = reports.get(0);
            assertEquals("start_collection", report.get("event_code").getAsString());
            assertEquals("QY1001", report.get("project_keyword").getAsString());
            assertEquals("C1001", report.get("corp_id").getAsString());
            // expand holds JSON as a string, so the check looks for a quoted device_model key in
            // its text.
            assertTrue(report.get("expand").getAsString().contains("\"device_model\""));

            // The next login screen offers the enterprise code of this login.
            assertEquals("C1001", text(open(), R.id.ed_store_code));
        } finally {
            server.stop();
        }
    }

    /**
     * J2 checks, in order (privacy tick, enterprise code, account, password; blanks count as
     * empty); then a wrong password shows the stand-in's message and stays on login.
     */
    @Test
    public void checksRunInOrderAndAWrongPasswordShowsTheServerMessage() throws Exception {
        BackendServer server = freshStart();
        try {
            UserManager.getInstance().setLoginInfo(null);
            LoginActivity login = open();
            type(login, R.id.ed_store_code, "C1001");
            type(login, R.id.ed_account, "cashier01");
            type(login, R.id.ed_password, "123456");
            // The privacy box is unticked, so that check fires first even though every field is
            // filled.
            tap(login, R.id.tv_login);
            assertEquals("请先勾选隐私政策~", ShadowToast.getTextOfLatestToast());

            tap(login, R.id.iv_privacy);
            // All three fields are blank, but only the enterprise code message shows, so the
            // checks stop at the first failure. Spaces count as empty.
            type(login, R.id.ed_store_code, "  ");
            type(login, R.id.ed_account, "");
            type(login, R.id.ed_password, "");
            tap(login, R.id.tv_login);
            assertEquals("企业编号不能为空~", ShadowToast.getTextOfLatestToast());

            type(login, R.id.ed_store_code, "C1001");
            tap(login, R.id.tv_login);
            assertEquals("用户名不能为空~", ShadowToast.getTextOfLatestToast());

            type(login, R.id.ed_account, "cashier01");
            type(login, R.id.ed_password, " ");
            tap(login, R.id.tv_login);
            assertEquals("密码不能为空~", ShadowToast.getTextOfLatestToast());
            // Each refused tap made one toast, four in all.
            assertEquals(4, ShadowToast.shownToastCount());

            type(login, R.id.ed_password, "654321");
            tap(login, R.id.tv_login);
            // The wrong password goes to the backend, and the fifth toast shows the backend's
            // message.
            until(() -> ShadowToast.shownToastCount() == 5);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            // idle lets any remaining posted work run before the test checks that nothing was
            // started.
            idle();
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
            assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
            // A refused login leaves no login info, an empty corp id and no device report.
            assertNull(UserManager.getInstance().getLoginInfo());
            assertEquals("", ConfigManager.getInstance().getCorpId());
            assertTrue(server.reports().isEmpty());
        } finally {
            server.stop();
        }
    }
}
