/*
 * Carries one face-screen update. Each constructor sets the type plus the fields that type uses;
 * every other field stays null.
 */
package com.calvelio.cashier.entity.events;

import android.hardware.Camera;

/**
 * 人脸画面：1 预览帧 nv21，2 人脸框，3 识别到的头像和姓名，4 清空。
 */
public class FaceEvent {

    private int type;
    private byte[] data;
    private Camera.Face[] faces;
    private String pic;
    private String name;

    public FaceEvent(int type) {
        this.type = type;
    }

    /**
     * data holds the raw preview frame bytes as given, with no copy made.
     */
    public FaceEvent(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public FaceEvent(int type, Camera.Face[] faces) {
        this.type = type;
        this.faces = faces;
    }

    public FaceEvent(int type, String pic, String name) {
        this.type = type;
        this.pic = pic;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public Camera.Face[] getFaces() {
        return faces;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
