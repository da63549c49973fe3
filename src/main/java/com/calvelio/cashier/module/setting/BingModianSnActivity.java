/*
 * Lets the user bind an SN value to this device. On open it fills the input with the value last
 * saved in ConfigManager, if any. Confirm rejects an empty input, then posts the device code from
 * MacCodeHelper and the typed value to the bind endpoint while a loading dialog shows. A
 * successful reply saves the typed value back to ConfigManager, so the next open prefills it, and
 * closes the screen. A failed reply only dismisses the dialog and keeps the screen open for
 * another try.
 */
package com.calvelio.cashier.module.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.MealTimeOutputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: BingModianSnActivity
 * @Description: 绑定摩点sn码
 */
public class BingModianSnActivity extends BaseActivity {


    /**
     * Filled in by BingModianSnActivity_ViewBinding. The value is read twice: once when the
     * request is built and again when the success reply is saved.
     */
    @BindView(R.id.ed_sn)
    EditText edSn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bing_modian_sn);
    }

    @Override
    protected void initView() {
        // SHOW_ADVERTISENMENT is posted on every open.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
        // The saved value is only put into the field when it is non-empty, so a first run leaves
        // the layout's default text.
        String sn = ConfigManager.getInstance().getModianSn();
        if (!TextUtils.isEmpty(sn)) {
            edSn.setText(sn);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:

                // Only a zero-length input is rejected; text made only of spaces passes this check
                // and is sent as typed.
                if (TextUtils.isEmpty(edSn.getText().toString())) {
                    ToastManager.getInstance().shortToast("sn码不能为空");
                    return;
                }

                bindModianSn();

                break;
        }
    }


    public void bindModianSn() {
        // The dialog is shared through getInstance, so it is bound to this activity before
        // showing. onFail dismisses it.
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ApiRequester<MealTimeOutputBean> apiRequester = new ApiRequester<MealTimeOutputBean>() {

            @Override
            protected void onReturnArray(List<MealTimeOutputBean> data) {
                ToastManager.getInstance().shortToast("绑定成功~");

                // The field is read again here rather than reusing the posted value, so the saved
                // text is whatever the field holds when the reply arrives.
                ConfigManager.getInstance().setModianSn(edSn.getText().toString());
                BingModianSnActivity.this.finish();

            }

            @Override
            protected void onFail(BaseWrapOutput wrap) {
                // The base failure handling runs first, then the dialog is closed so the user can
                // edit and confirm again.
                super.onFail(wrap);
                LoadingDialog.getInstance().dismissLoading();
            }
        };

        // The two keys name the device code and the entered code in the request body; both values
        // are sent as plain strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("modian_sn", edSn.getText().toString());

        // Each builder call configures the request and post() sends it, so every setting must come
        // before post(). returArray() is set because the reply is handled in onReturnArray.
        apiRequester.setClassz(MealTimeOutputBean.class).setActivityContext(this).useDebug().returArray()
                .setPath("api/sunmi/bind-modian").setPostData(map).post();
    }
}
