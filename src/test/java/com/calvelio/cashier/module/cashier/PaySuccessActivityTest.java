/*
 * Checks the pay-success screen after a code payment, with a customer display attached. paid()
 * logs in, adds an external presentation display, sets up StartActivity to raise the guest screen,
 * opens WaitPayActivity for 12 and scans 张三's code, then returns the success screen. The tests
 * check its texts, the countdown or confirm that closes it, and which presentation dialogs are
 * still up. shown() picks out a presentation of a given type that is still showing.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.guestscreen.AdvertisenmentPresentation;
import com.calvelio.cashier.guestscreen.PaySuccessPresentation;
import com.calvelio.cashier.guestscreen.WaitPaypresention;
import com.calvelio.cashier.module.start.StartActivity;
import com.calvelio.cashier.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

/** J10: the pay success screen after a scanned payment, with the customer display beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class PaySuccessActivityTest {

    @Test
    public void showsThePayerAndCountsDownBackToTheCashier() throws Exception {
        BackendServer server = freshStart();
        try {
            PaySuccessActivity success = paid(server);
            // 12.00 due, 3.00 allowance and 9.00 paid, and the customer display must show the same
            // four texts.
            assertEquals(Arrays.asList("张三", "12.00", "3.00", "9.00"), Arrays.asList(text(success, R.id.tv_name),
                    text(success, R.id.tv_should_receive), text(success, R.id.tv_subsidy), text(success, R.id.tv_actual_payment)));
            // The countdown starts at 3.
            assertEquals(success.getString(R.string.pay_success) + "(3)", text(success, R.id.tv_pay_success));
            Dialog guest = shown(PaySuccessPresentation.class);
            assertTrue(texts(guest.getWindow().getDecorView()).containsAll(Arrays.asList("张三", "12.00", "3.00", "9.00")));

            // Each second lowers the count by one. Three more seconds take it past zero, and the
            // screen finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(success.getString(R.string.pay_success) + "(2)", text(success, R.id.tv_pay_success));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue("the countdown did not close the screen", success.isFinishing());
            // After closing, the success and wait-pay presentations are gone and the advertisement
            // is back on the customer display.
            assertNull(shown(PaySuccessPresentation.class));
            assertNull(shown(WaitPaypresention.class));
            assertNotNull(shown(AdvertisenmentPresentation.class));
        } finally {
            server.stop();
        }
    }

    /** Job-number mode names the payer by number; confirm closes at once, as the countdown would. */
    @Test
    public void jobNumberModeAndConfirmClosingAtOnce() throws Exception {
        BackendServer server = freshStart();
        try {
            // Job-number mode is set before paying, so both screens name the payer by number and
            // the title uses meals_taken instead of pay_success.
            ConfigManager.getInstance().setIsOpenJobNumber(true);
            PaySuccessActivity success = paid(server);
            assertEquals("工号 1001", text(success, R.id.tv_name));
            assertEquals(success.getString(R.string.meals_taken) + "(3)", text(success, R.id.tv_pay_success));
            assertTrue(texts(shown(PaySuccessPresentation.class).getWindow().getDecorView()).contains("工号 1001"));

            // tv_sure closes the screen and its presentations at once, with no countdown needed.
            tap(success, R.id.tv_sure);
            assertTrue(success.isFinishing());
            assertNull(shown(PaySuccessPresentation.class));
            assertNull(shown(WaitPaypresention.class));
        } finally {
            server.stop();
        }
    }

    /** Logged in with the customer display up (as StartActivity raises it), 张三 pays 12 by code. */
    private static PaySuccessActivity paid(BackendServer server) throws Exception {
        login(server, "C1001", "cashier01", "123456");
        chooseMealTime("午餐");
        ShadowSettings.setCanDrawOverlays(true);
        // Adds an external display with the presentation flag, so that a presentation has a
        // display to be shown on.
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp-land-mdpi", Display.TYPE_EXTERNAL);
        DisplayManager displays = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        // StartActivity is set up only to raise the customer display; the activity itself is not
        // used afterwards.
        Robolectric.buildActivity(StartActivity.class).setup();

        // The price is passed as the string extra 12, and the screens show it as 12.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitPayActivity.class).putExtra("price", "12");
        WaitPayActivity wait = Robolectric.buildActivity(WaitPayActivity.class, intent).setup().get();
        assertNotNull("the customer display shows no price", shown(WaitPaypresention.class));
        scan(wait, "userid:501|C1001|7a3f9e");
        return next(wait, PaySuccessActivity.class);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Robolectric keeps dialogs in this list after they are dismissed, so isShowing picks out
        // the ones still up. null means that none of that type is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
