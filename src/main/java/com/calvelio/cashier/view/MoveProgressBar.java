/*
 * Draws an indeterminate progress bar: a rounded track with a border and a gradient block ten
 * segments wide that steps rightward and wraps back to the start. The track width is split into 50
 * segments; a Handler advances progress every 50 ms and requests a redraw, and onDraw positions
 * the block from progress. The loop starts in the constructor and stops when the view is detached.
 */
package com.calvelio.cashier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calvelio.cashier.R;

public class MoveProgressBar extends View {

    /**
     * Segment where the moving block starts; it stays in 1..41 because the handler resets it on
     * reaching segmentCount - 8.
     */
    private int progress = 1;
    private float averageWidth;
    private int width, height;
    private int segmentCount = 50;
    private Paint paintBack;
    private Paint paintProgress;
    private Paint paintStroke;
    /**
     * Each message schedules the next, so a single message keeps the 50 ms loop running on the
     * thread that created the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            postInvalidate();

            progress++;
            // Resetting at 42 keeps the block's right edge, at progress + 9 segments, inside the
            // track: at progress 41 it ends at 1 + 50 * averageWidth = width - 3.
            if (progress >= (segmentCount - 8)) {
                progress = 1;
            }
            handler.sendEmptyMessageDelayed(1, 50);
        }
    };

    public MoveProgressBar(Context context) {
        this(context, null);
    }

    public MoveProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paintBack = new Paint();
        paintProgress = new Paint();
        paintStroke = new Paint();

        paintStroke.setColor(ContextCompat.getColor(context, R.color.progressBorder));
        paintStroke.setStrokeWidth(2f);
        paintStroke.setDither(true);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setAntiAlias(true);

        paintBack.setColor(ContextCompat.getColor(context, R.color.colorTextEditHnit));
        paintBack.setDither(true);
        paintBack.setAntiAlias(true);

        paintProgress.setDither(true);
        paintProgress.setAntiAlias(true);

        handler.sendEmptyMessageDelayed(1, 50);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Size is captured only from the first measure that yields non-zero values, so later size
        // changes are not picked up.
        if (width == 0 || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reserves 4 px of the width for the border insets; e.g. a width of 504 gives segments of
        // (504 - 4) / 50 = 10 px.
        averageWidth = (float) (width - 4) / segmentCount;

        canvas.drawRoundRect(1, 1, width - 1, height - 1, 24, 24, paintBack);

        canvas.drawRoundRect(1, 1, width - 2, height - 2, 24, 24, paintStroke);

        // The gradient spans exactly the block, so it runs from progressDeep at its left edge to
        // progressTint at its right edge wherever the block sits.
        LinearGradient gradient = new LinearGradient(1 + (progress - 1) * averageWidth, 0, 1 + (progress + 9) * averageWidth, 0, new int[]{ContextCompat.getColor(getContext(), R.color.progressDeep),
                ContextCompat.getColor(getContext(), R.color.progressTint)}, null, Shader.TileMode.CLAMP);
        paintProgress.setShader(gradient);
        canvas.drawRoundRect(1 + (progress - 1) * averageWidth, 1, 1 + (progress + 9) * averageWidth, height - 1, 24, 24, paintProgress);
        paintProgress.setShader(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending messages ends the 50 ms loop, so a detached bar stops redrawing.
        handler.removeMessages(1);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
