/*
 * Boots the app under Robolectric as it would run on the terminal, then reports the screen it ends
 * on. run sets up the server, the overlay permission and an external presentation display before
 * it builds StartActivity, so all three are in place when the splash starts. follow then pumps the
 * main looper for a fixed time and builds each activity that the current top one asks for, so the
 * chain of screens really runs. texts walks the final view tree for visible text, and png renders
 * the screen and the newest showing presentation to files under target.
 */
package com.calvelio.cashier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvelio.cashier.module.start.StartActivity;
import com.calvelio.cashier.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as on the cashier terminal: `mvn -q test -Dtest=StartApp`. The backend stand-in
 * runs on 127.0.0.1, the overlay permission is granted and a presentation display is attached;
 * then MyApplication and StartActivity start and the app runs. It prints the screen reached with
 * its visible texts and writes target/screen.png and target/customer-display.png.
 * Not named *Test, so the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start().pointApp();
        ShadowSettings.setCanDrawOverlays(true);
        // The qualifier string gives the added display an 800x480 dp landscape size. TYPE_EXTERNAL
        // makes it a second screen, and the returned id is used next to fetch its Display.
        int displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp-land-mdpi", Display.TYPE_EXTERNAL);
        DisplayManager displayManager = (DisplayManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(displayId);
        // Without FLAG_PRESENTATION this display would not be listed among presentation displays,
        // so a lookup for a customer screen would pass over it.
        shadowOf(display).setFlags(Display.FLAG_PRESENTATION);

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // The run time comes from the runMillis system property, for example -DrunMillis=10000,
        // and defaults to 3000 ms.
        Activity screen = follow(start.get(), Long.getLong("runMillis", 3000));

        System.out.println("Backend stand-in: " + server.url());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Visible texts: " + texts(screen.getWindow().getDecorView(), new ArrayList<>()));
        png(screen.getWindow().getDecorView(), "screen.png");
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from the newest back. The most recently shown presentation that
        // is still showing is captured, and older or dismissed ones are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof Presentation && dialog.isShowing()) {
                System.out.println("Customer display: " + dialog.getClass().getSimpleName() + " "
                        + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
                png(dialog.getWindow().getDecorView(), "customer-display.png");
                break;
            }
        }
        server.stop();
    }

    /** Lets the app run, starting each screen it asks for, and returns the one on top. */
    private static Activity follow(Activity top, long millis) throws Exception {
        // Polls every 50 ms until the real-time deadline. Each pass idles the main looper so that
        // work queued in the meantime runs, then asks whether the top activity started another
        // one.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // The next activity is built from the started Intent so that its extras reach it.
                // It becomes the new top whose starts are watched, and the previous activity is
                // not finished or destroyed.
                top = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        return top;
    }

    /**
     * Collects, depth first and in child order, the text of each TextView that is shown and not
     * empty. Whole subtrees are skipped when their root is not shown. The one list is passed down
     * and returned, so the caller gets a flat list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void png(View view, String name) throws Exception {
        // The bitmap takes the view's laid-out size. Drawing real pixels works here because the
        // class runs in GraphicsMode NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in target of the module
        // the test runs from. PNG is lossless, so quality 100 has no effect.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getPath());
    }
}
