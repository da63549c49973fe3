/*
 * Exercises WriteOffActivity end to end under Robolectric, opening it from the write-off float
 * button on MainActivity. It lists agent orders found by a scanned member code, the Modian
 * terminal or a camera face, takes selected orders, narrows mall-mode lists by a date range, and
 * uses visitor tickets once. The helper open logs in, optionally binds terminal MD-01, and starts
 * the screen. It keeps the Modian polling service the screen requests in the static poller so that
 * the After method can destroy it. agents and agentName read the rows of the list view, and pick
 * drives the range dialog's DatePicker, while the JobSupport calls feed input and let pending work
 * finish.
 */
package com.calvelio.cashier.module.writeoff;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.post;
import static com.calvelio.cashier.JobSupport.recognise;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.settle;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.constants.ConstantValue;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.MacCodeHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzf.easyfloat.EasyFloat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J17 write-off of agent orders and J18 visitor tickets, from the home screen's write-off float
 * button against the stand-in (C1001: 一号食堂 lists by day, 二号食堂 is in mall mode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class WriteOffActivityTest {

    /**
     * Member codes fed to scan. Each carries a user id (501 or 502) and the company C1001, and
     * these ids are the ones recognise and face use for the same members.
     */
    private static final String ZHANG = "userid:501|C1001|7a3f9e";
    private static final String LI = "userid:502|C1001|c41d07";

    /** The Modian polling service the screen started; stopped after each test so that none polls on. */
    private static ServiceController<GetModianLastUserService> poller;

    /**
     * Runs after every test, failing ones included, so a poller from one test cannot keep polling
     * into the next; nulling the field lets the next open start fresh.
     */
    @After
    public void stopModian() {
        if (poller != null) {
            poller.destroy();
            poller = null;
        }
    }

    @Test
    public void agentOrdersScannedChosenTakenAndModianLookupReplacesTheList() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            WriteOffActivity screen = open(server, "cashier01", true);
            scan(screen, ZHANG);
            settle();
            // The scan of member 501 lists three requesters, and the count starts at 5. The
            // select-all toggle then drops it to 0, which shows every row started selected.
            assertEquals(Arrays.asList("张三", "李四", "王五"), agents(screen));
            assertEquals("5", text(screen, R.id.tv_select_num));

            // Nothing selected is refused without a dialog.
            tap(screen, R.id.ll_all_select);
            assertEquals("0", text(screen, R.id.tv_select_num));
            int dialogs = ShadowDialog.getShownDialogs().size();
            // Confirming with nothing selected only shows a toast; the unchanged count of shown
            // dialogs proves no confirm dialog opened.
            tap(screen, R.id.tv_sure);
            assertEquals("请先选择需要取餐的用户", ShadowToast.getTextOfLatestToast());
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

            // Only 李四's order is taken; the list is fetched again and shows what remains.
            tap(agentName(screen, "李四"));
            assertEquals("1", text(screen, R.id.tv_select_num));
            tap(screen, R.id.tv_sure);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(texts(confirm.getWindow().getDecorView()).contains("当前核销的菜品数量为 1 件，是否确认核销?"));
            // subTv confirms the write-off; after settle the list is fetched again and the taken
            // row is gone.
            tap(confirm.findViewById(R.id.subTv));
            settle();
            assertEquals(Arrays.asList("张三", "王五"), agents(screen));

            // The Modian terminal recognises 张三: his orders replace the scan's rows.
            recognise(server, "MD-01", "501", () -> text(screen, R.id.tv_name).equals("张三"));
            settle();
            assertEquals(Arrays.asList("张三", "王五"), agents(screen));
            // Both the name and the cancel button must be fully on screen, with a positive height
            // and a visible rect of that same height. A layout that clips either one fails with
            // the view's resource name.
            for (int id : new int[]{R.id.tv_name, R.id.tv_cancel}) {
                View view = screen.findViewById(id);
                Rect shown = new Rect();
                assertTrue(view.getGlobalVisibleRect(shown));
                assertTrue(view.getHeight() > 0);
                assertEquals("cut off: " + screen.getResources().getResourceEntryName(id), view.getHeight(), shown.height());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void mallModeRangeIsCheckedAndANewRangeRefetchesScanAndModianLookups() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            // cashier02 works in the mall-mode canteen, where the title shows a date range, by
            // default the 31 days ending today, and iv_down marks it as a picker.
            WriteOffActivity screen = open(server, "cashier02", true);
            LocalDate today = LocalDate.now();
            assertEquals(today.minusDays(31) + " - " + today, text(screen, R.id.tv_title));
            assertTrue(screen.findViewById(R.id.iv_down).isShown());

            // 李四's agent order for 王五 is three days old.
            scan(screen, LI);
            settle();
            assertEquals(Arrays.asList("王五"), agents(screen));
            // A start of tomorrow lies after the end date of today, so the dialog stays open with
            // an order error toast.
            Dialog picker = pick(screen, 1);
            assertTrue(picker.isShowing());
            assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
            // The span is counted in days from start to end: 31, the default, is accepted, while
            // 32 is refused and the dialog stays open.
            picker = pick(screen, -32);
            assertTrue(picker.isShowing());
            assertEquals("日期筛选范围不能超过1个月（31天）", ShadowToast.getTextOfLatestToast());
            // Two days back is within the limit, so the dialog closes, the title changes and the
            // list is fetched again. The three-day-old order falls outside this range, so a
            // no-order toast shows and the list is empty.
            picker = pick(screen, -2);
            assertFalse(picker.isShowing());
            assertEquals(today.minusDays(2) + " - " + today, text(screen, R.id.tv_title));
            settle();
            assertEquals(screen.getString(R.string.no_order_meal_or_is_taked), ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList(), agents(screen));
            // The previous dialog closed, so pick reopens it through the title; five days back
            // brings the order into range again.
            pick(screen, -5);
            settle();
            assertEquals(Arrays.asList("王五"), agents(screen));

            // The same for a member the Modian terminal recognised.
            recognise(server, "MD-01", "502", () -> text(screen, R.id.tv_name).equals("李四"));
            settle();
            assertEquals(Arrays.asList("王五"), agents(screen));
            pick(screen, -2);
            settle();
            assertEquals(Arrays.asList(), agents(screen));
            pick(screen, -5);
            settle();
            assertEquals(Arrays.asList("王五"), agents(screen));
        } finally {
            server.stop();
        }
    }

    @Test
    public void visitorTicketIsUsedOnceAndAnExpiredOneIsRefused() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            WriteOffActivity screen = open(server, "cashier01", true);
            // A VT code is a visitor ticket: the visitor panel replaces the list and shows the
            // diner type, price and meal time.
            scan(screen, "VT20240901");
            settle();
            assertTrue(screen.findViewById(R.id.rl_visitor_write_off).isShown());
            assertFalse(screen.findViewById(R.id.reclerview).isShown());
            assertEquals("访客", text(screen, R.id.tv_dining_object));
            assertEquals("20.00", text(screen, R.id.tv_price));
            assertEquals("午餐", text(screen, R.id.tv_user_meal_time));
            // Using the ticket hides the panel and brings the list back.
            tap(screen, R.id.tv_sure_visitor);
            settle();
            assertFalse(screen.findViewById(R.id.rl_visitor_write_off).isShown());
            assertTrue(screen.findViewById(R.id.reclerview).isShown());

            // Scanning the same ticket again still shows the panel, but using it is refused with a
            // used-ticket toast and the panel stays.
            scan(screen, "VT20240901");
            settle();
            tap(screen, R.id.tv_sure_visitor);
            settle();
            assertEquals("票券已使用", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.findViewById(R.id.rl_visitor_write_off).isShown());

            // The second ticket is refused as outside its validity period, and its use button
            // stays shown.
            scan(screen, "VT20200903");
            settle();
            tap(screen, R.id.tv_sure_visitor);
            settle();
            assertEquals("票券不在有效期内", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.findViewById(R.id.tv_sure_visitor).isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void visitorTicketIsUsedAfterTheConfigRequestFailed() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            ApiContext.apiHost = server.url() + "/gone"; // the screen's config request is answered with a failure
            WriteOffActivity screen = Robolectric.buildActivity(WriteOffActivity.class).setup().get();
            settle();
            // pointApp sends requests back to the working server before the scan, so only the
            // screen's first config request failed, and the ticket must still be usable
            // afterwards.
            server.pointApp();
            scan(screen, "VT20240901");
            settle();
            tap(screen, R.id.tv_sure_visitor);
            settle();
            assertFalse(screen.findViewById(R.id.rl_visitor_write_off).isShown());
            assertTrue(screen.findViewById(R.id.reclerview).isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFaceTheCameraReportsBeforeAnyFrameIsDecodedSendsNoSearch() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            // No Modian terminal is bound, so the camera column runs the local camera.
            WriteOffActivity screen = open(server, "cashier02", false);
            // A face reported before any frame exists must trigger no search. Half a second plus
            // an idle give any search time to answer, and the absence of the no-match toast shows
            // none was sent.
            JobSupport.cameraFace(screen);
            Thread.sleep(500);
            JobSupport.idle();
            assertFalse("a search was sent", ShadowToast.showedToast("未找到匹配的用户"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cameraFaceLookupReplacesTheRowsAndLeavesAVisitorTicketAnUnknownFaceIsRefused() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            WriteOffActivity screen = open(server, "cashier02", false);
            scan(screen, LI);
            settle();
            assertEquals(Arrays.asList("王五"), agents(screen));
            // An image string that matches no member yields the no-match toast, while the empty
            // name field and the scan's rows stay as they were.
            screen.searchFace("bm90IGEgZmFjZQ==");
            until(() -> "未找到匹配的用户".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", text(screen, R.id.tv_name));
            assertEquals(Arrays.asList("王五"), agents(screen));
            // face sends member 502's registered image; the list still shows that member's one
            // order, now from the face lookup.
            face(screen, "502");
            assertEquals(Arrays.asList("王五"), agents(screen));

            // Cancel clears the member: the name, the rows and the bottom bar all go.
            tap(screen, R.id.tv_cancel);
            assertEquals("", text(screen, R.id.tv_name));
            assertEquals(Arrays.asList(), agents(screen));
            assertFalse(screen.findViewById(R.id.ll_bottom_box).isShown());

            // A face found while a visitor ticket is shown brings back the member's list.
            scan(screen, "VT20240901");
            settle();
            assertTrue(screen.findViewById(R.id.tv_sure_visitor).isShown());
            face(screen, "502");
            assertFalse(screen.findViewById(R.id.rl_visitor_write_off).isShown());
            assertFalse(screen.findViewById(R.id.tv_sure_visitor).isShown());
            assertTrue(screen.findViewById(R.id.iv_down).isShown());
            assertEquals(Arrays.asList("王五"), agents(screen));
        } finally {
            server.stop();
        }
    }

    /** The camera found a face: the search gets the member's registered image from the seed. */
    private static void face(WriteOffActivity screen, String userId) throws Exception {
        // Reads each member's registered face from the seed file the BackendServer uses. For an id
        // that is not among the members, no search is sent.
        try (Reader in = new InputStreamReader(new FileInputStream(BackendServer.SEED), StandardCharsets.UTF_8)) {
            for (JsonElement m : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("members")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(userId)) {
                    screen.searchFace(m.getAsJsonObject().get("face").getAsString());
                }
            }
        }
        // A non-empty name field shows that the search was answered; settle then lets the list
        // load.
        until(() -> text(screen, R.id.tv_name).length() > 0);
        settle();
    }

    /**
     * Logs in, chooses 午餐 and opens write-off from the home screen's float button. With the
     * Modian terminal MD-01 bound, its polling service is started as the screen asks; without,
     * the camera column runs the local camera.
     */
    private static WriteOffActivity open(BackendServer server, String account, boolean modian) throws Exception {
        login(server, "C1001", account, "123456");
        if (modian) {
            // Binds the code MacCodeHelper.getMacCode returns to MD-01 on the server, and the
            // config flags make the screen use that terminal.
            post(server, "api/sunmi/bind-modian", "sunmi_sn=" + URLEncoder.encode(MacCodeHelper.getMacCode(), "UTF-8")
                    + "&modian_sn=MD-01");
            ConfigManager.getInstance().setIsUseModianScan(true).setModianSn("MD-01");
        }
        // Write-off is switched on before MainActivity is built, so that its float button is there
        // to tap.
        ConfigManager.getInstance().setIsShowWriteOff(true);
        chooseMealTime("午餐");
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(EasyFloat.getAppFloatView(ConstantValue.WRITEOFF));
        WriteOffActivity screen = next(main, WriteOffActivity.class);
        // Drains every service the screen started. Only the Modian poller is created, from the
        // very Intent the screen sent, because Robolectric does not run started services by
        // itself.
        for (Intent service; (service = shadowOf(screen).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(GetModianLastUserService.class.getName())) {
                poller = Robolectric.buildService(GetModianLastUserService.class, service).create();
            }
        }
        settle();
        return screen;
    }

    /** The requesters' names listed, in order. */
    private static List<String> agents(WriteOffActivity screen) {
        List<String> names = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.reclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_user_name);
            // Only shown name views count, so rows whose name is hidden are left out of the list.
            if (name != null && name.isShown()) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    private static View agentName(WriteOffActivity screen, String name) {
        ViewGroup list = screen.findViewById(R.id.reclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_user_name);
            if (view != null && view.getText().toString().equals(name)) {
                return view;
            }
        }
        // Fails at once when no row has that name, rather than handing null to tap.
        throw new AssertionError("no row of " + name);
    }

    /** Opens the range picker unless it is open, moves the start to today plus the days given and confirms. */
    private static Dialog pick(WriteOffActivity screen, int startDays) {
        // The latest dialog is reused while it is the open range picker, so a refused pick can be
        // retried without reopening; otherwise a tap on the title opens a new one.
        Dialog picker = ShadowDialog.getLatestDialog();
        if (!picker.isShowing() || picker.findViewById(R.id.date_picker) == null) {
            tap(screen, R.id.tv_title);
            picker = ShadowDialog.getLatestDialog();
        }
        // DatePicker months are zero-based, hence getMonthValue minus one, so March is passed as
        // 2.
        LocalDate start = LocalDate.now().plusDays(startDays);
        ((DatePicker) picker.findViewById(R.id.date_picker))
                .updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        // Returns the dialog so the caller can tell a refused pick, where the dialog stays
        // showing, from an accepted one.
        tap(picker.findViewById(R.id.tv_sure));
        return picker;
    }
}
