/*
 * Covers the app-update flow: the version check made when the splash or login screen opens, the
 * update dialog it shows, and what confirming, declining or failing does. The BackendServer
 * controls the offered version through setLatestVersion. One above AppUtil.getVersionCode() makes
 * an update available, and setting it back to the installed code withdraws it. updateDialog() is
 * the shared wait for that dialog. The tests follow the download into the file at AppUtil.filePath
 * and AppUtil.fileName and then into the install intent. They also cover login and finish
 * behaviour on decline, and the refused-download, released-listener and unreachable-service paths.
 */
package com.calvelio.cashier.manager;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.start.LoginActivity;
import com.calvelio.cashier.module.start.StartActivity;
import com.calvelio.cashier.net.core.OkHttpUtil;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.zip.ZipFile;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class UpdateAppManagerTest {

    /** Waits for the update dialog the screen shows after the version check. */
    private static Dialog updateDialog() {
        // Any dialog can be the latest one. Requiring tv_update_sure inside it keeps another
        // dialog from being taken for the update dialog.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_sure) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * J3: a newer version shows the dialog with its notes; confirming downloads the APK from the
     * stand-in with progress and hands the installer an ACTION_VIEW intent for that file.
     */
    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            // One above the installed version code is the smallest value that counts as newer.
            server.setLatestVersion(AppUtil.getVersionCode() + 1);
            ShadowSettings.setCanDrawOverlays(true);
            // Setting up the splash is what starts the check. No reference is kept because the
            // dialog is found through ShadowDialog.
            Robolectric.buildActivity(StartActivity.class).setup();

            Dialog dialog = updateDialog();
            assertEquals("1. 修复已知问题\n2. 优化支付速度",
                    ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());
            tap(dialog.findViewById(R.id.tv_update_sure));
            // Hiding ll_update_btn marks the switch from the choice to the download progress.
            assertEquals(View.GONE, dialog.findViewById(R.id.ll_update_btn).getVisibility());

            Application app = RuntimeEnvironment.getApplication();
            // The one-element array lets the lambda passed to until store the intent it found,
            // because a lambda can only capture effectively final locals.
            Intent[] install = new Intent[1];
            // getNextStartedActivity takes the intent off the queue, so it is kept on the poll
            // that sees it rather than fetched a second time.
            until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The read grant matters because the installer gets a content URI, not a file path,
            // and must be allowed to read it.
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The percent text is read only after the install intent exists, and by then it must
            // show 100%.
            assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_update_percent)).getText().toString());

            File apk = new File(AppUtil.filePath, AppUtil.fileName);
            // The downloaded APK is opened as a zip. Its version.txt must name the offered version
            // code, which shows the bytes are the server's APK for that version and not an older
            // file.
            try (ZipFile zip = new ZipFile(apk);
                 InputStream version = zip.getInputStream(zip.getEntry("version.txt"))) {
                assertTrue(Okio.buffer(Okio.source(version)).readUtf8()
                        .contains("versionCode=" + (AppUtil.getVersionCode() + 1)));
            }
            // The installer is handed a content URI that the app's FileProvider serves as that file.
            assertEquals("content", install[0].getData().getScheme());
            // Querying the URI through the app's ContentResolver shows that it resolves. Its
            // display name and size must match the downloaded file.
            try (Cursor c = app.getContentResolver().query(install[0].getData(), null, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals(AppUtil.fileName, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(apk.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * J3 decline: from login it clears the saved login and closes without opening Main; from the
     * splash it only closes, keeping the login.
     */
    @Test
    public void decliningTheUpdateCloses() throws Exception {
        BackendServer server = freshStart();
        try {
            server.setLatestVersion(AppUtil.getVersionCode() + 1);
            // Clearing the saved login first means the empty string checked below was produced by
            // declining after this screen's own login tap.
            UserManager.getInstance().setLoginInfo(null);
            ShadowSettings.setCanDrawOverlays(true);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.ed_store_code)).setText("C1001");
            ((EditText) login.findViewById(R.id.ed_account)).setText("cashier01");
            ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
            tap(login, R.id.iv_privacy);
            tap(login, R.id.tv_login);
            Dialog dialog = updateDialog();
            // Cancelling from login must hide the dialog, finish the screen, start nothing, and
            // leave the stored login info as the empty string.
            tap(dialog.findViewById(R.id.tv_update_cancel));
            assertFalse(dialog.isShowing());
            assertTrue(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals("", ConfigManager.getInstance().getLoginInfo());

            // Logging in again through the helper restores a saved login, so the splash half can
            // show that its decline keeps it.
            login(server, "C1001", "cashier01", "123456");
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The same dialog cancelled from the splash finishes StartActivity and starts nothing,
            // but keeps the login info non-empty.
            tap(updateDialog().findViewById(R.id.tv_update_cancel));
            assertTrue(start.isFinishing());
            assertNull(shadowOf(start).getNextStartedActivity());
            assertFalse(ConfigManager.getInstance().getLoginInfo().isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * J3 failures: a download that the server refuses with the network up shows the error and the
     * buttons again; a screen that let go of the check before its reply is not called.
     */
    @Test
    public void aRefusedDownloadOffersTheButtonsAgainAndAReleasedScreenIsNotCalled() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            server.setLatestVersion(AppUtil.getVersionCode() + 1);
            ShadowSettings.setCanDrawOverlays(true);
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The dialog appears while version+1 is offered. The offer is withdrawn only after
            // that, so the download meets the refusal, not the check.
            Dialog dialog = updateDialog();
            server.setLatestVersion(AppUtil.getVersionCode()); // the offered APK is withdrawn: 404
            tap(dialog.findViewById(R.id.tv_update_sure));
            // The wait ends when the button row is shown again, and the error view must be visible
            // with it.
            until(() -> dialog.findViewById(R.id.ll_update_btn).isShown());
            assertTrue(dialog.findViewById(R.id.tv_update_error).isShown());

            // checkVersion is called directly with the screen as listener and context. The
            // listener is then removed at once, before the reply can arrive.
            UpdateAppManager.getInstance().setUpdateAppListener(start).setContext(start).checkVersion();
            UpdateAppManager.getInstance().removeUpdateAppListener();
            // Waits until the dispatcher of the client from getOkHttpClient(30) has no running
            // calls, meaning the check's reply is in. idle() then runs anything posted to the main
            // looper, so a callback to the screen would already have happened.
            until(() -> OkHttpUtil.getInstance().getOkHttpClient(30).dispatcher().runningCallsCount() == 0);
            idle();
            // A call reaching the released StartActivity would have queued a screen start, and
            // none may be there.
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /** J3 error path: when the update service can't be reached, splash and login still lead to Main. */
    @Test
    public void unreachableUpdateServiceLetsTheUserIn() throws Exception {
        BackendServer server = freshStart();
        try {
            // The same closed-port trick, applied only to apiHostUpDate, so login and the other
            // API calls still reach the server.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                ApiContext.apiHostUpDate = "http://127.0.0.1:" + socket.getLocalPort(); // closed: refused
            }
            login(server, "C1001", "cashier01", "123456");
            ShadowSettings.setCanDrawOverlays(true);
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Even with the check refused, the splash still starts MainActivity.
            assertEquals(MainActivity.class.getName(), started(start).getComponent().getClassName());

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.ed_account)).setText("cashier01");
            ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
            tap(login, R.id.iv_privacy);
            tap(login, R.id.tv_login);
            assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
            // The failed check must leave the server's reports empty.
            assertTrue(server.reports().isEmpty());
        } finally {
            server.stop();
        }
    }
}
