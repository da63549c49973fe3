/*
 * Shows the privacy policy page in a WebView under a header with a title and a back icon. The page
 * is loaded from a fixed address when the view is set up, and tapping the back icon closes the
 * screen.
 */
package com.calvelio.cashier.module.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;

/**
 * @ClassName: PrivacyActivity
 * @Description: 隐私政策
 */
public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.web)
    WebView web;

    @BindView(R.id.tv_base_top_name)
    TextView tvBaseTopName;
    @BindView(R.id.iv_base_top_finish)
    ImageView ivBaseTopFinish;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_privacy);
    }

    @Override
    protected void initView() {
        // The shared top bar from the layout is configured here: it gets the back arrow image and
        // this screen's title.
        ivBaseTopFinish.setImageResource(R.drawable.top_return);
        tvBaseTopName.setText("隐私政策");

        // The address is fixed in code, so the page shown can only change on the server side.
        web.loadUrl("https://shop.example/privacy.html");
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

    /**
     * Only the back icon is bound; finishing the activity is the only way this screen closes
     * itself.
     */
    @OnClick({R.id.iv_base_top_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_base_top_finish:
                finish();
                break;
        }
    }
}
