/*
 * Shows the shop's customer reviews in a pull-to-refresh list, fetched page by page through
 * DeliveryApi. Pulling down loads page 1 and replaces the adapter. Pulling up asks for the page
 * after pageno and appends the result to the current adapter. pageno records the last page that
 * actually delivered reviews, so a failed or empty load leaves the next pull-up asking for the
 * same page again.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.StoreCommentAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.StoreCommentList;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

/**
 * 店铺评价: the customers' reviews of the shop, a page at a time; the title counts them.
 */
public class StoreCommentActivity extends BaseActivity {
    PullToRefreshListView listView;
    TextView emptyView;
    StoreCommentAdapter adapter;
    /**
     * Last page loaded with results. It starts at 1 and changes only at the end of load's success
     * path.
     */
    int pageno = 1;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_store_list);
        tv_header_text.setText("店铺评价");
        listView = (PullToRefreshListView) findViewById(R.id.store_lv);
        emptyView = (TextView) findViewById(R.id.store_empty_tv);
    }

    @Override
    public void initData() {
        load(1);
    }

    @Override
    public void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(pageno + 1);
            }
        });
    }

    /**
     * The request body is a JSON object with pageno as a string; for page 3 it is {"pageno":"3"}.
     */
    void load(final int page) {
        DeliveryApi.getInstance().getStoreComments("{\"pageno\":\"" + page + "\"}", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator is stopped before any check, so it ends on every reply,
                // including the error returns below.
                listView.onRefreshComplete();
                // The body is parsed before the success check so the server's msg can be shown
                // when the check fails.
                StoreCommentList comments = new Gson().fromJson(responseInfo.result, StoreCommentList.class);
                if (!ResultUtils.isSuccess(responseInfo.result)) {
                    toastShow(comments.msg);
                    return;
                }
                // The title count comes from getSize in the reply, not from the number of rows
                // loaded so far.
                tv_header_text.setText("店铺评价(" + comments.getResult().getSize() + ")");
                if (page == 1) {
                    adapter = new StoreCommentAdapter(StoreCommentActivity.this, comments.getResult().getList());
                    listView.setAdapter(adapter);
                    // The empty hint is only updated on page 1, because appended pages can only
                    // add rows.
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else if (!comments.getResult().getList().isEmpty()) {
                    adapter.addComments(comments.getResult().getList());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page returns before pageno is set, so the next pull-up
                    // requests the same page number again.
                    toastShow("没有更多评价了");
                    return;
                }
                pageno = page;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
                toastShow("服务器连接失败，请检查网络连接或稍后再试");
            }
        });
    }
}
