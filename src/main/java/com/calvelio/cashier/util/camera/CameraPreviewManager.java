/*
 * Drives one legacy `Camera` as a singleton. `startPreview` releases any open camera and stores
 * the request and callbacks, then opens the camera either right away or from the surface listener
 * once the texture exists. `openCamera` picks the camera by facing and the preview size by area,
 * records the size the camera reports, wires the frame and face callbacks, and starts preview.
 * `release` runs on surface destruction, on open failure and at the next `startPreview`.
 * `convertPreviewDataToBitmap` relies on the recorded size.
 */
package com.calvelio.cashier.util.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.TextureView;

import com.calvelio.cashier.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 摄像头预览（android.hardware.Camera）：NV21 预览帧回调与人脸检测回调。
 * 调用方从不主动停止预览，所以每次 startPreview 先释放已打开的摄像头；
 * 预览控件销毁时也会释放。
 */
public class CameraPreviewManager {

    private static final String TAG = "CameraPreviewManager";

    private static CameraPreviewManager instance;

    /**
     * 1 前置，0 后置（同 Camera.CameraInfo.CAMERA_FACING_*）
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Camera camera;
    private AutoTexturePreviewView textureView;
    private CameraDataCallback dataCallback;
    private CameraFaceDataCallBack faceCallback;

    private int requestWidth;
    private int requestHeight;

    /**
     * 当前预览帧尺寸，convertPreviewDataToBitmap 使用
     */
    private int previewWidth;
    private int previewHeight;

    public static CameraPreviewManager getInstance() {
        if (instance == null) {
            instance = new CameraPreviewManager();
        }
        return instance;
    }

    private CameraPreviewManager() {
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    /**
     * 开始预览。width/height 为期望的预览尺寸（为 0 时取 640x480 附近的尺寸）。
     * 控件的 SurfaceTexture 可用后才打开摄像头。
     */
    public void startPreview(Context context, AutoTexturePreviewView textureView, int width, int height,
                             CameraDataCallback dataCallback, CameraFaceDataCallBack faceCallback) {
        release();
        this.textureView = textureView;
        // Stored as the long side and the short side. A request of 0 x 720 leaves `requestHeight`
        // at 0, which makes `chooseSize` target 640x480.
        this.requestWidth = Math.max(width, height);
        this.requestHeight = Math.min(width, height);
        this.dataCallback = dataCallback;
        this.faceCallback = faceCallback;
        // A new listener bound to this view replaces any earlier one, so a view from an earlier
        // call no longer opens or releases the camera.
        textureView.setSurfaceTextureListener(new PreviewSurfaceListener(textureView));
        if (textureView.isAvailable()) {
            // When the surface already exists, no available callback will come, so the camera is
            // opened here.
            openCamera(textureView.getSurfaceTexture());
        }
    }

    /**
     * NV21 预览帧转 Bitmap
     */
    public Bitmap convertPreviewDataToBitmap(byte[] data) {
        if (data == null || previewWidth == 0 || previewHeight == 0) {
            return null;
        }
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame is compressed to JPEG at quality 80 and decoded again. The data must be NV21
        // at `previewWidth` x `previewHeight`.
        yuvImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private void openCamera(SurfaceTexture surfaceTexture) {
        if (camera != null) {
            // This prevents a second open when both the immediate path and the surface callback
            // reach here.
            return;
        }
        try {
            // With no cameras at all, `findCameraId` gives 0, and the resulting `Camera.open`
            // exception is caught below.
            camera = Camera.open(findCameraId());
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                // When no supported sizes are listed, the camera keeps its default preview size.
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;

            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (dataCallback != null && data != null) {
                        // The frame size passed is the recorded size, so handlers can decode
                        // `data` without querying the camera.
                        dataCallback.onGetCameraData(data, camera, previewWidth, previewHeight);
                    }
                }
            });
            camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                    if (faceCallback != null) {
                        faceCallback.onFace(faces, camera);
                    }
                }
            });
            camera.startPreview();
            // Face detection is started only on cameras that report a nonzero face limit;
            // elsewhere `onFace` is never called.
            if (parameters.getMaxNumDetectedFaces() > 0) {
                camera.startFaceDetection();
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "open camera failed: " + e);
            // Releasing leaves `camera` null, so a later surface callback or `startPreview` can
            // try again.
            release();
        }
    }

    /**
     * 指定朝向的摄像头；没有时用第一个（外接 USB 摄像头常报为后置）
     */
    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        // 0 is also returned when no camera exists.
        return 0;
    }

    /**
     * 与期望尺寸面积最接近的预览尺寸
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // The target is an area. With a 1280x720 request (921600), 960x720 (diff 230400) beats
        // 1280x960 (diff 307200).
        long target = requestWidth > 0 && requestHeight > 0 ? (long) requestWidth * requestHeight : 640L * 480L;
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - target);
            // The strict comparison keeps the first listed size on a tie.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private void release() {
        if (camera != null) {
            try {
                // Callbacks are detached before stopping. Stop errors are only logged, so
                // `release` and the reset to null always run.
                camera.setPreviewCallback(null);
                camera.setFaceDetectionListener(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                LogUtil.e(TAG, e.toString());
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * 控件可用时打开摄像头，控件销毁时（页面关闭）释放；只处理当前绑定的控件
     */
    private class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {

        private final AutoTexturePreviewView view;

        PreviewSurfaceListener(AutoTexturePreviewView view) {
            this.view = view;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The view comparison ignores listeners left on views from earlier `startPreview`
            // calls.
            if (view == textureView) {
                openCamera(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (view == textureView) {
                release();
                textureView = null;
            }
            // Returning true lets the view release the `SurfaceTexture` itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
