package com.calvelio.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.MealTimeManager;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.AppUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: a fresh process, the stand-in's login put in place as LoginActivity
 * stores it, taps, scanned codes, waiting for replies and following started screens.
 */
public final class JobSupport {

    private JobSupport() {
    }

    /**
     * The app's singletons outlive a Robolectric test; this drops them as a new process would and
     * starts the backend stand-in with the app pointed at it.
     */
    public static BackendServer freshStart() throws Exception {
        String[][] singletons = {
                {"base.UserManager", "instance"}, {"base.ConfigManager", "instance"},
                {"base.ConfigManager", "context"}, {"util.ActivityUtil", "instance"},
                {"manager.ModelManager", "instance"}, {"manager.OrderManager", "instance"},
                {"manager.DishManager", "dishManager"}, {"manager.DishClassManager", "instance"},
                {"manager.MealTimeManager", "mealTimeManager"}, {"manager.MemberManager", "memberManager"},
                {"util.ScreenManager", "instance"}, {"util.camera.CameraPreviewManager", "instance"}};
        for (String[] s : singletons) {
            Field field = Class.forName("com.calvelio.cashier." + s[0]).getDeclaredField(s[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        CommonUtil.isNetWork = true;
        AppUtil.filePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk");
        return BackendServer.start().pointApp();
    }

    /** Logs in at the stand-in and stores the reply as LoginActivity does. */
    public static LoginOutputBean login(BackendServer server, String corp, String account, String password)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/user-restaurant/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("corp-id", corp);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        String data = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("data").toString();
        LoginOutputBean bean = new Gson().fromJson(data, LoginOutputBean.class);
        ConfigManager.getInstance().setCompanyCode(corp);
        UserManager.getInstance().setLoginInfo(bean);
        ConfigManager.getInstance().setCorpId(corp);
        return bean;
    }

    /** Loads the meal times through the app's ModelManager and chooses the one named. */
    public static MealTimeBean chooseMealTime(String name) {
        AtomicReference<List<MealTimeBean>> got = new AtomicReference<>();
        ModelManager.getInstance().getMealTime(new ModelManagerListeren<List<MealTimeBean>>() {
            public void success(List<MealTimeBean> list) { got.set(list); }
            public void fail(BaseWrapOutput output) { got.set(new ArrayList<>()); }
        });
        // The list is saved to its table asynchronously, and setMealTimeBean reads the table.
        until(() -> got.get() != null && MealTimeManager.getInstance().getMealTime().size() == got.get().size());
        for (MealTimeBean bean : got.get()) {
            if (bean.getName().equals(name)) {
                UserManager.getInstance().setMealTimeBean(bean);
                return UserManager.getInstance().getMealTimeBean();
            }
        }
        throw new AssertionError("no meal time " + name + " in " + got.get().size());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for a condition, letting replies in and the main looper run. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the loading dialog to go: the replies of the step before are in. */
    public static void settle() {
        until(() -> !LoadingDialog.getInstance().getDialog().isShowing());
        idle();
    }

    /**
     * The Modian terminal recognises a member; the clock moves on in steps so that the app's 2 s
     * polling, whose replies come in real time, finds them.
     */
    public static void recognise(BackendServer server, String modianSn, String userId, BooleanSupplier seen)
            throws Exception {
        post(server, "stub/modian/recognise", "modian_sn=" + modianSn + "&user_id=" + userId);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return seen.getAsBoolean();
        });
    }

    /** A form post to the stand-in with the stored login's restaurant token. */
    public static void post(BackendServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("restaurant-token", UserManager.getInstance().getLoginInfo().getRestaurant_token());
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("200", JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("code").getAsString());
    }

    /** A tap; ButterKnife lets one click through per main-looper turn. */
    public static void tap(View view) {
        assertTrue("tapped a view that is not shown", view.isShown());
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of all shown views under a root, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The network goes or comes back as Android tells it: a sticky connectivity broadcast. */
    public static void network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** A code from the keyboard-mode scanner: its key events, then Enter. */
    public static void scan(Activity activity, String code) {
        KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray());
        for (KeyEvent event : events) {
            activity.dispatchKeyEvent(event);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /**
     * Waits for the next screen started and returns its intent. Robolectric keeps one queue for
     * the whole app, so a screen that another activity starts (the splash's delayed route) comes
     * out here too: let such routes run first.
     */
    public static Intent started(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        until(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Waits for the screen that an activity starts, checks its type and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's front camera opens, reports a face itself and delivers one frame. */
    public static void cameraFace(Activity screen) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        ((TextureView) screen.findViewById(R.id.auto_camera_preview_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 480);
        Field field = CameraPreviewManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraPreviewManager.getInstance());
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-200, -200, 200, 200);
        field = Camera.class.getDeclaredField("mFaceListener");
        field.setAccessible(true);
        ((Camera.FaceDetectionListener) field.get(camera)).onFaceDetection(new Camera.Face[]{face}, camera);
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
    }
}
