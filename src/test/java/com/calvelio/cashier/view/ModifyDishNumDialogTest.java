/*
 * Drives ModifyDishNumDialog through its three layouts on a bare activity, recording in one list
 * which listener method each button reaches. The three-button pass reopens the dialog before every
 * tap because each tap closes it. The later double and single passes check which buttons are
 * hidden and that setClickUnDismiss keeps the dialog open.
 */
package com.calvelio.cashier.view;

import static com.calvelio.cashier.JobSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvelio.cashier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModifyDishNumDialogTest {

    /** J25: each of the three buttons reaches its own listener call and closes the dialog; single and double hide the rest. */
    @Test
    public void eachButtonReachesItsListenerCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModifyDishNumDialog dialog = new ModifyDishNumDialog(activity);
        List<String> calls = new ArrayList<>();
        ModifyDishNumDialog.ConfrimDialogClickListener listener = new ModifyDishNumDialog.ConfrimDialogClickListener() {
            public void confrimCancel() { calls.add("cancel"); }
            public void confrimSure() { calls.add("sure"); }
            public void confrimOther() { calls.add("other"); }
        };
        int[] buttons = {R.id.subTv, R.id.cancelTv, R.id.otherTv};
        for (int button : buttons) {
            dialog.showThree("修改数量", "米饭 2 份", "确定", "取消", "删除", listener);
            // The expected order shows where showThree's arguments land: the first button text
            // goes on subTv, the second on cancelTv and the third on otherTv.
            assertEquals(Arrays.asList("修改数量", "米饭 2 份", "取消", "删除", "确定"),
                    Arrays.asList(text(dialog, R.id.titleTv), text(dialog, R.id.contentTv), text(dialog, R.id.cancelTv),
                            text(dialog, R.id.otherTv), text(dialog, R.id.subTv)));
            tap(dialog.findViewById(button));
            assertFalse(dialog.isShowing());
        }
        // subTv, cancelTv and otherTv reach confrimSure, confrimCancel and confrimOther, in the
        // order they were tapped.
        assertEquals(Arrays.asList("sure", "cancel", "other"), calls);

        dialog.showDouble("提示", "内容", "确定", "取消", listener);
        assertEquals(View.GONE, dialog.findViewById(R.id.otherTv).getVisibility());
        // setClickUnDismiss returns the dialog, so it chains into showSingle, and the setting is
        // still in force for the tap below.
        dialog.setClickUnDismiss().showSingle("提示", "内容", "知道了", listener);
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelTv).getVisibility());
        tap(dialog.findViewById(R.id.subTv));
        assertTrue("set to stay open", dialog.isShowing());
        assertEquals(Arrays.asList("sure", "cancel", "other", "sure"), calls);
    }

    private static String text(ModifyDishNumDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
