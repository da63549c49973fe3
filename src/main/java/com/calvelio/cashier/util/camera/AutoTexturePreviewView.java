/*
 * Adds no behavior to `TextureView`. Its three constructors cover creation in code, XML inflation
 * and a style attribute, and this type is what `CameraPreviewManager` takes.
 */
package com.calvelio.cashier.util.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 摄像头预览用的 TextureView，可在布局 XML 中使用；由 CameraPreviewManager 绑定摄像头
 */
public class AutoTexturePreviewView extends TextureView {

    public AutoTexturePreviewView(Context context) {
        super(context);
    }

    public AutoTexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTexturePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
