/*
 * Drives the dish cashier screen under Robolectric against a local BackendServer that each test
 * starts with JobSupport.freshStart and stops in finally. Each test logs in and chooses 午餐 before
 * any screen is built, because the screens load classes and dishes for that login and meal time.
 * The first test walks the class list, cart, number pad, load-more and a member-code payment, then
 * reads the order, balance and stock the server kept. The second checks the pad, paging, refresh
 * and a refused order. The third checks that the refresh spinner stops when loading fails. The
 * row, numberPad and stock helpers find rows by text, open a line's pad and read stock over HTTP.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.stub.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * Every test runs on a 1024 by 600 dp landscape mdpi screen, so each screen is inflated with the
 * resources for that size and orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DishCashierActivityTest {

    /** J20: classes, dishes and a page more from the stand-in; a cart built and paid by a member code. */
    @Test
    public void dishCartIsPaidAndTheStandInPricesItAndLowersStock() throws Exception {
        BackendServer server = JobSupport.freshStart();
        // The server is stopped in finally, so a failing assertion does not leave it running for
        // the next test.
        try {
            LoginOutputBean login = login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            ShadowSettings.setCanDrawOverlays(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The dish screen is reached the way a user reaches it, through the home screen's dish
            // entry, and next yields the DishCashierActivity that entry started.
            main.clickDish();
            DishCashierActivity dish = next(main, DishCashierActivity.class);
            RecyclerView classes = dish.findViewById(R.id.rv_class);
            RecyclerView dishes = dish.findViewById(R.id.rv_dish);
            // Dish loading is asynchronous, so the test waits for 米饭 to show before it compares
            // the class list.
            until(() -> texts(dishes).contains("米饭"));
            assertEquals(Arrays.asList("主食", "热菜"), texts(classes));

            // With nothing in the cart, the pay button only shows a toast and starts no activity.
            tap(dish, R.id.tv_sure_receive);
            assertEquals("请先选择商品~", ShadowToast.getTextOfLatestToast());
            assertNull("an empty cart is not paid", shadowOf(dish).getNextStartedActivity());

            // Switching to 热菜 reloads the dish list for that class.
            tap(row(classes, "热菜"));
            until(() -> texts(dishes).contains("红烧肉"));
            assertEquals(21, dishes.getAdapter().getItemCount()); // a page of 20 and the footer
            // Prices follow from the totals. Two 红烧肉, one 宫保鸡丁 and one 鱼香肉丝 make 43.00. Removing
            // 鱼香肉丝 drops the total to 34.00, so it costs 9.00. Raising 宫保鸡丁 from 1 to 3 adds
            // 20.00, so it costs 10.00. That leaves 12.00 for 红烧肉: 24 + 10 + 9 = 43.
            tap(row(dishes, "红烧肉"));
            tap(row(dishes, "红烧肉"));
            tap(row(dishes, "宫保鸡丁"));
            tap(row(dishes, "鱼香肉丝"));
            // tv_num counts units, not lines: four taps on three dishes give 4.
            assertEquals("4", text(dish, R.id.tv_num));
            assertEquals("43.00", text(dish, R.id.tv_tatol));
            RecyclerView cart = dish.findViewById(R.id.rv_cart);
            // Each cart row has its own delete icon, so the row is first found by its dish name.
            tap(row(cart, "鱼香肉丝").findViewById(R.id.iv_del));
            assertEquals("34.00", text(dish, R.id.tv_tatol));

            // The pad shows the dish name as title and the line's current count as the input's
            // hint, with the input itself left empty.
            View pad = numberPad(cart, "宫保鸡丁");
            assertEquals("宫保鸡丁", ((TextView) pad.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("1", ((TextView) pad.findViewById(R.id.tv_input_num)).getHint().toString());
            // Typing 3 and confirming sets the count to 3 rather than adding 3. Units become 2 + 3
            // = 5 and the total 24.00 + 30.00 = 54.00.
            tap(pad.findViewById(R.id.btn_key_three));
            tap(pad.findViewById(R.id.tv_confirm));
            assertEquals("3", ((TextView) row(cart, "宫保鸡丁").findViewById(R.id.tv_dish_num)).getText().toString());
            assertEquals("5", text(dish, R.id.tv_num));
            assertEquals("54.00", text(dish, R.id.tv_tatol));

            // Load more: scrolled to the end, the second page of the class arrives.
            dishes.smoothScrollToPosition(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            until(() -> dishes.getAdapter().getItemCount() == 23);

            // The wait-pay screen must show the same 54.00 total that the cart had.
            tap(dish, R.id.tv_sure_receive);
            WaitPayActivity waitPay = next(dish, WaitPayActivity.class);
            assertEquals("54.00", text(waitPay, R.id.tv_price));
            // Scanning 张三's member code pays the order. The server stores it, and the success
            // screen names the payer.
            scan(waitPay, "userid:501|C1001|7a3f9e");
            PaySuccessActivity success = next(waitPay, PaySuccessActivity.class);
            assertEquals("张三", text(success, R.id.tv_name));
            JsonObject order = server.orders().get(server.orders().size() - 1);
            assertEquals("54.00", order.get("price").getAsString());
            // receivable is the price less the allowance: 54.00 - 3.00 = 51.00. The balance falls
            // by the receivable, and 49.00 fits a balance of 100.00 before payment, as the quota
            // test's 98.00 after a 2.00 payment also shows.
            assertEquals("51.00", order.get("receivable").getAsString());
            // Two items, because the 鱼香肉丝 line was deleted and 红烧肉 and 宫保鸡丁 remain.
            assertEquals(2, order.getAsJsonArray("items").size());
            assertEquals("49.00", server.balance("501"));
            // Stock is read back from the server's own dish list, so these lines check that the
            // order lowered the stock the server keeps.
            assertEquals("48", stock(server, login, "1101"));
            assertEquals("47", stock(server, login, "1102"));

            // The pay-success screen closes after its countdown and the cart starts empty again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // dish is still the same instance, so its count and cart adapter show that the cart
            // was cleared after the success screen closed.
            assertEquals("0", text(dish, R.id.tv_num));
            assertEquals(0, cart.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    /**
     * J20 rules: the number pad's empty confirm and "0"; load more stops at the last page; refresh
     * and class switch restart at page 1 of the chosen class; a refused order leaves the cart; a
     * single class needs no class column.
     */
    @Test
    public void cartAndDishListRules() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            // The screen is built directly rather than through the home screen; it needs only the
            // login and meal time set above.
            DishCashierActivity dish = Robolectric.buildActivity(DishCashierActivity.class).setup().get();
            RecyclerView classes = dish.findViewById(R.id.rv_class);
            RecyclerView dishes = dish.findViewById(R.id.rv_dish);
            RecyclerView cart = dish.findViewById(R.id.rv_cart);
            until(() -> texts(dishes).contains("米饭"));
            tap(row(classes, "热菜"));
            until(() -> texts(dishes).contains("红烧肉"));
            // Three 红烧肉 at 12.00 and one 宫保鸡丁 at 10.00 make 46.00, the total that the empty
            // confirm must leave unchanged.
            for (int i = 0; i < 3; i++) {
                tap(row(dishes, "红烧肉"));
            }
            tap(row(dishes, "宫保鸡丁"));
            View pad = numberPad(cart, "宫保鸡丁");
            tap(pad.findViewById(R.id.tv_confirm)); // nothing typed: no change
            assertEquals("46.00", text(dish, R.id.tv_tatol));
            // When reopened, the pad starts again with an empty input.
            pad = numberPad(cart, "宫保鸡丁");
            TextView typed = pad.findViewById(R.id.tv_input_num);
            assertEquals("", typed.getText().toString());
            // The keys trace 1, then 12, then delete back to 1, then 15, so delete drops only the
            // last digit.
            int[] keys = {R.id.btn_key_one, R.id.btn_key_two, R.id.btn_key_delete, R.id.btn_key_five};
            for (int key : keys) {
                tap(pad.findViewById(key));
            }
            assertEquals("15", typed.getText().toString());
            // Clear empties the input before 0 is typed, so the confirmed value is exactly 0.
            tap(pad.findViewById(R.id.btn_key_clear));
            tap(pad.findViewById(R.id.btn_key_zero));
            tap(pad.findViewById(R.id.tv_confirm)); // "0" removes the line
            // Only the 红烧肉 line with count 3 remains, its four texts are all that the cart shows,
            // and 36.00 is 3 × 12.00.
            assertEquals(Arrays.asList("红烧肉", "3"), texts(cart).subList(0, 2));
            assertEquals(4, texts(cart).size());
            assertEquals("36.00", text(dish, R.id.tv_tatol));

            // The first scroll loads page 2, which gives 22 dishes and the footer. The second
            // scroll, to the footer itself, must load nothing more, and the footer then shows the
            // end-of-list text.
            dishes.smoothScrollToPosition(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            until(() -> dishes.getAdapter().getItemCount() == 23);
            dishes.smoothScrollToPosition(22);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("no page after the last", 23, dishes.getAdapter().getItemCount());
            assertTrue(texts(dishes).contains(dish.getString(R.string.util_load_more_end)));
            // Calling onRefresh directly stands for the pull-down. The list returns to page 1 of
            // 热菜, which is 20 dishes and the footer, and 红烧肉 at the top shows that the class is
            // still 热菜.
            dish.onRefresh(); // pulled down
            until(() -> dishes.getAdapter().getItemCount() == 21);
            dishes.scrollToPosition(0);
            JobSupport.idle();
            assertTrue(texts(dishes).contains("红烧肉"));
            // Switching to 主食 also starts again at page 1, with three adapter items in all, while
            // the cart keeps its 红烧肉 line.
            tap(row(classes, "主食"));
            until(() -> dishes.getAdapter().getItemCount() == 3);

            // 红烧肉 is limited to 2 a person: the stand-in refuses, and the cart stays for the cashier.
            tap(dish, R.id.tv_sure_receive);
            WaitPayActivity waitPay = next(dish, WaitPayActivity.class);
            scan(waitPay, "userid:501|C1001|7a3f9e");
            // The refusal arrives asynchronously and is shown in tv_error_info with the server's
            // message.
            until(() -> waitPay.findViewById(R.id.tv_error_info).isShown());
            assertEquals("红烧肉每人限购2(3)", text(waitPay, R.id.tv_error_info));
            // Closing the wait-pay screen returns to a cart that still holds 36.00, and the server
            // has stored no order.
            tap(waitPay, R.id.iv_finish);
            assertEquals("36.00", text(dish, R.id.tv_tatol));
            assertEquals(0, server.orders().size());

            // These other credentials load a menu with a single class, and for it the class column
            // is hidden.
            login(server, "C2002", "cashier01", "654321");
            chooseMealTime("午餐");
            DishCashierActivity single = Robolectric.buildActivity(DishCashierActivity.class).setup().get();
            until(() -> texts(single.findViewById(R.id.rv_dish)).contains("咖喱饭"));
            assertEquals(View.GONE, single.findViewById(R.id.rv_class).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** Pulled down while the dish list fails, or with no class loaded (the class list failed): the spinner stops. */
    @Test
    public void failedRefreshOrNoClassStopsTheSpinner() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            DishCashierActivity dish = Robolectric.buildActivity(DishCashierActivity.class).setup().get();
            RecyclerView dishes = dish.findViewById(R.id.rv_dish);
            SwipeRefreshLayout swip = dish.findViewById(R.id.swip);
            until(() -> texts(dishes).contains("米饭"));
            // With the server stopped, the refresh request fails. The spinner is set by hand, as a
            // pull would set it, and must still stop.
            server.stop();
            swip.setRefreshing(true); // pulled down
            dish.onRefresh();
            until(() -> !swip.isRefreshing());

            // The toast count is taken first, so the wait below can spot the new toast that the
            // failed class load shows.
            int toasts = ShadowToast.shownToastCount();
            // This screen is built after the server stopped, so it ends up with no class loaded.
            DishCashierActivity noClasses = Robolectric.buildActivity(DishCashierActivity.class).setup().get();
            until(() -> ShadowToast.shownToastCount() > toasts); // the class list failed
            SwipeRefreshLayout empty = noClasses.findViewById(R.id.swip);
            empty.setRefreshing(true);
            // With no class there is nothing to load, so refresh stops the spinner at once; it is
            // checked right away, with no wait.
            noClasses.onRefresh();
            assertFalse(empty.isRefreshing());
        } finally {
            server.stop();
        }
    }

    /** Taps a cart line's count: the number pad dialog opens. */
    private static View numberPad(RecyclerView cart, String dish) {
        // Tapping the line's count opens the pad as a dialog. Its decor view is returned so the
        // keys inside it can be found by id.
        tap(row(cart, dish).findViewById(R.id.tv_dish_num));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The list row showing a text. */
    static View row(RecyclerView list, String text) {
        // Only attached children are searched, so the row must be on screen. The error lists the
        // visible texts to show what was there instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not shown in " + texts(list));
    }

    /** A dish's stock as the stand-in keeps it. */
    private static String stock(BackendServer server, LoginOutputBean login, String id) throws Exception {
        // Asks the server for up to 100 dishes in one page, with the login's restaurant token, so
        // the dish sought fits in a single reply.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/sunmi/get-foods?pageSize=100").openConnection();
        c.setRequestProperty("restaurant-token", login.getRestaurant_token());
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : reply.getAsJsonObject("data").getAsJsonArray("list")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("stock").getAsString();
            }
        }
        // null when no dish in the list has that id.
        return null;
    }
}
