package com.calvelio.cashier.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogMonitorTest {

    /** Moves the clock with the main thread busy, then lets the monitor's own thread catch up. */
    private static int blockedLogsAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("LogMonitor")) {
                shadowOf(looper).idle();
            }
        }
        return ShadowLog.getLogsForTag("LogMonitor").size();
    }

    /**
     * J24: the Printer MyApplication sets on the main Looper logs the main thread's stack when a
     * message takes longer than a second, and nothing for a short one.
     */
    @Test
    public void aLongMainThreadMessageIsLoggedAndAShortOneIsNot() throws Exception {
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        Printer printer = (Printer) logging.get(Looper.getMainLooper());

        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 1");
        assertEquals(0, blockedLogsAfter(900));
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        assertEquals("a finished message is no longer watched", 0, blockedLogsAfter(2000));

        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {2} null: 2");
        assertEquals(1, blockedLogsAfter(1100));
        printer.println("<<<<< Finished to Handler (android.os.Handler) {2} null");
        String msg = ShadowLog.getLogsForTag("LogMonitor").get(0).msg;
        assertTrue(msg, msg.startsWith("main thread blocked:"));
        assertTrue(msg, msg.contains(getClass().getName()));
    }
}
