/*
 * Exercises the camera path of FaceActivity under Robolectric. Two shadow cameras are registered,
 * the preview surface is made available by hand, and the camera that CameraPreviewManager opened
 * is read out by reflection. reportFace() then calls the face listener the screen set on that
 * camera, and preview frames are pushed through the shadow's preview callback so the screen runs a
 * search against the server. Each of two rounds expects exactly one more toast with the no-match
 * text. field() is the reflection helper for the private camera and listener fields.
 */
package com.calvelio.cashier.module;

import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;
import com.calvelio.cashier.util.camera.CameraPreviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class FaceActivityTest {

    /** J23: the front camera previews; a face the camera reports is searched and a failed search re-arms. */
    @Test
    public void reportedFaceIsSearchedAndAFailedSearchRearms() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            // Ids 0 and 1 get facing equal to the id, which matches CameraInfo's
            // CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1).
            for (int id = 0; id < 2; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = id; // 0 back, 1 front
                ShadowCamera.addCameraInfo(id, info);
            }
            FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
            AutoTexturePreviewView preview = face.findViewById(R.id.auto_camera_preview_view);
            // The preview surface becomes ready, as the window system reports it.
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 480);
            // CameraPreviewManager keeps the opened camera in a private field named camera, which
            // is read here to reach its shadow.
            Camera camera = (Camera) field(CameraPreviewManager.getInstance(), CameraPreviewManager.class, "camera");
            assertTrue(shadowOf(camera).isPreviewing());
            assertEquals("the front camera", 1, ShadowCamera.getLastOpenedCameraId());

            // The baseline is taken after setup, so toasts shown while logging in or opening the
            // screen are not counted.
            int toasts = ShadowToast.shownToastCount();
            for (int round = 1; round <= 2; round++) {
                reportFace(camera);
                // 640 * 480 * 3 / 2 = 460800 bytes, the size of one 12-bit-per-pixel YUV frame at
                // the 640x480 surface given above.
                shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
                shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); // no second search while one runs
                // Each round must add exactly one toast. Round 2 toasting at all shows that the
                // first failed search let a new face start another one.
                int expected = toasts + round;
                until(() -> ShadowToast.shownToastCount() >= expected);
                // Sleeping and idling after the toast gives a late duplicate search time to toast,
                // so the equality check catches a second search from the second frame.
                Thread.sleep(300);
                JobSupport.idle();
                assertEquals(expected, ShadowToast.shownToastCount());
                assertEquals("未找到匹配的用户", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }

    /** What the camera driver delivers when it detects a face: the listener the screen set is called. */
    private static void reportFace(Camera camera) throws Exception {
        Camera.Face face = new Camera.Face();
        // Camera.Face coordinates run from -1000 to 1000, so this centred rectangle spans 400 of
        // 2000 units, one fifth of each side. The score of 90 lies within the API's 1 to 100
        // range.
        face.rect = new Rect(-200, -200, 200, 200);
        face.score = 90;
        // The listener the screen registered is stored in Camera's private mFaceListener field, so
        // the test calls it directly as a detection would.
        Camera.FaceDetectionListener listener =
                (Camera.FaceDetectionListener) field(camera, Camera.class, "mFaceListener");
        listener.onFaceDetection(new Camera.Face[]{face}, camera);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
