/*
 * Runs a customer-facing screen on a secondary display that shows a list of write-off items with a
 * select-all bar, a single-visitor detail panel, and an optional camera preview with a face frame.
 * Nearly everything shown is driven by EventBus: WriteOffEvent messages replace, refresh, clear or
 * scroll the list, and FaceEvent messages draw preview frames, face boxes and the recognised
 * person. Some user actions here do not change state directly: taps, select-all clicks and scrolls
 * are posted back as WriteOffEvents (types 10, 11, 13) for another subscriber to act on. The list
 * field is shared with the adapter and is always mutated in place, followed by a notify call.
 */
package com.calvelio.cashier.guestscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.WriteOffAdapter;
import com.calvelio.cashier.base.BasePresentation;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity.WriteOffBean;
import com.calvelio.cashier.entity.events.FaceEvent;
import com.calvelio.cashier.entity.events.WriteOffEvent;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.util.camera.FaceOnDrawTexturViewUtil;
import com.calvelio.cashier.util.pic.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteOffPresentation extends BasePresentation {

    @BindView(R.id.reclerview)
    RecyclerView recyclerView;
    @BindView(R.id.ll_bottom_box)
    LinearLayout llBottomBox;
    @BindView(R.id.iv_all_select)
    ImageView ivAllSelect;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.rl_visitor_write_off)
    RelativeLayout rlVisitorWriteOff;
    @BindView(R.id.tv_dining_object)
    TextView tvDindingObject;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_term_of_validity)
    TextView tvTermOfValidity;
    @BindView(R.id.tv_use_time)
    TextView tvUseTime;
    @BindView(R.id.camera_preview_view)
    TextureView cameraPreviewView;
    @BindView(R.id.draw_detect_face_view)
    TextureView mDrawDetectFaceView;
    @BindView(R.id.ll_camera)
    LinearLayout llCamera;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_user_meal_time)
    TextView tvUseMealTime;
    View emptyView;
    private String price;
    /**
     * The adapter keeps this same list reference, so cases 1 and 5 clear and refill it instead of
     * assigning a new list; a new list would leave the adapter showing stale rows.
     */
    private List<WriteOffBean> list = new ArrayList<>();
    private WriteOffAdapter mAdapter;
    private boolean isShowCamera = true;
    /**
     * Suppresses forwarding of scroll deltas while this screen applies a scroll it received, so
     * that scroll is not echoed back out as a type 13 event.
     */
    private boolean isCanScroll = true;
    private RectF rectF;
    /**
     * Created only in show(), on the face-camera path that does not return early; showFrame draws
     * with them and rectF.
     */
    private Paint paint, paintBg;
    private EventBus eventBus;

    public WriteOffPresentation(FragmentActivity context, Display display) {
        super(context, display);
    }

    @Override
    protected void bindEvent() {
        // Fills every @BindView field; registration is guarded because EventBus throws if the same
        // subscriber is registered twice.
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
        // Hands the shared list to the adapter; later changes reach the screen only through
        // notifyDataSetChanged.
        mAdapter = new WriteOffAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(getEmptyView());
        // A tap on an item's checkbox or name only posts type 10 with the row position; the
        // checkbox state changes here only when a type 2 or type 4 event comes back.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_select:
                    case R.id.tv_user_name:
                        EventBus.getDefault().post(new WriteOffEvent(10, position));
                        break;
                }
            }
        });

        // Mirrors the user's scrolling outward: each onScrolled delta dy is posted as type 13, for
        // example a drag of 40 pixels posts 40.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Re-enables forwarding once any scroll settles, as a fallback in case it was left
                // off.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isCanScroll = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isCanScroll) {
                    return;
                }

                EventBus.getDefault().post(new WriteOffEvent(13, dy));
            }
        });

    }

    @Override
    public void show() {
        super.show();

        // The camera panel appears only when model is 2, face recognition is on in the config, and
        // isShowCamera is set; in every other case it is hidden.
        if (MyApplication.instance.model == 2 && ConfigManager.getInstance().getIsOpenFace() && isShowCamera) {
            llCamera.setVisibility(View.VISIBLE);
            if (ConfigManager.getInstance().getIsUseModianScan()) {
                // With this scanner setting the panel stays visible, but the paints and rectF are
                // not created and the overlay view is left unconfigured.
                return;
            }

            rectF = new RectF();
            paint = new Paint();
            paintBg = new Paint();

            // A non-opaque overlay lets the camera preview underneath show through everywhere
            // except the drawn face frame.
            mDrawDetectFaceView.setOpaque(false);
            mDrawDetectFaceView.setKeepScreenOn(true);
            // Mirrors the overlay horizontally so the drawn box lines up with a mirrored,
            // selfie-style preview.
            mDrawDetectFaceView.setRotationY(180);
        } else {
            llCamera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the display before unregistering, so no further events reach a screen that is
        // going away.
        hide();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    @OnClick(R.id.ll_all_select)
    public void onViewClicked(View view) {
        // Select-all is not toggled here; the new state arrives later as a type 4 event with the
        // selected flag and count.
        EventBus.getDefault().post(new WriteOffEvent(11));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(final WriteOffEvent event) {
        // Types 1 and 5 show the list, type 6 swaps it for the visitor panel, types 2 and 4
        // refresh the list and bar, and type 3 applies an incoming scroll offset.
        switch (event.getType()) {
            case 6:
                recyclerView.setVisibility(View.GONE);
                llBottomBox.setVisibility(View.GONE);
                rlVisitorWriteOff.setVisibility(View.VISIBLE);
                // All five fields come from the event's parsed visitor record, which this case
                // reads without a null check.
                tvDindingObject.setText(event.getParse().getObject());
                tvPrice.setText(event.getParse().getMoney());
                tvTermOfValidity.setText(event.getParse().getEffective_time());
                tvUseTime.setText(event.getParse().getUserTime());
                tvUseMealTime.setText(event.getParse().getClassification_name());
                break;
            case 2:
                mAdapter.notifyDataSetChanged();
                break;
            case 4:
                ivAllSelect.setSelected(event.isAllSelect());
                tvSelectNum.setText(event.getSelectCount());
                break;
            case 3:
                // scrollBy calls onScrolled at once, so forwarding is switched off around it only;
                // scrollBy reports no scroll state change that would switch it on again.
                isCanScroll = false;

                recyclerView.scrollBy(0, event.getScroll());
                isCanScroll = true;
                break;
            // Clears the list and hides the bottom bar while keeping the list view visible, so the
            // adapter's empty view shows.
            case 5:
                recyclerView.setVisibility(View.VISIBLE);
                llBottomBox.setVisibility(View.GONE);
                rlVisitorWriteOff.setVisibility(View.GONE);
                list.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
                recyclerView.setVisibility(View.VISIBLE);
                // The select-all bar is shown only when the incoming list has at least one item; a
                // null or empty list hides it.
                llBottomBox.setVisibility(event.getList() == null || event.getList().size() == 0 ? View.GONE : View.VISIBLE);
                rlVisitorWriteOff.setVisibility(View.GONE);
                list.clear();
                if (event.getList() != null) {
                    list.addAll(event.getList());
                }
                mAdapter.notifyDataSetChanged();
                break;

        }
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.guest_write_off;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(final FaceEvent event) {
        // Type 1 carries raw preview bytes, type 2 detected faces, and type 3 a recognised
        // person's picture and name; any other type resets the avatar and name.
        if (event.getType() == 1) {
            //展示预览图
            showFace(event.getData());

        } else if (event.getType() == 2) {
            //人脸框
            showFrame(event.getFaces());
        } else if (event.getType() == 3) {
            ImageLoaderManager.loadRoundImage(getContext(), event.getPic(), ivAvatar, 50);
            tvName.setText(event.getName());
        } else {
            ImageLoaderManager.loadRoundImage(getContext(), "", ivAvatar, 50);
            tvName.setText("");
        }

    }

    private void showFace(final byte[] data) {
        // Drawing is posted to the preview view's queue so that it runs on the main thread that
        // owns the view.
        cameraPreviewView.post(new Runnable() {
            @Override
            public void run() {
                // Bitmap 展示原图
                Bitmap bitmap = CameraPreviewManager.getInstance().convertPreviewDataToBitmap(data);
                Canvas canvas = cameraPreviewView.lockCanvas();

                // lockCanvas returns null while the texture surface is unavailable, so that frame
                // is dropped.
                if (null == canvas) {
                    return;
                }

                // Drawn at the top-left corner without scaling, so the bitmap's own size decides
                // how much of the view it covers.
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                cameraPreviewView.unlockCanvasAndPost(canvas);
            }
        });
    }

    private void showFrame(final Camera.Face[] faces) {
        mDrawDetectFaceView.post(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = mDrawDetectFaceView.lockCanvas();
                if (canvas == null) {
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                // With no faces the overlay is cleared to fully transparent, removing the previous
                // frame's box.
                if (faces == null || faces.length == 0) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                // Clears the last box first, then draws only the first detected face even when
                // several were reported.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Camera.Face face = faces[0];
                // Copies the face rect in the camera's coordinates into rectF, which the util call
                // then maps onto the preview view's size.
                rectF.set(face.rect);
                FaceOnDrawTexturViewUtil.transFrom(rectF, cameraPreviewView);
                // Sets the paint colours from this face before the circle is drawn.
                FaceOnDrawTexturViewUtil.drawFaceColor(face, paint, paintBg);
                FaceOnDrawTexturViewUtil.drawCircle(canvas, rectF, paint, paintBg, face);
                mDrawDetectFaceView.unlockCanvasAndPost(canvas);
            }
        });
    }

    public View getEmptyView() {
        // Each call inflates a new empty view; passing recyclerView with attachToRoot false gives
        // it matching layout params without adding it to the list.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_write_off, recyclerView, false);
        return emptyView;
    }
}
