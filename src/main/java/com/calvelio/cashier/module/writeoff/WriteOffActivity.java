/*
 * Runs a cashier screen that finds a diner's pending orders and marks the chosen ones as taken. A
 * lookup starts from one of three sources: a scanned key read through dispatchKeyEvent and
 * ScanKeyManager, a ModianLastUserEvent, or a face search built from front-camera frames. Every
 * non-visitor lookup ends in getWriteOffList, which fills list with header, title and order rows
 * and preselects every agent. Selection is kept twice and in step, as the isSelect flag on header
 * rows and as user ids in selectList, and setAllselect derives the all-select state and food count
 * from these plus the last response in bean. Scanned codes of type visitor switch to a separate
 * ticket panel submitted by writeOffVisitor, and most state changes are also posted on EventBus as
 * WriteOffEvent or FaceEvent.
 */
package com.calvelio.cashier.module.writeoff;

import android.content.Intent;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.WriteOffAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.WriteOffBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.FaceEvent;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.events.WriteOffEvent;
import com.calvelio.cashier.entity.input.SearchFaceInputBean;
import com.calvelio.cashier.entity.output.ConfigOutputBean;
import com.calvelio.cashier.entity.output.QrcodeTypeOutPutBean;
import com.calvelio.cashier.entity.output.WriteOffAgentOrderListbean;
import com.calvelio.cashier.entity.output.WriteOffListOutputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.service.VoiceBroadcastService;
import com.calvelio.cashier.util.DateUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;
import com.calvelio.cashier.util.camera.BitmapToBase64Util;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.util.camera.FaceOnDrawTexturViewUtil;
import com.calvelio.cashier.util.pic.ImageLoaderManager;
import com.calvelio.cashier.util.scan.ScanKeyManager;
import com.calvelio.cashier.view.ConfrimBtnDialog;
import com.calvelio.cashier.view.DateRangePickerDialog;
import com.calvelio.cashier.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DateRangeClickListener so the shared picker dialog reports a chosen range back
 * through dateRangeSelected.
 */
public class WriteOffActivity extends BaseActivity implements DateRangePickerDialog.DateRangeClickListener {


    @BindView(R.id.tv_all_select)
    TextView tvAllSelect;
    /**
     * Shows the food count computed by setAllselect; the write-off confirm dialog reads this text
     * back for its message.
     */
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    /**
     * Its selected state serves as the all-select flag, read by clickAllSelect, set by
     * setAllselect and read again in writeOff to decide on a reload.
     */
    @BindView(R.id.iv_all_select)
    ImageView ivAllSelect;
    /**
     * Made visible only after a lookup returns at least one agent; every clearing path hides it
     * again.
     */
    @BindView(R.id.ll_bottom_box)
    LinearLayout llBottomBox;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.reclerview)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_meal_name)
    TextView tvMealName;
    @BindView(R.id.ll_camera)
    LinearLayout llCamera;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.draw_detect_face_view)
    TextureView mDrawDetectFaceView;
    @BindView(R.id.auto_camera_preview_view)
    AutoTexturePreviewView mAutoCameraPreviewView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_face_statu)
    TextView tvFaceStatu;
    /**
     * Gate for Modian and camera lookups. It is set true by onResume, cancel and a failed face
     * search, and cleared only when a Modian event is accepted.
     */
    private boolean isCanScan;
    /**
     * True once detection has confirmed a face; while set, frames are neither forwarded nor
     * sampled, until onResume, cancel or a failed search resets it.
     */
    private boolean haveFace = false;
    private ScanKeyManager scanKeyManager;
    //面板检测框
    private Paint paint;
    /**
     * Reused for each drawn face: filled from the camera face rect and mapped to preview
     * coordinates in showFrame. Like both paints, it is created only on the camera path of
     * initView.
     */
    private RectF rectF;
    private Paint paintBg;

    /**
     * Kept so onDestroy can unregister this activity from the same default bus.
     */
    private EventBus eventBus;

    View emptyView;

    private WriteOffAdapter mAdapter;
    /**
     * Rows shown by mAdapter. The adapter wraps this same object, so it is only changed in place
     * and each change is followed by a notify call; it is assigned once, in initData.
     */
    private List<WriteOffBean> list;
    /**
     * Set when a face image is sent for search; cleared by a failed search, cancel or onResume.
     */
    private boolean isSearch = false;
    /**
     * userId and codeKey record how the current list was found. getWriteOffList sends code_key
     * when the key is non-empty and user_id otherwise, and both are kept so a date change or a
     * partial write-off can repeat the same lookup.
     */
    private String userId;

    private String codeKey;

    /**
     * User ids of selected header rows in the order chosen; writeOff joins them with commas, and
     * setAllselect compares their count with the number of agents.
     */
    private List<String> selectList = new ArrayList<>();

    /**
     * Last list response. setAllselect walks its agents and writeOff reads request_data.user_id
     * from it; a successful write-off sets it to null.
     */
    private WriteOffListOutputBean bean;

    private boolean isCanScroll = true;

    @BindView(R.id.tv_sure_visitor)
    TextView tvSureVisitor;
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
    @BindView(R.id.tv_user_meal_time)
    TextView tvUseMealTime;

    /**
     * Last scan classification. writeOffVisitor reads the ticket fields from its parse part, and
     * each new scan sets it to null first.
     */
    private QrcodeTypeOutPutBean visitorBean;
    /**
     * Restaurant config from getConfig; while it is null the screen behaves as outside mall mode.
     */
    private ConfigOutputBean configOutputBean;

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_write_off);
    }

    @Override
    protected void initView() {
        // Registers once so the two @Subscribe handlers receive ModianLastUserEvent and
        // WriteOffEvent on the main thread.
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // The Modian polling service starts only when a Modian serial is configured and the
        // application flag allows it; onDestroy stops it.
        if(!TextUtils.isEmpty(ConfigManager.getInstance().getModianSn())&&MyApplication.instance.isUserModianScan()){
            startService(new Intent(this, GetModianLastUserService.class));
        }
        // Scanned values are used only while scanning is enabled in config. Each scan drops the
        // current result and the previous visitor ticket before asking the server what kind of
        // code it is.
        scanKeyManager = new ScanKeyManager(new ScanKeyManager.OnScanValueListener() {
            @Override
            public void onScanValue(String value) {
                if(ConfigManager.getInstance().getIsOpenScan()) {
                    clearList();
                    visitorBean = null;
                    getQrcodeType(value);
                }
            }
        });
        // The camera panel appears in model 2 with face lookup enabled. When Modian scanning is
        // also on, the method returns early: the panel stays visible but no preview starts and
        // paint, paintBg and rectF stay null.
        if (MyApplication.instance.model == 2 && ConfigManager.getInstance().getIsOpenFace()) {
            llCamera.setVisibility(View.VISIBLE);
            if(ConfigManager.getInstance().getIsUseModianScan()){

                return;
            }
            rectF = new RectF();
            paint = new Paint();
            paintBg = new Paint();
            startCameraPreview();
            // The overlay is made see-through so the preview beneath shows, keeps the screen on,
            // and is flipped by a 180 degree Y rotation.
            mDrawDetectFaceView.setOpaque(false);
            mDrawDetectFaceView.setKeepScreenOn(true);
            mDrawDetectFaceView.setRotationY(180);
        }
    }

    @Override
    protected void initData() {
        // Order matters here: list must exist before setAdapter wraps it, and getConfig's reply
        // later calls initConfig to set the date range and title.
        tvMealName.setText(UserManager.getInstance().getMealTimeBean().getName());
        list = new ArrayList<>();
        setAdapter();
        getConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(ModianLastUserEvent userEvent) {
        // Only one Modian user is accepted per window: the flag is cleared here and comes back
        // only through onResume, cancel or a failed face search.
        if (!isCanScan) {
            return;
        }
        isCanScan = false;
        clearList();
        setFaceData(userEvent);
        // codeKey is emptied so this lookup, and any repeat of it, goes by user_id.
        codeKey = "";
        userId = userEvent.getUser_id();
        getWriteOffList("", userEvent.getUser_id());
    }

    /**
     * Every lookup (scan, Modian or face) starts here: it drops the current list and any visitor
     * panel, and resets the date range through initConfig.
     */
    private void clearList() {
        // The list block runs only after initData has created list and mAdapter; the view resets
        // below run regardless.
        if (list != null) {
            list.clear();
            selectList.clear();
            mAdapter.notifyDataSetChanged();
            // The same type 5 event is posted by the close button and after each write-off.
            EventBus.getDefault().post(new WriteOffEvent(5));
        }
        llBottomBox.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        tvMealName.setVisibility(View.VISIBLE);
        rlVisitorWriteOff.setVisibility(View.GONE);
        tvSureVisitor.setVisibility(View.GONE);
        // Resets startTime and endTime to the config default, so a range picked earlier does not
        // carry over into a new lookup.
        initConfig();
    }

    private void setAdapter() {
        mAdapter = new WriteOffAdapter(list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // A tap on a header row's checkbox or name toggles that agent. The user id is
                // added to or removed from selectList to match the new flag, then count and
                // all-select state are recomputed.
                if (id == R.id.iv_select || id == R.id.tv_user_name) {
                    list.get(position).setSelect(!list.get(position).isSelect());
                    mAdapter.notifyItemChanged(position);
                    if (list.get(position).isSelect()) {
                        selectList.add(list.get(position).getUserBean().getUser_id());
                    } else {
                        selectList.remove(list.get(position).getUserBean().getUser_id());
                    }
                    setAllselect();
                    EventBus.getDefault().post(new WriteOffEvent(2));
                }
            }
        });

        // onScrolled posts this list's movement to subscribers. isCanScroll blocks that while the
        // list is being moved by an incoming event (type 13), so a mirrored scroll is not echoed
        // back. It is set again right after that move, or once scrolling goes idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
                EventBus.getDefault().post(new WriteOffEvent(3, dy));
            }
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(getEmptyView());
    }

    public View getEmptyView() {
        // Inflated against recyclerView without attaching, so it gets that parent's layout params
        // while the adapter decides when to show it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_write_off, recyclerView, false);
        return emptyView;
    }


    /**
     * Created on first use and reused, so one listener and one dialog serve every date change.
     */
    private DateRangePickerDialog dateRangePickerDialog;
    /**
     * Date-only strings set by initConfig or the picker, always together. They are sent as
     * date_start and date_end only when startTime is non-empty, which is the case once initConfig
     * has run.
     */
    private String startTime;
    private String endTime;

    public void showSelectDate() {
        if (dateRangePickerDialog == null) {
            dateRangePickerDialog = new DateRangePickerDialog(this, this);
        }
        // Each opening is seeded with the current range, so the dialog starts from what the title
        // shows.
        dateRangePickerDialog.setStartAndEndDate(startTime, endTime);
        dateRangePickerDialog.showDialog();
    }

    /**
     * Decode options reused for every sampled frame. The preferred config is set to RGB_565 before
     * each decode because android.media.FaceDetector accepts only RGB_565 bitmaps.
     */
    BitmapFactory.Options options;

    @Override
    protected void initEvent() {
        // SHOW_WRITE_OFF is posted with 1 when events are set up and with 2 from onDestroy.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WRITE_OFF, 1));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-arms lookups: scanning allowed, no face search pending and
        // no face confirmed.
        isCanScan = true;
        isSearch = false;
        haveFace = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WRITE_OFF, 2));
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        // The Modian service is stopped here whether or not initView started it; stopping a
        // service that is not running has no effect.
        stopService(new Intent(this, GetModianLastUserService.class));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key except Back is handed to scanKeyManager and consumed, so scanner keystrokes
        // never reach focused views; Back follows the normal path.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            scanKeyManager.analysisKeyEvent(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    @OnClick({R.id.iv_finish, R.id.iv_down, R.id.tv_sure, R.id.tv_sure_visitor, R.id.tv_title, R.id.ll_all_select, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                EventBus.getDefault().post(new WriteOffEvent(5));
                finish();
                break;
            case R.id.iv_down:
                // The arrow is visible only in mall mode with no visitor panel up, so the arrow
                // and the title open the picker only then.
                if(ivDown.getVisibility()==View.GONE){
                    return;
                }
                showSelectDate();
                break;
            case R.id.tv_title:
                if(ivDown.getVisibility()==View.GONE){
                    return;
                }
                showSelectDate();
                break;
            case R.id.ll_all_select:
                clickAllSelect();
                break;
            case R.id.tv_sure:
                // writeOff needs at least one selected id to build its id string, so an empty
                // selection stops here with a toast.
                if (selectList.size() == 0) {
                    ToastManager.getInstance().shortToast("请先选择需要取餐的用户");
                    return;
                }
                new ConfrimBtnDialog(this)
                        .showDouble("提示", "当前核销的菜品数量为 " + tvSelectNum.getText().toString() + " 件，是否确认核销?", "核销", "取消", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                            @Override
                            public void confrimSure() {
                                writeOff();
                            }

                            @Override
                            public void confrimCancel() {

                            }

                            @Override
                            public void confrimOther() {

                            }
                        });
                break;
            // Cancel undoes a face or Modian match: flags are reset so the next lookup is
            // accepted, avatar and name are blanked and rows and selection are emptied. Unlike
            // clearList it leaves the date range and the visitor panel alone.
            case R.id.tv_cancel:
                EventBus.getDefault().post(new FaceEvent(4));
                isSearch = false;
                haveFace = false;
                isCanScan = true;
                tvFaceStatu.setVisibility(View.GONE);
                ImageLoaderManager.loadRoundImage(this, "", ivAvatar, 50);
                tvName.setText("");
                tvCancel.setVisibility(View.GONE);
                list.clear();
                selectList.clear();
                mAdapter.notifyDataSetChanged();
                tvSelectNum.setText("0");
                llBottomBox.setVisibility(View.GONE);
                // MODIANSTART is posted only when a Modian serial is configured.
                if(!TextUtils.isEmpty(ConfigManager.getInstance().getModianSn())){
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTART));
                }
                break;
            case R.id.tv_sure_visitor:
                writeOffVisitor();
                break;
        }
    }

    /**
     * Only header rows (USER) hold a user id. If all are already selected this deselects every
     * one. Otherwise it selects only the unselected ones, so no id is added to selectList twice.
     */
    public void clickAllSelect() {
        for (WriteOffBean row : list) {
            if (row.getItemType() == WriteOffBean.USER) {
                if (ivAllSelect.isSelected()) {
                    row.setSelect(false);
                    selectList.remove(row.getUserBean().getUser_id());
                } else {
                    if (!row.isSelect()) {
                        row.setSelect(true);
                        selectList.add(row.getUserBean().getUser_id());
                    }
                }
            }
        }
        EventBus.getDefault().post(new WriteOffEvent(2));
        mAdapter.notifyDataSetChanged();
        setAllselect();
    }

    public void setAllselect() {
        // All-select holds when selectList has as many ids as the response has agents.
        if (selectList.size() == bean.getAgent_order_list().size()) {
            ivAllSelect.setSelected(true);
        } else {
            ivAllSelect.setSelected(false);
        }
        // Sums food_count over every order of each agent whose id is selected, in BigDecimal.
        // Example: agent A with orders of 2 and 1 and agent B with an order of 3, only A selected,
        // gives 3. bean must be non-null here.
        BigDecimal foodCount = new BigDecimal("0");
        for(WriteOffAgentOrderListbean agent:bean.getAgent_order_list()){
            for (String selectedId:selectList){
                if(agent.getUser_id().equals(selectedId)){
                    for(WriteOffAgentOrderListbean.OrderList order:agent.getOrder_list()){
                        foodCount = foodCount.add(new BigDecimal(order.getFood_count()));
                    }
                }
            }
        }
        tvSelectNum.setText(foodCount.toString());
        EventBus.getDefault().post(new WriteOffEvent(4, ivAllSelect.isSelected(), foodCount.toString()));
    }


    /**
     * Loads pending orders by code key or by user id; a non-empty key wins. Rows are appended, so
     * callers empty list and selectList first, as clearList, dateRangeSelected and writeOff do.
     */
    public void getWriteOffList(String key, String id) {
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ApiRequester<WriteOffListOutputBean> requester = new ApiRequester<WriteOffListOutputBean>() {
            @Override
            protected void onReturnObject(WriteOffListOutputBean object) {
                // userId, codeKey and bean are recorded before the agent check, so even an empty
                // reply becomes the lookup that a date change repeats.
                userId = id;
                codeKey = key;
                bean = object;
                // A null reply, a missing agent list or an empty one shows only a toast, leaving
                // list as it was.
                if (object != null && object.getAgent_order_list() != null && object.getAgent_order_list().size() != 0) {
                    boolean isWhite = true;
                    // Each agent becomes one header row (USER, preselected), one TITLE row,
                    // then a CASH row per order. isWhite is not reset per agent, so order
                    // shading alternates across the whole list. For example, agent A with 2 orders
                    // and agent B with 1 order gives white, blue, white.
                    for(WriteOffAgentOrderListbean agent:object.getAgent_order_list()){
                        WriteOffBean userRow = new WriteOffBean(WriteOffBean.USER,agent);
                        userRow.setSelect(true);
                        selectList.add(agent.getUser_id());
                        list.add(userRow);
                        list.add(new WriteOffBean(WriteOffBean.TITLE));
                        for(WriteOffAgentOrderListbean.OrderList order:agent.getOrder_list()){
                            list.add(new WriteOffBean(WriteOffBean.CASH,order,isWhite?R.color.white:R.color.blue_F3F8FF));
                            isWhite = !isWhite;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new WriteOffEvent(1, list));
                    llBottomBox.setVisibility(View.VISIBLE);
                    // Runs after the rows are built, since every agent was just preselected and
                    // setAllselect needs the new bean and selectList.
                    setAllselect();
                } else {
                    ToastManager.getInstance().longToast(getString(R.string.no_order_meal_or_is_taked));
                }
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(BaseWrapOutput errorOutput) {
                super.onFail(errorOutput);
                LoadingDialog.getInstance().dismissLoading();
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        params.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        // endTime is sent with startTime without its own check, as initConfig and
        // dateRangeSelected always set the two together.
        if(!TextUtils.isEmpty(startTime)) {
            params.put("date_start", startTime);
            params.put("date_end", endTime);
        }
        if (TextUtils.isEmpty(key)) {
            params.put("user_id", id);
        } else {
            params.put("code_key", key);
        }

        requester
                .setClassz(WriteOffListOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-agent-order-list")
                .setQueryParams(params)
                .get();

    }

    /**
     * Marks the selected agents' orders as taken. Success empties the screen; when not every agent
     * was selected, the same lookup runs again so the remaining agents come back.
     */
    public void writeOff() {
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ApiRequester<Object> requester = new ApiRequester<Object>() {
            @Override
            protected void onReturnObject(Object object) {
                // The all-select state is read before the reset, which empties selectList and bean
                // but leaves this flag as it was.
                boolean isAll = ivAllSelect.isSelected();
                bean = null;
                list.clear();
                selectList.clear();
                mAdapter.notifyDataSetChanged();
                llBottomBox.setVisibility(View.GONE);
                VoiceBroadcastService.startService(4,"","","");
                LoadingDialog.getInstance().dismissLoading();
                EventBus.getDefault().post(new WriteOffEvent(5));
                if (!isAll) {
                    getWriteOffList(codeKey, userId);
                }
            }

            @Override
            protected void onFail(BaseWrapOutput errorOutput) {
                super.onFail(errorOutput);
                VoiceBroadcastService.startService(5,"","","");
                LoadingDialog.getInstance().dismissLoading();
            }
        };

        // Ids are joined with a trailing comma that substring then drops: ids u1 and u2 give
        // "u1,u2". An empty selectList would make the end index -1, which the tv_sure check rules
        // out.
        StringBuffer buffer = new StringBuffer("");
        for(String selectedId:selectList){
            buffer.append(selectedId).append(",");
        }
        String chooseUserIds = buffer.substring(0,buffer.length()-1);

        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        params.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        // The owning user_id comes from the request echoed in bean, not from the userId field.
        params.put("user_id", bean.getRequest_data().getUser_id());
        if(!TextUtils.isEmpty(startTime)) {
            params.put("date_start", startTime);
            params.put("date_end", endTime);
        }
        params.put("choose_user_id_str", chooseUserIds);

        requester
                .setClassz(Object.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/take-agent-order-list")
                .setQueryParams(params)
                .get();

    }

    /**
     * Called once from initData. On failure initConfig does not run here, so startTime stays null,
     * and no date range is sent, until a lookup's clearList runs it.
     */
    public void getConfig() {
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ApiRequester<ConfigOutputBean> requester = new ApiRequester<ConfigOutputBean>() {
            @Override
            protected void onReturnObject(ConfigOutputBean object) {
                configOutputBean = object;
                initConfig();
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(BaseWrapOutput errorOutput) {
                super.onFail(errorOutput);
                LoadingDialog.getInstance().dismissLoading();
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());

        requester.setClassz(ConfigOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-restaurant-config")
                .setQueryParams(params)
                .get();

    }
    public void initConfig(){
        // Mall mode, is_mall_mode equal to 1, starts the range at DateUtil.getDate(-31); any other
        // mode, or no config, starts it at getDate(0) like the end. Only mall mode shows the range
        // as the title and shows the picker arrow; otherwise the title is fixed text and the arrow
        // is hidden.
        Date startDay = DateUtil.getDate(configOutputBean!=null&&configOutputBean.getIs_mall_mode()==1?-31:0);
        startTime = DateUtil.formatDate(startDay, DateUtil.DATE_FORMAT_DATEONLY);
        Date endDay = DateUtil.getDate(0);
        endTime = DateUtil.formatDate(endDay, DateUtil.DATE_FORMAT_DATEONLY);
        tvTitle.setText(configOutputBean!=null&&configOutputBean.getIs_mall_mode()==1?String.format("%s - %s", startTime, endTime):"正在核销");
        ivDown.setVisibility(configOutputBean==null||configOutputBean.getIs_mall_mode() != 1? View.GONE: View.VISIBLE);
    }

    @Override
    public void dateRangeSelected(String startDay, String endDay) {
        // Stores the new range and shows it as the title, then repeats the last lookup if one was
        // made, after clearing rows, selection and the bottom bar.
        this.startTime = startDay;
        this.endTime = endDay;
        tvTitle.setText(String.format("%s - %s", this.startTime, this.endTime));
        if (!TextUtils.isEmpty(codeKey) || !TextUtils.isEmpty(userId)) {
            if(list!=null) {
                list.clear();
                selectList.clear();
                mAdapter.notifyDataSetChanged();
            }
            llBottomBox.setVisibility(View.GONE);
            getWriteOffList(codeKey, userId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(WriteOffEvent writeOffEvent) {
        switch (writeOffEvent.getType()) {
            // Type 10 toggles the header row at the given position, doing the same as a tap in the
            // adapter listener.
            case 10:
                int position = writeOffEvent.getPosition();
                list.get(position).setSelect(!list.get(position).isSelect());
                mAdapter.notifyItemChanged(position);
                if (list.get(position).isSelect()) {
                    selectList.add(list.get(position).getUserBean().getUser_id());
                } else {
                    selectList.remove(list.get(position).getUserBean().getUser_id());
                }
                setAllselect();
                EventBus.getDefault().post(new WriteOffEvent(2));
                break;
            // Type 11 acts like the all-select button.
            case 11:
                clickAllSelect();
                break;
            // Type 13 scrolls by the received distance times 1.1, truncated to int: 20 becomes 22,
            // 15 becomes 16.
            case 13:
                isCanScroll = false;
                recyclerView.scrollBy(0, (int) (writeOffEvent.getScroll() * 1.1));
                isCanScroll = true;
                break;
        }
    }

    /**
     * Asks the server what a scanned key is, sent as a POST with code_key and restaurant_id. A
     * visitor type swaps the list for the ticket panel; any other reply, a null one included, is
     * looked up as a code key with userId emptied.
     */
    public void getQrcodeType(String key) {
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ApiRequester<QrcodeTypeOutPutBean> requester = new ApiRequester<QrcodeTypeOutPutBean>() {
            @Override
            protected void onReturnObject(QrcodeTypeOutPutBean object) {
                LoadingDialog.getInstance().dismissLoading();
                visitorBean = object;
                if (object != null && object.getType().equals("visitor")) {
                    tvTitle.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    tvMealName.setVisibility(View.GONE);
                    ivDown.setVisibility(View.GONE);

                    rlVisitorWriteOff.setVisibility(View.VISIBLE);
                    tvSureVisitor.setVisibility(View.VISIBLE);
                    // The use time is stamped on the parsed ticket first, so the shown value and
                    // the type 6 event carry the same time.
                    object.getParse().setUserTime(DateUtil.getLongDateStr());
                    tvDindingObject.setText(object.getParse().getObject());
                    tvPrice.setText(object.getParse().getMoney());
                    tvTermOfValidity.setText(object.getParse().getEffective_time());
                    tvUseTime.setText(object.getParse().getUserTime());
                    tvUseMealTime.setText(object.getParse().getClassification_name());
                    EventBus.getDefault().post(new WriteOffEvent(6, object.getParse()));
                } else {
                    userId = "";
                    getWriteOffList(key, "");
                }
            }

            @Override
            protected void onFail(BaseWrapOutput errorOutput) {
                super.onFail(errorOutput);
                LoadingDialog.getInstance().dismissLoading();
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("code_key", key);
        params.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());

        requester.setClassz(QrcodeTypeOutPutBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-qrcode-type")
                .setPostData(params)
                .post();

    }

    /**
     * Submits the ticket held in visitorBean. The only action that shows its button is a visitor
     * scan, so visitorBean is set when it runs; success restores the list view, while failure
     * leaves the panel up.
     */
    public void writeOffVisitor() {
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ApiRequester<Object> requester = new ApiRequester<Object>() {
            @Override
            protected void onReturnObject(Object object) {
                // Shows the list view again, since the visitor branch of getQrcodeType hid it.
                tvTitle.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                tvMealName.setVisibility(View.VISIBLE);
                // As in initConfig, the arrow stays hidden while the config has not arrived.
                ivDown.setVisibility(configOutputBean==null||configOutputBean.getIs_mall_mode() != 1? View.GONE: View.VISIBLE);
                rlVisitorWriteOff.setVisibility(View.GONE);
                tvSureVisitor.setVisibility(View.GONE);
                VoiceBroadcastService.startService(6,"","","");
                LoadingDialog.getInstance().dismissLoading();
                EventBus.getDefault().post(new WriteOffEvent(5));

            }

            @Override
            protected void onFail(BaseWrapOutput errorOutput) {
                super.onFail(errorOutput);
                VoiceBroadcastService.startService(7,"","","");
                LoadingDialog.getInstance().dismissLoading();
            }
        };

        Map<String, Object> params = new HashMap<>();
        params.put("object", visitorBean.getParse().getObject());
        params.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        params.put("ticket_id", visitorBean.getParse().getTicket_id());
        params.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());

        requester
                .setClassz(Object.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/user-restaurant/check-ticket-code")
                .setPostData(params)
                .post();

    }

    /**
     * Reused JPEG buffer for frame conversion, reset right after each decode so the next frame
     * does not append to it.
     */
    private ByteArrayOutputStream mBitmapOutput;
    /**
     * A new Matrix is the identity, used unchanged when the decoded frame is rebuilt.
     */
    private Matrix mMatrix;
    /**
     * Counts sampled frames with a detected face since the last confirmation; reaching two sets
     * haveFace.
     */
    private int faceCount = 0;

    /**
     * Latest sampled frame. Non-null means a frame is ready to send, which the camera face
     * callback also checks before setting haveFace.
     */
    Bitmap bitmap;
    /**
     * Counts preview frames so at most one in eleven is decoded and run through FaceDetector.
     */
    private int intervalCount = 0;

    private void startCameraPreview() {
        mBitmapOutput = new ByteArrayOutputStream();
        options = new BitmapFactory.Options();
        mMatrix = new Matrix();

        // Front camera with two callbacks: the first gets raw preview frames, the second the
        // camera's own face list. Both can set haveFace, after which the first sends the sampled
        // bitmap to searchFace.
        CameraPreviewManager.getInstance().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraPreviewManager.getInstance().startPreview(this, mAutoCameraPreviewView, mAutoCameraPreviewView.getHeight(), mAutoCameraPreviewView.getWidth(),
                (data, camera, width, height) -> {
                    if(!haveFace&&isCanScan) {
                        // Raw frames go out as FaceEvent 1 only while no face is confirmed and
                        // lookups are allowed.
                        EventBus.getDefault().post(new FaceEvent(1, data));
                    }
                    intervalCount++;
                    // intervalCount keeps growing while lookups are blocked, so the first frame
                    // after they are allowed again is sampled at once.
                    if (!haveFace && isCanScan&&intervalCount>=11) {
                        intervalCount = 0;
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        // The NV21 preview frame is compressed to JPEG at quality 100 over the
                        // whole frame, then decoded as RGB_565.
                        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, mBitmapOutput);
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeByteArray(mBitmapOutput.toByteArray(), 0, mBitmapOutput.toByteArray().length, options);
                        mBitmapOutput.reset();

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);

                        // The detector is sized to this bitmap and asked for at most one face.
                        FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
                        FaceDetector.Face[] allFaces = new FaceDetector.Face[1];
                        //真正开始检测人脸  faceNumber是检测出人脸数量
                        int faceNumber = faceDetector.findFaces(bitmap, allFaces);
                        if (faceNumber > 0) {
                            faceCount++;
                        }
                        // faceCount is reset only on confirmation, so two detecting samples are
                        // enough even if they are not consecutive.
                        if (faceCount >= 2) {
                            haveFace = true;
                            faceCount = 0;
                        }
                    }
                    // isSearch is set before the request starts so later frames do not send a
                    // second search for the same face. The search failure path clears it again.
                    // The bitmap is dropped once sent, so the next search waits for a new frame.
                    if (!isSearch && haveFace&&isCanScan) {
                        String faceBase64 = BitmapToBase64Util.bitmapFaceToBase64(bitmap);
                        isSearch = true;
                        searchFace(faceBase64);
                        bitmap = null;
                    }
                },
                (facesArr, camera) -> {


                    // A camera face counts only once a sampled frame has been decoded to send.
                    if (facesArr != null && facesArr.length != 0) {
                        if (!haveFace && !isSearch&&isCanScan&&bitmap!=null) {
                            haveFace = true;
                        }
                    }
                    // The camera's face list is posted as FaceEvent 2 and drawn on every callback,
                    // whether or not lookups are allowed.
                    EventBus.getDefault().post(new FaceEvent(2, facesArr));

                    showFrame(facesArr);
                }
        );
    }

    public void searchFace(String faceBase64) {
        // Builds and sends the request on the UI thread. The reply is read as a
        // ModianLastUserEvent, so a match takes the same clearList, getWriteOffList and
        // setFaceData steps as a Modian event, but isCanScan is not cleared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchFaceInputBean searchFaceInputBean = new SearchFaceInputBean();
                searchFaceInputBean.setImage("data:image/jpeg;base64," + faceBase64);
                searchFaceInputBean.setImage_type("BASE64");
                ApiRequester<ModianLastUserEvent> requester = new ApiRequester<ModianLastUserEvent>() {
                    @Override
                    protected void onReturnObject(ModianLastUserEvent object) {
                        LogUtil.e("lsq -->", object.getUser_name());
                        clearList();
                        codeKey = "";
                        userId = object.getUser_id();
                        getWriteOffList("", object.getUser_id());
                        setFaceData(object);


                    }

                    @Override
                    protected void onFail(BaseWrapOutput errorOutput) {
                        super.onFail(errorOutput);
                        // Failure re-arms detection so a later frame can start another search.
                        isSearch = false;
                        haveFace = false;
                        isCanScan = true;
                    }
                };
                requester.setClassz(ModianLastUserEvent.class)
                        .setActivityContext(WriteOffActivity.this)
                        .useDebug()
                        .returnObject()
                        .customizeClient(10, 10, 10)
                        .setPath("api/face/search-user-face")
                        .setPostData(searchFaceInputBean)
                        .post();
            }
        });
    }

    public void setFaceData(ModianLastUserEvent userEvent) {
        // Shows the matched user's avatar, name and the cancel button, and posts FaceEvent 3 with
        // the avatar and name.
        tvFaceStatu.setVisibility(View.VISIBLE);
        ImageLoaderManager.loadRoundImage(this, userEvent.getAvatar(), ivAvatar, 50);
        tvName.setText(userEvent.getUser_name());
        tvCancel.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new FaceEvent(3, userEvent.getAvatar(), userEvent.getUser_name()));
    }

    /**
     * Runs only through startCameraPreview, which is reached after rectF and both paints exist.
     */
    private void showFrame(Camera.Face[] faces) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = mDrawDetectFaceView.lockCanvas();
                // lockCanvas gives null when the surface is not available; nothing is drawn then.
                if (canvas == null) {
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                // With no faces the overlay is cleared so an old box does not stay on screen.
                if (faces == null || faces.length == 0) {
                    //清空canvas
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                //这里只处理一个人脸
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Camera.Face face = faces[0];
                // The face rect is copied, converted from camera face coordinates to the preview
                // view's coordinates, and drawn with colours chosen for that face.
                rectF.set(face.rect);
                FaceOnDrawTexturViewUtil.transFrom(rectF, mAutoCameraPreviewView);
                FaceOnDrawTexturViewUtil.drawFaceColor(face, paint, paintBg);
                FaceOnDrawTexturViewUtil.drawCircle(canvas, rectF, paint, paintBg, face);
                mDrawDetectFaceView.unlockCanvasAndPost(canvas);
            }
        });
    }
}
