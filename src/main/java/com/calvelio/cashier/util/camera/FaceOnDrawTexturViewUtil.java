/*
 * Static helpers that draw a face frame over a camera preview. transFrom maps a face rectangle, in
 * place, from the camera's face coordinates (-1000 to 1000 on each axis) to view pixels, mirrored
 * left to right, so it must run before drawing while rect still holds camera coordinates. drawRect
 * marks the rect's corners with short lines. drawFaceColor sets both circle paints by whether a
 * face was found, and drawCircle then strokes two concentric circles with those paints.
 */
package com.calvelio.cashier.util.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.TextureView;

public class FaceOnDrawTexturViewUtil {

    /**
     * Not read or written anywhere.
     */
    private static int faceID = -1;
    private FaceOnDrawTexturViewUtil() {
    }

    /**
     * 公式变换
     * 用于坐标的变换
     * @param rect 传入检测到的人脸坐标，以及mAutoTexturePreviewView
     */
    public static void transFrom(RectF rect, AutoTexturePreviewView mAutoTexturePreviewView) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1); // 前置摄像头
        // A 360-degree turn leaves every point where it was.
        matrix.postRotate(360);
        // Scaling by size/2000 turns the 2000-unit span into pixels. For example, in a 1000x800
        // view a camera left edge of -500 mirrors to 500, scales to 250, and the half-width
        // translation moves it to 750.
        matrix.postScale(mAutoTexturePreviewView.getWidth() / 2000f, mAutoTexturePreviewView.getHeight() / 2000f);//-1000-1000  一共2000
        matrix.postTranslate(mAutoTexturePreviewView.getWidth() / 2f, mAutoTexturePreviewView.getHeight() / 2f);
        // mapRect overwrites rect with the sorted bounds of the mapped corners, so left stays
        // below right even after mirroring.
        matrix.mapRect(rect);
    }

    /**
     * Same mapping as the overload above, sized from a plain TextureView.
     */
    public static void transFrom(RectF rect, TextureView mAutoTexturePreviewView) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1); // 前置摄像头
        matrix.postRotate(360);
        matrix.postScale(mAutoTexturePreviewView.getWidth() / 2000f, mAutoTexturePreviewView.getHeight() / 2000f);//-1000-1000  一共2000
        matrix.postTranslate(mAutoTexturePreviewView.getWidth() / 2f, mAutoTexturePreviewView.getHeight() / 2f);
        matrix.mapRect(rect);
    }

    /**
     * 画取景框角落的直线
     *
     * @param rect   传入检测到的人脸坐标
     * @param width  矩形kuang的宽
     * @param length 直线的长度
     */
    public static void drawRect(Canvas canvas, RectF rect, Paint facePaint, float width, float length) {
        //画左上角
        //画横线
        canvas.drawRect(rect.left - width / 3, rect.top - width / 2, rect.left + length, rect.top - width / 2, facePaint);
        //画竖线
        canvas.drawRect(rect.left - width / 2, rect.top - width / 3, rect.left - width / 2, rect.top + length, facePaint);
        //画右上角
        //画横线
        canvas.drawRect(rect.right - length, rect.top - width / 2, rect.right + width / 3, rect.top - width / 2, facePaint);
        //画竖线
        canvas.drawRect(rect.right + width / 2, rect.top - width / 3, rect.right + width / 2, rect.top + length, facePaint);
        //画左下角
        //画横线
        canvas.drawRect(rect.left - width / 3, rect.bottom + width / 2, rect.left + length, rect.bottom + width / 2, facePaint);
        //画竖线
        canvas.drawRect(rect.left - width / 2, rect.bottom - length, rect.left - width / 2, rect.bottom + width / 3, facePaint);
        //画右下角
        //横线
        canvas.drawRect(rect.right - length, rect.bottom + width / 2, rect.right + width / 3, rect.bottom + width / 2, facePaint);
        //竖线
        canvas.drawRect(rect.right + width / 2, rect.bottom - length, rect.right + width / 2, rect.bottom + width / 3, facePaint);
    }

    public static void drawFaceColor(Camera.Face face, Paint mPaintOuterCircle, Paint mPaintInnerCircle) {
        // The two checks cover null and non-null faces, so every call sets both paints to the same
        // color.
        if (face == null) {
            mPaintOuterCircle.setColor(Color.parseColor("#FEC133"));
            mPaintInnerCircle.setColor(Color.parseColor("#FEC133"));
        }
        if (face != null) {
            mPaintOuterCircle.setColor(Color.parseColor("#00baf2"));
            mPaintInnerCircle.setColor(Color.parseColor("#00baf2"));
        }
    }

    /**
     * 画圆形取景框
     * @param canvas
     * @param rect
     * @param mPaintInnerCircle
     * @param mPaintOuterCircle
     * @param face
     */

    public static void drawCircle(Canvas canvas, RectF rect, Paint mPaintInnerCircle, Paint mPaintOuterCircle,Camera.Face face) {
        mPaintInnerCircle.setStyle(Paint.Style.STROKE);
        mPaintOuterCircle.setStyle(Paint.Style.STROKE);
        mPaintInnerCircle.setStrokeWidth(8);
        mPaintInnerCircle.setAntiAlias(true);
        mPaintOuterCircle.setStrokeWidth(13);
        // Alpha 90 of 255 has to be applied after the color, since setColor in drawFaceColor
        // replaces the alpha; this method reapplies it on each call.
        mPaintOuterCircle.setAlpha(90);
        mPaintOuterCircle.setAntiAlias(true);
        // The outer radius is 8 pixels less than the inner one. For a 200-pixel-wide rect, the
        // outer stroke of 13 spans radii 85.5 to 98.5 and the inner stroke of 8 spans 96 to 104.
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f-8, mPaintOuterCircle);
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, mPaintInnerCircle);
    }
}
