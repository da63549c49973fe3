/*
 * Shows the waiting-for-payment screen on a secondary display: the amount, a countdown message
 * from WaitPayEvent and, when face payment is enabled, a camera preview with a face frame drawn
 * from FaceEvent. setPrice and hideCamera must be called before the screen is shown, because
 * onResume and initValue read what they store. FaceEvent type 1 carries a preview frame drawn onto
 * cameraPreviewView. Any other FaceEvent carries detected faces drawn onto the transparent
 * overlay. Both kinds of drawing are posted to their view's message queue.
 */
package com.calvelio.cashier.guestscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BasePresentation;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity.events.FaceEvent;
import com.calvelio.cashier.entity.events.WaitPayEvent;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.util.camera.FaceOnDrawTexturViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitPaypresention extends BasePresentation {

    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_error_info)
    TextView tvErrorInfo;
    @BindView(R.id.camera_preview_view)
    TextureView cameraPreviewView;
    @BindView(R.id.draw_detect_face_view)
    TextureView mDrawDetectFaceView;

    @BindView(R.id.r_camera)
    RelativeLayout rCamera;


    private EventBus eventBus;

    /**
     * The price is copied into tvPrice only in onResume, so a later setPrice shows only after the
     * next resume.
     */
    private String price;
    /**
     * Defaults to true. hideCamera clears it so that initValue leaves the camera area
     * hidden.
     */
    private boolean isShowCamera = true;

    /**
     * 画框相关
     */
    private Paint paintBg;
    /**
     * These drawing objects are created only when initValue enables the camera branch, and
     * showFrame relies on them being set.
     */
    private Paint paint;
    private RectF rectF;


    public WaitPaypresention(FragmentActivity outerContext, Display display) {
        super(outerContext, display);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void bindEvent() {
        ButterKnife.bind(this);
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }


    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initValue() {
        // The camera area becomes visible only when isUserModianScan is false, face recognition is
        // switched on in ConfigManager, and hideCamera has not been called. Otherwise rCamera
        // keeps the visibility given in the layout.
        if (!MyApplication.instance.isUserModianScan()) {
            if (ConfigManager.getInstance().getIsOpenFace()) {
                if (isShowCamera) {
                    rCamera.setVisibility(View.VISIBLE);

                    rectF = new RectF();
                    paint = new Paint();
                    paintBg = new Paint();
                    mDrawDetectFaceView.setOpaque(false);
                    mDrawDetectFaceView.setKeepScreenOn(true);
                    // The overlay is made non-opaque so the preview shows through it. It is
                    // rotated 180 degrees about the Y axis, which mirrors it horizontally.
                    mDrawDetectFaceView.setRotationY(180);
                }

            }
        }

    }


    @Override
    public void onResume() {
        tvPrice.setText(price);

    }


    public void setPrice(String price) {
        this.price = price;

    }

    /**
     * Nothing in this class sets the flag back to true, so the camera stays hidden for the life of
     * this instance.
     */
    public void hideCamera() {
        this.isShowCamera = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hide();
        if (eventBus != null) {
            eventBus.unregister(this);
        }

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.guest_wait_pay;
    }


    /**
     * A positive time shows the message with the seconds in parentheses, so the message "X" with
     * time 5 shows "X(5)". A time of zero or less hides the line and clears its text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(WaitPayEvent event) {

        final int time = event.getTime();
        if (time > 0) {
            tvErrorInfo.setVisibility(View.VISIBLE);
            tvErrorInfo.setText(event.getMsg() + "(" + time + ")");
        } else {
            tvErrorInfo.setVisibility(View.GONE);
            tvErrorInfo.setText("");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(FaceEvent event) {

        if (event.getType() == 1) {

            showFace(event.getData());
        } else {
            showFrame(event.getFaces());

        }

    }

    /**
     * The preview bytes are turned into a bitmap and drawn unscaled at the top-left corner. If
     * lockCanvas returns null, for example while the surface is unavailable, the frame is dropped.
     */
    private void showFace(final byte[] data) {
        cameraPreviewView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CameraPreviewManager.getInstance().convertPreviewDataToBitmap(data);
                Canvas canvas = cameraPreviewView.lockCanvas();
                if (canvas == null) {
                    return;
                }

                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                cameraPreviewView.unlockCanvasAndPost(canvas);


            }
        });
    }

    /**
     * The overlay is cleared on every call, so a null or empty faces array simply erases the
     * previous frame. When faces are present, only faces[0] is drawn, reusing the shared rectF.
     */
    private void showFrame(final Camera.Face[] faces) {
        mDrawDetectFaceView.post(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = mDrawDetectFaceView.lockCanvas();
                if (canvas == null) {
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }

                if (faces == null || faces.length == 0) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }

                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // 只考虑一个人脸的情形

                final Camera.Face face = faces[0];
                // Camera.Face.rect uses the camera's -1000 to 1000 coordinate space. transFrom
                // receives rectF together with the preview view before the frame is colored and
                // drawn.
                rectF.set(face.rect);
                FaceOnDrawTexturViewUtil.transFrom(rectF, cameraPreviewView);
                FaceOnDrawTexturViewUtil.drawFaceColor(face, paint, paintBg);
                FaceOnDrawTexturViewUtil.drawCircle(canvas, rectF, paint, paintBg, face);
                mDrawDetectFaceView.unlockCanvasAndPost(canvas);

            }
        });
    }


}
