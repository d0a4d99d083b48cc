/*
 * Fetches the shop's messages once on start and lists them in the store list layout, showing the
 * empty text when the list is empty. A refusal toasts the server's msg and a network failure
 * toasts a fixed text. setListener wires no pull-to-refresh, so the list reloads only when the
 * screen is created again.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.ShopMessageAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.XiaoXI;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshListView;

/**
 * 店铺消息: the shop's messages; a row opens its page (MessageClickListener → H5Activity).
 */
public class DpXiaoxiActivity extends BaseActivity {

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_store_list);
        tv_header_text.setText("消息");
    }

    @Override
    public void initData() {
        DeliveryApi.getInstance().getShopMessages("", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsed before the success check so the refusal branch can show messages.msg.
                XiaoXI messages = new Gson().fromJson(responseInfo.result, XiaoXI.class);
                if (ResultUtils.isSuccess(responseInfo.result)) {
                    ((PullToRefreshListView) findViewById(R.id.store_lv)).setAdapter(new ShopMessageAdapter(DpXiaoxiActivity.this, messages.result));
                    // The placeholder follows the list: it is visible only when result is empty.
                    findViewById(R.id.store_empty_tv).setVisibility(messages.result.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    toastShow(messages.msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("服务器连接失败，请检查网络连接或稍后再试");
            }
        });
    }

    @Override
    public void setListener() {
    }
}
