/*
 * Receives a camera's frame bytes together with the Camera and the frame's width and height.
 */
package com.calvelio.cashier.util.camera;

import android.hardware.Camera;

public interface CameraDataCallback {
    void onGetCameraData(byte[] bytes, Camera camera, int width, int height);
}
