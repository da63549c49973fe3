/*
 * Checks that KeyBoardView passes each key tap to the listener set with setLister, by key kind.
 * The keyboard is built straight from the application context, with no activity.
 */
package com.calvelio.cashier.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvelio.cashier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardViewTest {

    @Test
    public void keysReachTheListenerByKind() {
        KeyBoardView keyBoard = new KeyBoardView(RuntimeEnvironment.getApplication(), null);
        List<String> calls = new ArrayList<>();
        keyBoard.findViewById(R.id.tv_7).performClick();
        // Runs pending main-looper work so that any posted click handling is done before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("taps before setLister are ignored", 0, calls.size());

        keyBoard.setLister(new KeyBoardView.InputBoardClickLister() {
            public void clickNum(String value) { calls.add(value); }
            public void clickLast() { calls.add("last"); }
            public void clickSure() { calls.add("sure"); }
            public void clickSpot() { calls.add("spot"); }
            public void clickClear() { calls.add("clear"); }
        });
        int[] keys = {R.id.tv_7, R.id.tv_00, R.id.tv_spot, R.id.tv_del, R.id.tv_last, R.id.tv_sure};
        for (int key : keys) {
            keyBoard.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The order traces each key: tv_7 and tv_00 pass their own text to clickNum, so "00"
        // arrives as one value, and tv_del reaches clickClear.
        assertEquals("[7, 00, spot, clear, last, sure]", calls.toString());
    }
}
