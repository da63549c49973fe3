/*
 * Caches the screen's pixel size in static fields set by `init`, and converts dp to px from the
 * current density.
 */
package com.calvelio.cashier.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DisplayUtil {

    /**
     * 屏幕宽高（像素），init 后有效
     */
    public static int width;
    public static int height;

    /**
     * Until this runs, `width` and `height` stay 0.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up. For example, 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
