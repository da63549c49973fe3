/*
 * Follows the customer display through one cashier session under Robolectric. The test logs in and
 * adds an external presentation display, then builds the splash, wait-pay, dish and write-off
 * screens in turn, checking which Presentation dialog is showing and what it shows. Presentations
 * are looked up in ShadowDialog's list of shown dialogs and must sit on the added display, whose
 * id is kept in a field for that check. One server handles the login, the scans and the avatar
 * image, and it is stopped in finally.
 */
package com.calvelio.cashier.guestscreen;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.cashier.DishCashierActivity;
import com.calvelio.cashier.module.cashier.PaySuccessActivity;
import com.calvelio.cashier.module.cashier.WaitPayActivity;
import com.calvelio.cashier.module.start.StartActivity;
import com.calvelio.cashier.module.writeoff.WriteOffActivity;
import com.calvelio.cashier.stub.BackendServer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ServiceActivityTest {

    /**
     * Set when the display is added and read by shown, so shown only works after that step of the
     * test.
     */
    private int displayId;

    /** J21: the customer display follows the cashier: advert, price to pay, paid, dish cart, write-off. */
    @Test
    public void customerDisplayShowsEachStateOfTheCashier() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            // The overlay permission and a presentation-flagged display must exist before
            // StartActivity is built, because the first presentation is checked right after its
            // setup.
            ShadowSettings.setCanDrawOverlays(true);
            displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp-land-mdpi", Display.TYPE_EXTERNAL);
            Display display = ((DisplayManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.DISPLAY_SERVICE)).getDisplay(displayId);
            shadowOf(display).setFlags(Display.FLAG_PRESENTATION);
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            shown(AdvertisenmentPresentation.class);
            // The splash routes on (saved login: home); taken here so it is not mistaken for a later screen.
            assertEquals(MainActivity.class.getName(), started(start).getComponent().getClassName());

            Context app = RuntimeEnvironment.getApplication();
            WaitPayActivity waitPay = Robolectric.buildActivity(WaitPayActivity.class,
                    new Intent(app, WaitPayActivity.class).putExtra("price", "12.50")).setup().get();
            // The price extra 12.50 given to the wait-pay screen must appear unchanged on the
            // customer display.
            Dialog price = shown(WaitPaypresention.class);
            assertEquals("12.50", shownText(price, R.id.tv_price));
            // This first code is expected to be refused. until waits because the error line is not
            // shown at once.
            scan(waitPay, "userid:999|C1001|000000");
            until(() -> price.findViewById(R.id.tv_error_info).isShown());
            assertEquals("无效的付款码(3)", shownText(price, R.id.tv_error_info));
            // Idles four seconds of looper time, which is past the countdown that the (3) in the
            // message starts from. After that the error line must be hidden again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // error countdown
            assertFalse(price.findViewById(R.id.tv_error_info).isShown());
            scan(waitPay, "userid:501|C1001|7a3f9e");
            next(waitPay, PaySuccessActivity.class);
            Dialog paid = shown(PaySuccessPresentation.class);
            assertEquals("张三", shownText(paid, R.id.tv_name));
            // 12.50 due, minus a 3.00 subsidy, leaves the 9.50 actually paid.
            assertEquals(Arrays.asList("12.50", "3.00", "9.50"), Arrays.asList(shownText(paid, R.id.tv_should_receive),
                    shownText(paid, R.id.tv_subsidy), shownText(paid, R.id.tv_actual_payment)));
            // Once the pay-success countdown ends, both the paid and price presentations must be
            // closed and the advert back on the display.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // pay-success countdown
            assertFalse(paid.isShowing());
            assertFalse(price.isShowing());
            shown(AdvertisenmentPresentation.class);

            ActivityController<DishCashierActivity> dishScreen = Robolectric.buildActivity(DishCashierActivity.class,
                    new Intent(app, DishCashierActivity.class)).setup();
            DishCashierActivity dish = dishScreen.get();
            RecyclerView dishes = dish.findViewById(R.id.rv_dish);
            // The dish list fills asynchronously, so the taps wait until a known row is bound.
            until(() -> texts(dishes).contains("馒头"));
            tap(row(dishes, "米饭"));
            tap(row(dishes, "米饭"));
            tap(row(dishes, "馒头"));
            // Deleting the first dish's line in the on-screen cart removes both of its servings.
            // That leaves only the other dish, so the customer cart shows count 1 and a total of
            // 0.80.
            tap(row(dish.findViewById(R.id.rv_cart), "米饭").findViewById(R.id.iv_del));
            Dialog cart = shown(DishCartPresentation.class);
            // Idled once more so that the presentation's cart list has laid out its rows before
            // their texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("馒头", "1"), texts(cart.findViewById(R.id.rv_cart)).subList(0, 2));
            assertEquals(Arrays.asList("1", "0.80"), Arrays.asList(shownText(cart, R.id.tv_num), shownText(cart, R.id.tv_tatol)));
            // Pausing, stopping and destroying the dish screen must also dismiss its cart
            // presentation.
            dishScreen.pause().stop().destroy();
            assertFalse(cart.isShowing());

            WriteOffActivity writeOff = Robolectric.buildActivity(WriteOffActivity.class,
                    new Intent(app, WriteOffActivity.class)).setup().get();
            Dialog guest = shown(WriteOffPresentation.class);
            assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_camera).getVisibility());
            // A person identified, as the Modian terminal's service reports one.
            EventBus.getDefault().post(new Gson().fromJson("{\"user_id\":\"501\",\"user_name\":\"张三\",\"avatar\":\""
                    + server.url() + "/img/face/501.png\"}", ModianLastUserEvent.class));
            ImageView avatar = guest.findViewById(R.id.iv_avatar);
            // The avatar loads asynchronously. A non-null drawable also shows that the event has
            // been handled.
            until(() -> avatar.getDrawable() != null);
            assertEquals("张三", shownText(guest, R.id.tv_name));
            assertEquals("张三", text(writeOff, R.id.tv_name));
            View name = guest.findViewById(R.id.tv_name);
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible. A visible
            // rect shorter than the view's height means the 800x480 layout clips the name.
            assertTrue("tv_name is not on the 800x480 display", name.getGlobalVisibleRect(rect) && name.getHeight() > 0);
            assertEquals("tv_name is cut on the 800x480 display", name.getHeight(), rect.height());
            tap(writeOff, R.id.tv_cancel);
            // Cancelling on the cashier's write-off screen must clear the name on the customer
            // display too.
            assertEquals("", shownText(guest, R.id.tv_name));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the first dialog of the type in the order ShadowDialog recorded them, which may be
     * one already dismissed. shown adds the check that it is still up.
     */
    private Dialog find(Class<? extends Presentation> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return dialog;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was never shown");
    }

    /** The presentation of this type, checked to be showing on the customer display. */
    private Dialog shown(Class<? extends Presentation> type) {
        Dialog dialog = find(type);
        assertTrue(type.getSimpleName() + " is not showing", dialog.isShowing());
        // The presentation must be on the added external display, not on the default one.
        assertEquals(displayId, ((Presentation) dialog).getDisplay().getDisplayId());
        return dialog;
    }

    private static String shownText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Only searches the child views the RecyclerView has laid out, so a row that is not bound is
     * reported as not shown.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not shown in " + texts(list));
    }
}
