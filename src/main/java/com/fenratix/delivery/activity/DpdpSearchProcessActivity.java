/*
 * Lists the user's shop applications from one searchProcess call on start, in the store list
 * layout with its own empty-list wording. A refusal toasts the server's message before anything is
 * parsed; a network failure toasts a fixed text.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.DpaddressAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Cxjd;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshListView;

/**
 * 查询开店进度: the user's shop applications and where each stands.
 */
public class DpdpSearchProcessActivity extends BaseActivity {

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_store_list);
        tv_header_text.setText("开店进度");
    }

    @Override
    public void initData() {
        DeliveryApi.getInstance().searchProcess("", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Checked before parsing, unlike DpXiaoxiActivity, so a refused body is never
                // handed to Gson.
                if (!ResultUtils.isSuccess(responseInfo.result)) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                // Only the result part of the body is mapped to Cxjd, and its list feeds the
                // adapter.
                Cxjd progress = new Gson().fromJson(ResultUtils.getResult(responseInfo.result, DpdpSearchProcessActivity.this), Cxjd.class);
                ((PullToRefreshListView) findViewById(R.id.store_lv)).setAdapter(new DpaddressAdapter(DpdpSearchProcessActivity.this, progress.list));
                TextView emptyView = (TextView) findViewById(R.id.store_empty_tv);
                // The layout is also used by DpXiaoxiActivity and DpdpAddressAddActivity, so this
                // screen sets its own empty text.
                emptyView.setText("您还没有开店申请");
                emptyView.setVisibility(progress.list.isEmpty() ? View.VISIBLE : View.GONE);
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
