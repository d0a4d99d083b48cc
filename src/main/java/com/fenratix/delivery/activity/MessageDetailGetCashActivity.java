/*
 * Shows the withdrawal message detail page: onCreate sets the layout, injects views, sets the
 * title and hides the "more" icon, and the back button closes it through BaseActivity's
 * finish(boolean). The initView, setListener and initData overrides are empty, so onCreate does
 * all the setup.
 */
package com.fenratix.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 提现消息详情
 */
public class MessageDetailGetCashActivity extends BaseActivity {

    @ViewInject(R.id.tv_header_text)
    TextView titleView;

    @ViewInject(R.id.iv_header_more)
    ImageView moreIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_get_cash);
        // Injection runs after setContentView, because the injected views exist only once the
        // layout is inflated.
        ViewUtils.inject(this);
        titleView.setText("查看详情");
        moreIcon.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * 返回
     *
     * @param v
     */
    @OnClick(R.id.iv_header_back)
    public void finsh(View v) {
        finish(true);
    }

}
