/*
 * Receives the faces reported by a camera's face detection together with that Camera.
 */
package com.calvelio.cashier.util.camera;

import android.hardware.Camera;

public interface CameraFaceDataCallBack {
    void onFace(Camera.Face[] faces, Camera camera);
}
