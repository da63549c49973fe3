/*
 * Runs a local data sync when the screen opens and shows each progress message from the sync in
 * its single text view. initData calls downloadData, and the SyncDataManager listener then drives
 * both the text updates and where the screen goes next. Status 1 closes the screen and status 999
 * opens the main screen. checkNetStatus sends a probe request and, depending on whether it
 * succeeds, either starts the same download or goes straight to the main screen.
 */
package com.calvelio.cashier.module.start;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.manager.MemberManager;
import com.calvelio.cashier.manager.SyncDataManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.util.ToastManager;

import java.util.List;

public class DownActivity extends BaseActivity {
    @BindView(R.id.tv)
    TextView tv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_down);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        downloadData();
    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @OnClick(R.id.tv)
    public void onClickView() {
        // Tapping the text view shows the size of the user list held by MemberManager as a short
        // toast.
        List users = MemberManager.getInstance().getUser();
        ToastManager.getInstance().shortToast(users.size()+"");
    }

    private void checkNetStatus() {
        // Only the result code is handled, so the probe becomes a yes or no answer. Success starts
        // the sync, and anything else, including a failed connection, opens the main screen.
        ApiRequester<Object> requester = new ApiRequester<Object>() {
            @Override
            protected void onReturnResCode(boolean isSuccess) {
                if (isSuccess) {
                    downloadData();
                } else {
                    toMainAcitvity();
                }
            }
        };
        // Failure toasts are turned off, so a failed probe goes to the main screen without telling
        // the user, and setToPreventRepeat is applied to this request.
        requester.setClassz(Object.class).customizeClient(5,5,5).useDebug().unToastFail().unuseAuthorize().returnObject().setPath("").setToPreventRepeat().get();
    }

    private void downloadData() {
        tv.setText("正在初始化数据库数据···");
        SyncDataManager.getInstance().setContext(this).setListener(new SyncDataManager.SyncDataListener() {
            @Override
            public void syncBack(int status) {
                // Status 1 closes this screen without opening another one, and 999 opens
                // MainActivity. Any other status is ignored, so intermediate stages only change
                // the text through syncMessage.
                switch (status) {
                    case 1:
                        finish();
                        break;
                    case 999:
                        toMainAcitvity();
                        break;
                }
            }

            @Override
            public void syncMessage(String message) {
                tv.setText(message);
            }
        }).startSyncData();
    }

    /**
     * MainActivity is started before finish so the user lands on it instead of going back to the
     * previous screen.
     */
    public void toMainAcitvity() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
