/*
 * Login screen: the user ticks the privacy box and enters a company code, an account and a
 * password. Tapping login checks these in order and then posts the account and password to the
 * login endpoint. On success the response and the corp id are stored, a device-info collection
 * event is posted, and an app version check starts with this activity as its listener. If there is
 * no new version or the check hits a network error, the user goes to the main screen. Cancelling
 * the update blanks the saved login info and closes the screen.
 */
package com.calvelio.cashier.module.start;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.manager.UpdateAppManager;
import com.calvelio.cashier.module.setting.PrivacyActivity;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.AppUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.SystemUtil;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements UpdateAppManager.UpdateAppListener {

    @BindView(R.id.ed_account)
    EditText edAccount;
    @BindView(R.id.ed_password)
    EditText edPassword;
    @BindView(R.id.iv_privacy)
    ImageView ivPrivacy;
    @BindView(R.id.ed_store_code)
    EditText edStoreCode;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_two);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        // Posts the same SHOW_ADVERTISENMENT event as StartActivity.initView.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
    }

    @Override
    protected void initData() {
        // The store code is prefilled with the corp id saved by an earlier successful login in
        // onReturnObject.
        String corpId = ConfigManager.getInstance().getCorpId();
        if (!TextUtils.isEmpty(corpId)) {
            edStoreCode.setText(corpId);
        }
    }

    @OnClick({R.id.tv_privacy, R.id.tv_login, R.id.iv_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy:
                startActivity(new Intent(this,PrivacyActivity.class));
                break;
            case R.id.tv_login:
                // The checks stop at the first failure, in this order: privacy box, store code,
                // account, password, and each failure shows one toast. Values are trimmed first,
                // so a field holding only spaces counts as empty.
                if (!ivPrivacy.isSelected()) {
                    ToastManager.getInstance().longToast("请先勾选隐私政策~");
                    return;
                }
                if (TextUtils.isEmpty(edStoreCode.getText().toString().trim())) {
                    ToastManager.getInstance().longToast("企业编号不能为空~");
                    return;
                }
                if (TextUtils.isEmpty(edAccount.getText().toString().trim())) {
                    ToastManager.getInstance().longToast("用户名不能为空~");
                    return;
                }
                if (TextUtils.isEmpty(edPassword.getText().toString().trim())) {
                    ToastManager.getInstance().longToast("密码不能为空~");
                    return;
                }
                // The loading dialog is dismissed in both onReturnObject and onFail, so each
                // outcome of the request closes it.
                LoadingDialog.getInstance().setContext(this).showLoading("正在登录,请稍后...");
                ApiRequester<LoginOutputBean> requester = new ApiRequester<LoginOutputBean>() {
                    @Override
                    protected void onReturnObject(LoginOutputBean loginOutputBean) {
                        LoadingDialog.getInstance().dismissLoading();
                        UserManager.getInstance().setLoginInfo(loginOutputBean);
                        // The corp id is saved only after a successful login. The company code, by
                        // contrast, is set before the request is sent, so it changes even when the
                        // login fails.
                        ConfigManager.getInstance().setCorpId(edStoreCode.getText().toString().trim());
                        String projectCode = "";
                        // With no response body, the project code stays an empty string.
                        if (loginOutputBean != null) {
                            projectCode = loginOutputBean.getProject_code();
                        }
                        uploadInfo(projectCode);
                        // The version check starts only after the login info is stored, and its
                        // result comes back through the listener methods below.
                        UpdateAppManager.getInstance().setUpdateAppListener(LoginActivity.this).setContext(LoginActivity.this).checkVersion();
                    }
                    @Override
                    protected void onFail(BaseWrapOutput wrapOutput) {
                        super.onFail(wrapOutput);
                        LoadingDialog.getInstance().dismissLoading();
                    }
                };
                Map<String, String> postData = new HashMap<>();
                postData.put("account", edAccount.getText().toString().trim());
                postData.put("password", edPassword.getText().toString().trim());
                // The company code is stored in ConfigManager before the post and is not part of
                // the form body.
                ConfigManager.getInstance().setCompanyCode(edStoreCode.getText().toString().trim());
                requester.setClassz(LoginOutputBean.class).setActivityContext(this).useDebug().returnObject().setPath("api/user-restaurant/login").setPostData(postData).post();
                break;
            case R.id.iv_privacy:
                ivPrivacy.setSelected(!ivPrivacy.isSelected());
                break;
        }
    }

    /**
     * Posts a start_collection event that carries the app version name and code, the device id and
     * the device brand, model and OS version. The three device fields are nested as a JSON string
     * under "expand".
     */
    private void uploadInfo(String projectCode) {
        ApiRequester<LoginOutputBean> requester = new ApiRequester<LoginOutputBean>() {
            // The response is ignored apart from the default failure handling, so this upload
            // never affects navigation.
            @Override
            protected void onReturnObject(LoginOutputBean loginOutputBean) {

            }
            @Override
            protected void onFail(BaseWrapOutput wrapOutput) {
                super.onFail(wrapOutput);
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("device_brand", SystemUtil.getDeviceBrand());
        map.put("device_model", SystemUtil.getSystemModel());
        map.put("device_sys_version", SystemUtil.getSystemVersion());
        Map<String, String> postData = new HashMap<>();
        postData.put("event_code", "start_collection");
        // The keyword is read back from the login info stored in UserManager and prefixed with
        // "QY", so project code 123 gives "QY123".
        postData.put("project_keyword", "QY" + UserManager.getInstance().getLoginInfo().getProject_code());
        postData.put("search_field", "project_code");
        postData.put("app_code", "Qy-Cash-Terminal");
        postData.put("app_version", AppUtil.getVersionName());
        postData.put("app_inside_version", AppUtil.getVersionCode()+"");
        postData.put("device_id", MacCodeHelper.getMacCode());
        postData.put("expand", JSON.toJSONString(map));
        requester.setClassz(LoginOutputBean.class).setActivityContext(this).useDebug().returnObject().setUpDate(true).setPath("client/v1/collection").setPostData(postData).post();
    }

    @Override
    public void noVersion() {
        // When there is no newer version, the user goes on to the main screen.
        toNext();
    }

    @Override
    public void cancelUpdate() {
        // The login info kept in ConfigManager is blanked before the screen closes, without
        // opening any other screen.
        ConfigManager.getInstance().setLoginInfo("");
        finish();
    }

    @Override
    public void downloadApp() {
    }

    @Override
    public void netError() {
        toNext();
    }

    public void toNext() {
        ActivityUtil.getInstance().toMainActivity(this);
    }
}
