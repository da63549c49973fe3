/*
 * Keeps the `DisplayManager` obtained from an Activity in `init`. On each lookup it asks for
 * presentation-category displays and returns the first. Before `init`, every lookup returns null.
 */
package com.calvelio.cashier.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * 副屏（顾客屏）查找
 */
public class ScreenManager {

    private static ScreenManager instance;

    private DisplayManager displayManager;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    private ScreenManager() {
    }

    public void init(Activity activity) {
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * 第一块可用于 Presentation 的副屏，没有时为 null
     */
    public Display getPresentationDisplays() {
        if (displayManager == null) {
            return null;
        }
        // The query runs fresh each call, so a display connected after `init` is still found.
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        return displays.length > 0 ? displays[0] : null;
    }
}
