/*
 * Runs a front-camera face check: preview frames are turned into bitmaps and scanned for a face,
 * and once a face is confirmed the current frame is sent as Base64 to a face-search request. The
 * frame callback and the camera's own face callback share the flags haveFace and isSearch.
 * haveFace stops frame decoding and marks a face as found, and isSearch blocks a second upload
 * while one is pending. Both request callbacks clear the two flags, so detection starts again. The
 * face callback also redraws a marker on a transparent overlay on the UI thread.
 */
package com.calvelio.cashier.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.view.TextureView;
import android.widget.ImageView;

import butterknife.BindView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.input.SearchFaceInputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;
import com.calvelio.cashier.util.camera.BitmapToBase64Util;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.util.camera.FaceOnDrawTexturViewUtil;

import java.io.ByteArrayOutputStream;

public class FaceActivity  extends BaseActivity {

    @BindView(R.id.auto_camera_preview_view)
    AutoTexturePreviewView mAutoCameraPreviewView;
    @BindView(R.id.draw_detect_face_view)
    TextureView mDrawDetectFaceView;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * Used as the face marker's foreground and background paints; showFrame passes both to
     * FaceOnDrawTexturViewUtil for every drawn face.
     */
    private Paint paint;
    /**
     * Reused for each overlay redraw, so no rectangle is allocated per camera callback.
     */
    private RectF rectF = null;
    private Paint paintBg;
    /**
     * True from the moment an upload is started until its response arrives; while true, no new
     * upload begins.
     */
    private boolean isSearch = false;
    /**
     * Counts decoded frames in which FaceDetector found a face; misses do not reset it, only
     * reaching six does.
     */
    private int faceCount = 0;
    //预览界面的大小
    private static final int PREFER_WIDTH = 640;
    private static final int PERFER_HEIGH = 480;
    /**
     * Holds the last decoded frame; decoding stops once haveFace is set, so the uploaded image is
     * the frame that confirmed the face.
     */
    Bitmap bitmap;
    private boolean haveFace = false;
    BitmapFactory.Options options;
    private Matrix mMatrix;
    /**
     * One buffer reused for every frame's JPEG; it must be reset after each decode or the frames
     * would pile up in it.
     */
    private ByteArrayOutputStream mBitmapOutput;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_face);
    }

    @Override
    protected void initView() {
        // The paints and rectangle are created before the preview starts, because the face
        // callback can draw with them as soon as frames arrive.
        rectF = new RectF();
        paint = new Paint();
        paintBg = new Paint();
        startCameraPreview();
        // A non-opaque overlay lets the camera preview show through where the canvas is cleared.
        mDrawDetectFaceView.setOpaque(false);
        mDrawDetectFaceView.setKeepScreenOn(true);
        // Mirrors the overlay left to right around its vertical axis; the preview uses the front
        // camera set in startCameraPreview.
        mDrawDetectFaceView.setRotationY(180);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @Override
    protected void initEvent() {

    }
    private void startCameraPreview() {
        // The buffer, decode options and matrix must exist before startPreview, since the frame
        // callback uses them on every frame.
        mBitmapOutput = new ByteArrayOutputStream();
        options = new BitmapFactory.Options();
        mMatrix = new Matrix();
        // Facing is set before startPreview so the preview opens on the front camera.
        CameraPreviewManager.getInstance().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Two callbacks are registered: the first gets raw preview frames for software detection
        // and upload, the second gets faces reported by the camera itself.
        CameraPreviewManager.getInstance().startPreview(this, mAutoCameraPreviewView, mAutoCameraPreviewView.getHeight(), mAutoCameraPreviewView.getWidth(), (byte[] data, Camera camera, int width, int height) -> {
            if (!haveFace) {
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                // The NV21 preview frame is compressed to JPEG at quality 100 and then decoded,
                // which yields an ordinary Bitmap from raw camera bytes.
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
                yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, mBitmapOutput);
                // android.media.FaceDetector only accepts RGB_565 bitmaps, so the decode asks for
                // that config.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(mBitmapOutput.toByteArray(), 0, mBitmapOutput.toByteArray().length, options);
                // Clears the shared buffer so the next frame's JPEG does not get appended to this
                // one.
                mBitmapOutput.reset();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);
                // A new detector sized to this frame, looking for at most one face, is built for
                // every decoded frame.
                FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
                final FaceDetector.Face[] face = new FaceDetector.Face[1];
                int faceNum = faceDetector.findFaces(bitmap, face);
                LogUtil.e("lsq  -->", "人脸的数量是" + faceNum);
                if (faceNum > 0) {
                    faceCount++;
                }
                // Example: faces found in frames 1, 2, 4, 5, 7 and 8 bring faceCount to 6 at frame
                // 8, so haveFace becomes true and the count goes back to 0.
                if (faceCount == 6) {
                    haveFace = true;
                    faceCount = 0;
                }
            }
            // Runs on a frame callback once a face is confirmed; isSearch makes sure only one
            // upload starts until the response clears it.
            if (!isSearch && haveFace) {
                iv.setImageBitmap(bitmap);
                String base64Str = BitmapToBase64Util.bitmapFaceToBase64(bitmap);
                // isSearch is set here on the callback side before the request is posted, so the
                // next frame cannot start a second search.
                isSearch = true;
                searchFace(base64Str);
            }
        }, (faces, camera) -> {
            // A face reported by the camera sets haveFace at once, without the six-frame count,
            // but only when no search is pending.
            if (faces != null && faces.length != 0) {
                if (!haveFace && !isSearch) {
                    haveFace = true;
                }
            }
            // Called on every face callback, including empty ones, so the overlay is cleared when
            // the face leaves the frame.
            showFrame(faces);
        });
    }

    /**
     * Builds and posts the search request on the UI thread. The image goes as a JPEG data URI with
     * type BASE64. Both success and failure clear isSearch and haveFace, which resumes frame
     * decoding and allows the next upload.
     */
    public void searchFace(String content) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        isSearch = true;
                        SearchFaceInputBean searchFaceInputBean = new SearchFaceInputBean();
                        searchFaceInputBean.setImage("data:image/jpeg;base64," + content);
                        searchFaceInputBean.setImage_type("BASE64");
                        ApiRequester<ModianLastUserEvent> requester = new ApiRequester<ModianLastUserEvent>() {
                            @Override
                            protected void onReturnObject(ModianLastUserEvent output) {
                                // The matched user name is only logged; nothing else is done with
                                // the result here.
                                LogUtil.e("lsq -->", output.getUser_name());
                                isSearch = false;
                                haveFace = false;
                            }

                            @Override
                            protected void onFail(BaseWrapOutput output) {
                                super.onFail(output);
                                isSearch = false;
                                haveFace = false;
                            }
                        }.setClassz(ModianLastUserEvent.class).setActivityContext(FaceActivity.this).useDebug().returnObject().
                                customizeClient(10, 10, 10).setPath("api/face/search-user-face").setPostData(searchFaceInputBean);
                        requester.post();
                    }
                });
    }

    private void showFrame(Camera.Face[] faces) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // lockCanvas gives null while the overlay surface is not available, in
                        // which case nothing is drawn for this callback.
                        Canvas canvas = mDrawDetectFaceView.lockCanvas();
                        if (canvas == null) {
                            mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                            return;
                        }
                        // The canvas is cleared on every call so a previous marker never stays;
                        // with no faces the overlay is left fully transparent.
                        if (faces == null || faces.length == 0) {
                            // 清空canvas
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        } else {
                            // 清空canvas
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            // Only the first reported face gets a marker, even if the camera
                            // reports several.
                            Camera.Face face = faces[0];
                            // Camera.Face.rect is in the camera's -1000..1000 coordinate space, so
                            // rectF is passed with the preview view to transFrom before drawing.
                            rectF.set(face.rect);
                            FaceOnDrawTexturViewUtil.transFrom(rectF, mAutoCameraPreviewView);
                            FaceOnDrawTexturViewUtil.drawFaceColor(face, paint, paintBg);
                            FaceOnDrawTexturViewUtil.drawCircle(canvas, rectF, paint, paintBg, face);
                        }
                        mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    }
                }
        );
    }
}
