/*
 * Shows a guest-facing shopping cart on a secondary display and keeps it in step with the cashier
 * side through EventBus DishCartEvent messages. bindEvent binds the views and subscribes this
 * object, and initValue attaches an adapter that shares cartList. Each event changes cartList,
 * tells the adapter what changed, and then recomputes the item count and money total shown under
 * the list. The event handler uses cartAdapter, so it relies on initAdapter having run before any
 * event arrives.
 */
package com.calvelio.cashier.guestscreen;

import android.view.Display;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.DishCartAdapter;
import com.calvelio.cashier.base.BasePresentation;
import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.entity.events.DishCartEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DishCartPresentation extends BasePresentation {


    private EventBus eventBus;

    @BindView(R.id.rv_cart)
    RecyclerView rvCart;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_tatol)
    TextView tvTatol;

    private DishCartAdapter cartAdapter;
    /**
     * The adapter receives this exact list object, so changes made here become visible after a
     * notify call. Reassigning the field would disconnect it from the adapter.
     */
    private List<DishBean> cartList = new ArrayList<>();

    public DishCartPresentation(FragmentActivity outerContext, Display display) {
        super(outerContext, display);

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
    protected void initValue() {
        initAdapter();
    }

    @Override
    protected void initControl() {
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dish_cart;
    }

    private void initAdapter() {
        cartAdapter = new DishCartAdapter(cartList);
        rvCart.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCart.setAdapter(cartAdapter);
    }

    /**
     * Recomputes both figures from cartList. Each line's count times price is rounded to two
     * decimals half-up before it is added, so count 2 at price 1.5 adds 3.00. An empty list shows
     * 0 for both the count and the total.
     */
    public void setCountAndTotal() {
        BigDecimal countBigDecimal = new BigDecimal("0");
        BigDecimal totalBigDecimal = new BigDecimal("0");
        if (cartList.size() > 0) {
            for (DishBean dishBean : cartList) {
                countBigDecimal = countBigDecimal.add(dishBean.getCount());
                totalBigDecimal = totalBigDecimal.add(dishBean.getCount().multiply(new BigDecimal(dishBean.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }
        tvNum.setText(String.valueOf(countBigDecimal));
        tvTatol.setText(String.valueOf(totalBigDecimal));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregistering stops further cart events from reaching a screen that is being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        hide();

    }


    /**
     * Type 3 leaves cartList unchanged and only redraws the row at getPosition, so that row shows
     * whatever its DishBean already holds. An unknown type changes nothing but still reaches the
     * recount below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(DishCartEvent event) {
        // 4: clear, 1: add, 2: remove, 3: modify, 5: add all
        if (event.getType() == 4) {
            cartList.clear();
            cartAdapter.notifyDataSetChanged();
        } else if (event.getType() == 1) {
            cartList.add(event.getCartBean());
            cartAdapter.notifyDataSetChanged();
        } else if (event.getType() == 2) {
            cartList.remove(event.getPosition());
            cartAdapter.notifyDataSetChanged();
        } else if (event.getType() == 3) {
            cartAdapter.notifyItemChanged(event.getPosition());
        } else if (event.getType() == 5) {
            cartList.addAll(event.getList());
            cartAdapter.notifyDataSetChanged();
        }

        // The recount runs after every event, including clear, so the labels always match
        // cartList.
        setCountAndTotal();
    }

}
