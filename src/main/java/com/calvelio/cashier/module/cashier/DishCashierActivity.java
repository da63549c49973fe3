/*
 * Runs a dish-ordering cashier screen. A class list selects which dishes are loaded page by page
 * into a two-column grid, tapping a dish adds it to a cart list, and the cart's quantity and total
 * are recomputed into tvNum and tvTatol after each change. Every cart change is also posted on the
 * default EventBus as a DishCartEvent, and the screen listens for SubMessageEvent to empty the
 * cart after payment. initView registers on the bus, builds the adapters and then requests the
 * class list, and the first class returned triggers the first dish page. Confirming receipt
 * serializes the cart to JSON and hands it, with the displayed total, to the wait-pay screen.
 */
package com.calvelio.cashier.module.cashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.DishAdapter;
import com.calvelio.cashier.adapter.DishCartAdapter;
import com.calvelio.cashier.adapter.DishClassAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.calvelio.cashier.entity.events.DishCartEvent;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.input.DishCartInputBean;
import com.calvelio.cashier.entity.output.DishListPutPutBean;
import com.calvelio.cashier.entity.output.GetModianSnOutputBean;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.service.OrderUploadService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.GsonUtils;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.util.loadmore.EndLoadMoreOnScrollListener;
import com.calvelio.cashier.util.loadmore.LoadMoreWrapper;
import com.calvelio.cashier.view.EditDishNumDialog;
import com.calvelio.cashier.view.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnRefreshListener so that pulling on swip reloads the selected class from page 1.
 */
public class DishCashierActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_base_top_time)
    TextView tvBaseTopTime;
    @BindView(R.id.tv_base_top_name)
    TextView tvBaseTopName;
    @BindView(R.id.tv_base_top_meal_times)
    TextView tvBaseTopMealTimes;
    @BindView(R.id.rv_cart)
    RecyclerView rvCart;
    @BindView(R.id._tv_num)
    TextView TvNum;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_tatol)
    TextView tvTatol;
    @BindView(R.id.rv_dish)
    RecyclerView rvDish;
    @BindView(R.id.iv_base_top_log_out)
    ImageView ivBaseTopLogOut;
    @BindView(R.id.iv_base_top_finish)
    ImageView ivBaseTopFinish;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.swip)
    SwipeRefreshLayout swip;
    @BindView(R.id.tv_offline_hint)
    TextView tvOfflineHint;
    @BindView(R.id.rv_class)
    RecyclerView rvClass;
    /**
     * dishAdapter is wrapped by dishLoarAdapter, and rvDish shows the wrapper, so appended pages
     * are notified through dishLoarAdapter.
     */
    private DishAdapter dishAdapter;
    private DishCartAdapter cartAdapter;
    private DishClassAdapter classAdapter;



    //菜品列表
    private List<DishBean> dishList = new ArrayList<>();
    /**
     * Cart entries are the same DishBean objects that were tapped in dishList, so a count set on a
     * cart entry is set on that grid item too. addDishToCart keeps at most one entry per dish id.
     */
    private List<DishBean> cartList = new ArrayList<>();
    /**
     * Filled by getDishClassList; classAdapter.getSelect() indexes into it for refresh and
     * load-more.
     */
    private List<DishClassBean> classList = new ArrayList<>();
    private LoadMoreWrapper dishLoarAdapter;
    /**
     * Set only from a non-empty page response, so it stays 0 until one arrives, and onLoadMore
     * then never requests beyond page 1.
     */
    private int totalPage;
    /**
     * Only ACTION_TIME_TICK updates the header clock.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                //时间更新
                tvBaseTopTime.setText(updateTime());
            }
        }
    };
    /**
     * One dialog instance is reused for every quantity edit in the cart.
     */
    private EditDishNumDialog editDishNumDialog;

    /**
     * Each resume posts (SHOW_DISH_CART, 1) and, when the cart is empty, a code-4 cart event.
     * These are the same codes this screen posts when it empties the cart itself. eventBus is
     * assigned in initView, and while it is null nothing is posted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (eventBus != null) {
            EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_DISH_CART, 1));
            if (cartList != null && cartList.size() == 0){
                EventBus.getDefault().post(new DishCartEvent(4, 0, null));
            }
        }
    }

    private EventBus eventBus;
    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }
    /**
     * When the network is up, starts OrderUploadService and hides the offline hint. When it is
     * down, the hint is shown only if offline mode is enabled in ConfigManager.
     */
    @Override
    public void onNetChange() {
        if (CommonUtil.isNetWork) {
            OrderUploadService.startServer();
            if (tvOfflineHint.getVisibility() == View.VISIBLE){
                tvOfflineHint.setVisibility(View.GONE);
            }
        } else {
            tvOfflineHint.setVisibility(ConfigManager.getInstance().getIsOpenOffline()?View.VISIBLE :View.GONE);
        }
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dish_cashier);
    }

    /**
     * The isRegistered check keeps a repeated initView from registering twice, which EventBus
     * rejects with an exception. initAdapter must run before getDishClassList because that
     * request's callbacks write to classAdapter and, through getDishList, to dishLoarAdapter.
     */
    @Override
    protected void initView() {
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        ivBaseTopFinish.setImageResource(R.drawable.top_return);
        initAdapter();
        initEdit();
        getDishClassList();
        editDishNumDialog = new EditDishNumDialog(this);
    }

    private void initEdit() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each adapter is built on one of the activity's lists. Later code changes those lists in
     * place and then calls notify on the matching adapter.
     */
    private void initAdapter() {
        dishAdapter = new DishAdapter(dishList);
        dishAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks while dishList is empty, as it is right after a class switch or
                // refresh clears it.
                if (dishList.size() == 0) {
                    return;
                }
                DishBean dishBean = dishList.get(position);
                addDishToCart(dishBean);
            }
        });
        rvDish.setLayoutManager(new GridLayoutManager(this,2));
        dishLoarAdapter = new LoadMoreWrapper(dishAdapter);
        swip.setOnRefreshListener(this);
        rvDish.setAdapter(dishLoarAdapter);
        // page is advanced before loadMore, so getDishList requests the next page, and
        // getDishList's fail handler steps it back. Example: with totalPage 3, reaching the end at
        // page 2 loads page 3, and at page 3 nothing more is fetched. The end marker is set only
        // once the wrapper holds more than 10 items.
        rvDish.addOnScrollListener(new EndLoadMoreOnScrollListener() {
            @Override
            public void onLoadMore() {

                if (page < totalPage){
                    page ++;
                    loadMore();
                    dishLoarAdapter.setLoadState(LoadMoreWrapper.LOADING);
                }else {
                    if (dishLoarAdapter.getItemCount() > 10){
                        dishLoarAdapter.setLoadState(LoadMoreWrapper.LOADING_END);
                    }
                }
            }
        });
        cartAdapter = new DishCartAdapter(cartList);
        cartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A cart row has two clickable children: the delete icon removes the row, and the
                // count text opens the quantity dialog.
                switch (view.getId()) {
                    case R.id.iv_del:
                        // The removal is followed by notifyItemRemoved and a code-2 event carrying
                        // the removed index, so listeners drop the entry at that same index.
                        cartList.remove(position);
                        setCountAndTotal();
                        cartAdapter.notifyItemRemoved(position);
                        EventBus.getDefault().post(new DishCartEvent(2, position, null));
                        break;
                    case R.id.tv_dish_num:
                        // The dialog is prefilled with the dish name and the current count as
                        // text.
                        editDishNumDialog.showDilog(cartList.get(position).getName(), cartList.get(position).getCount().toString(), new EditDishNumDialog.EditDishNumListener() {

                            @Override
                            public void confrimSure(String data) {
                                // Empty input leaves the cart unchanged. Exactly "0" removes the
                                // row the way the delete icon does, and any other text becomes the
                                // new count through new BigDecimal, which throws
                                // NumberFormatException on non-numeric text. Input such as "00" is
                                // not equal to "0", so it sets the count to zero and keeps the
                                // row.
                                if (TextUtils.isEmpty(data)) {
                                    return;
                                }
                                if (TextUtils.equals("0",data)){
                                    cartList.remove(position);
                                    cartAdapter.notifyDataSetChanged();
                                    setCountAndTotal();
                                    EventBus.getDefault().post(new DishCartEvent(2, position, null));
                                }else {
                                    cartList.get(position).setCount(new BigDecimal(data));
                                    cartAdapter.notifyItemChanged(position);
                                    setCountAndTotal();
                                    EventBus.getDefault().post(new DishCartEvent(3, position, cartList.get(position)));
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        });
        rvCart.setLayoutManager(new LinearLayoutManager(this));
        rvCart.setAdapter(cartAdapter);
        classAdapter = new DishClassAdapter(classList);
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LoadingDialog.getInstance().setContext(DishCashierActivity.this).showLoading("请稍等。。。");
                classAdapter.setSelect(position);
                dishList.clear();
                dishAdapter.notifyDataSetChanged();
                page = 1;
                getDishList(classList.get(position).getFood_classify_id());
            }
        });
        rvClass.setLayoutManager(new LinearLayoutManager(this));
        rvClass.setAdapter(classAdapter);
    }



    /**
     * Fills the header from UserManager's login and meal-time data. The SN request runs only when
     * MyApplication.instance.isUserModianScan() is true.
     */
    @Override
    protected void initData() {
        LoginOutputBean loginInfo = UserManager.getInstance().getLoginInfo();
        tvBaseTopTime.setText(updateTime());
        tvBaseTopName.setText(loginInfo.getRestaurant_name());
        tvBaseTopMealTimes.setText(UserManager.getInstance().getMealTimeBean().getName());
        if (MyApplication.instance.isUserModianScan()){
            getModianSn();
        }
    }

    /**
     * Registers broadcastReceiver for minute ticks and time changes; onDestroy unregisters it.
     */
    @Override
    protected void initEvent() {
        //注册广播接受者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * The null check on eventBus covers a destroy that happens before initView has assigned it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播接受者
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Counterpart of the (SHOW_DISH_CART, 1) post made on every resume.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_DISH_CART, 2));
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }


    /**
     * tv_clear empties the cart and posts a code-4 event, and iv_clear only clears the search
     * text. tv_sure_receive rejects an empty cart with a toast before building the order.
     */
    @OnClick({R.id.tv_clear, R.id.iv_base_top_finish, R.id.iv_clear, R.id.tv_sure_receive})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                //清空购物车
                cartList.clear();
                setCountAndTotal();
                EventBus.getDefault().post(new DishCartEvent(4, 0, null));
                cartAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_base_top_finish:
                finish();
                break;
            case R.id.iv_clear:
                edSearch.setText("");
                break;
            case R.id.tv_sure_receive:
                //确认收款
                if (cartList.size() == 0) {
                    ToastManager.getInstance().shortToast("请先选择商品~");
                    return;
                }
                craetOrder();
                break;
        }
    }

    /**
     * 菜品加入购物车
     *
     * @param dishBean
     */

    public void addDishToCart(DishBean dishBean) {
        // Looks for an existing entry by dish id with a linear scan, and positon stays -1 when
        // nothing matches. A match gets its count raised by 1 and a code-3 event with its index.
        // Otherwise the tapped dish itself gets count 1 and is appended, and a code-1 event is
        // posted with index -1. Example: tapping one dish three times leaves a single entry with
        // count 3. The tapped dish's getId() must be non-null, because equals is called on it.
        int positon = -1;
        for (int i = 0, j = cartList.size(); i < j; i++) {
            if (dishBean.getId().equals(cartList.get(i).getId())) {
                positon = i;
                break;
            }
        }
        if (positon != -1) {
            DishBean cartDish = cartList.get(positon);
            cartDish.setCount(cartDish.getCount().add(new BigDecimal("1")));
            cartAdapter.notifyItemChanged(positon);
            EventBus.getDefault().post(new DishCartEvent(3, positon, cartDish));
        } else {
            //不存在该商品
            dishBean.setCount(new BigDecimal("1"));
            cartList.add(dishBean);
            cartAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new DishCartEvent(1, -1, dishBean));
        }
        setCountAndTotal();
    }

    /**
     * Sums the counts, and for each entry rounds count × price to 2 decimals half-up before adding
     * it, so the total is the sum of rounded line totals. Example: count 0.5 at price 1.25 gives
     * 0.625, which is added as 0.63. An empty cart shows 0 for both values. Any non-empty total
     * carries two decimals, and craetOrder passes this displayed text on as the amount.
     */
    public void setCountAndTotal() {
        BigDecimal count = new BigDecimal("0");
        BigDecimal total = new BigDecimal("0");
        if (cartList.size() > 0) {
            for (DishBean dish : cartList) {
                count = count.add(dish.getCount());
                total = total.add(dish.getCount().multiply(new BigDecimal(dish.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }
        tvNum.setText(String.valueOf(count));
        tvTatol.setText(String.valueOf(total));
    }


    /**
     * On success, replaces classList, hides the class column when exactly one class comes back,
     * and loads the current page of the first class. An empty result leaves the list empty and
     * loads no dishes, and a failure changes nothing.
     */
    public void getDishClassList() {
        ModelManager.getInstance().getDishClassList(new ModelManagerListeren<List<DishClassBean>>() {

            @Override
            public void fail(BaseWrapOutput baseWrapOutput) {

            }

            @Override
            public void success(List<DishClassBean> list) {
                classList.clear();
                classAdapter.notifyDataSetChanged();
                if (list.size() != 0) {
                    classList.addAll(list);
                    classAdapter.notifyDataSetChanged();
                    if (classList.size() == 1){
                        rvClass.setVisibility(View.GONE);
                    }
                    getDishList(classList.get(0).getFood_classify_id());
                }
            }
        });


    }

    /**
     * The 1-based page last requested for the selected class. pageSize is sent with every request.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Appends the returned page to dishList. Callers clear dishList and set page first when they
     * switch class or refresh. totalPage is updated only from a non-empty page and is parsed with
     * Integer.parseInt, which throws on a non-numeric value.
     */
    public void getDishList(String classId) {
        ModelManager.getInstance().getDishLis(classId, page, pageSize, new ModelManagerListeren<DishListPutPutBean>() {
            @Override
            public void fail(BaseWrapOutput baseWrapOutput) {
                // A NOTBINDMODIANSN failure clears the stored SN in ConfigManager, as
                // getModianSn's fail handler also does.
                if (baseWrapOutput.getCode().equals(ApiContext.NOTBINDMODIANSN)){
                    ConfigManager.getInstance().setModianSn("");
                }
                // A failed next page is asked for again on the next scroll to the end.
                if (page > 1) {
                    page--;
                }
                swip.setRefreshing(false);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void success(DishListPutPutBean dishListPutPutBean) {
                swip.setRefreshing(false);
                if (dishListPutPutBean != null && dishListPutPutBean.getList() != null && dishListPutPutBean.getList().size() != 0) {
                    dishList.addAll(dishListPutPutBean.getList());
                    dishLoarAdapter.notifyDataSetChanged();
                    totalPage = Integer.parseInt(dishListPutPutBean.getPageParams().getTotal_page());
                }
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    //订单创建，到支付页面
    public void craetOrder() {
        // Maps each cart entry to a DishCartInputBean with an empty remark and serializes the list
        // with GsonUtils. The amount passed on is tvTatol's text, so setCountAndTotal must have
        // run after the last cart change.
        List<DishCartInputBean> list = new ArrayList<>();
        for (DishBean bean : cartList) {
            DishCartInputBean input = new DishCartInputBean();
            input.setCount(bean.getCount().toString());
            input.setFood_id(bean.getId());
            input.setRestaurant_id(bean.getRestaurant_id());
            input.setRemark("");
            input.setPrice(bean.getPrice());
            input.setClassification_id(bean.getClassification_id());
            list.add(input);
        }
        ActivityUtil.getInstance().dishToWaitPayActivity(GsonUtils.getInstance().toJson(list),tvTatol.getText().toString(), this);
    }

    /**
     * Runs on the main thread, so the cart and its adapter are changed on the UI thread. Message
     * kinds other than SHOW_PAYSUCCESS are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(SubMessageEvent event) {
        if (event == null) {
            return;
        }

        // SHOW_PAYSUCCESS with arg1 2 empties the cart and re-posts (SHOW_DISH_CART, 1) together with a cart-clear
        // event.
        switch (event.msgWhat) {
            case EnumMessage.SHOW_PAYSUCCESS:
                if (event.msgArg1 == 2) {
                    if (cartList != null) {
                        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_DISH_CART, 1));
                        EventBus.getDefault().post(new DishCartEvent(4, -1, null));
                        cartList.clear();
                        cartAdapter.notifyDataSetChanged();
                        setCountAndTotal();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        dishList.clear();
        dishAdapter.notifyDataSetChanged();
        // Restarts at page 1 for the class currently selected in classAdapter. With no class
        // loaded there is nothing to fetch.
        page = 1;
        if (classList.size() == 0) {
            swip.setRefreshing(false);
            return;
        }
        // swip's spinner is stopped by getDishList's success or fail callback.
        getDishList(classList.get(classAdapter.getSelect()).getFood_classify_id());
    }
    /**
     * Requests the current value of page for the selected class; onLoadMore advances page before
     * calling it. classList must be non-empty here.
     */
    public void loadMore(){
        getDishList(classList.get(classAdapter.getSelect()).getFood_classify_id());
    }

    //获取魔店sn
    public void getModianSn() {

        // Sends the code from MacCodeHelper.getMacCode() as a query parameter and stores the
        // returned sn in ConfigManager. A null output stores nothing, and a NOTBINDMODIANSN
        // failure stores an empty sn after the base failure handling.
        ApiRequester<GetModianSnOutputBean> requester = new ApiRequester<GetModianSnOutputBean>() {

            @Override
            protected void onReturnObject(GetModianSnOutputBean output) {
                if(output != null) {
                    ConfigManager.getInstance().setModianSn(output.getSn());
                }
            }

            @Override
            protected void onFail(BaseWrapOutput baseWrapOutput) {
                super.onFail(baseWrapOutput);
                if (baseWrapOutput.getCode().equals(ApiContext.NOTBINDMODIANSN)){
                    ConfigManager.getInstance().setModianSn("");
                }
            }

        };
        HashMap<String, Object> param = new HashMap<>();
        param.put("sunmi_sn", MacCodeHelper.getMacCode());
        requester.setClassz(GetModianSnOutputBean.class).setActivityContext(this).useDebug().returnObject().setPath("api/sunmi/get-modian").
                setQueryParams(param).get();
    }
}
