/*
 * Shows the courier's withdrawal records page by page. initData loads page 1, a pull-down reloads
 * page 1 and a pull-up asks for pageno. Every response goes through loadCashHistory: page 1 builds
 * a new adapter and toggles the empty placeholder, while later pages append. pageno only moves
 * past a page that was accepted.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.CashHistoryAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.OrderIncomeDetail;
import com.fenratix.delivery.model.OrderIncomeDetailList;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;

import java.util.List;

/**
 * 提现记录: the courier's withdrawals from getCashHistory, a page at a time (pull down reloads, pull up adds).
 */
public class CashHistoryActivity extends BaseActivity {
    PullToRefreshListView listView;
    CashHistoryAdapter adapter;
    /** The next page to ask for. */
    int pageno = 1;

    @Override
    public void initView() {
        tv_header_text.setText("提现记录");
        BaseSetContentView(R.layout.activity_goodsmoney);
        listView = (PullToRefreshListView) findViewById(R.id.goodsmoney_lv);
        ((TextView) findViewById(R.id.noteTextView)).setText("还没有提现记录");
    }

    @Override
    public void initData() {
        loadCashHistory(1);
    }

    @Override
    public void setListener() {
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A shown header means a pull-down; anything else is taken as a pull-up.
                loadCashHistory(refreshView.isHeaderShown() ? 1 : pageno);
            }
        });
    }

    /**
     * page is captured per request, so a response is judged by the page it asked for even if
     * pageno has moved meanwhile.
     */
    void loadCashHistory(final int page) {
        DeliveryApi.getInstance().getCashHistory(page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called first so the pull indicator stops on every path below, including the
                // parse failure.
                listView.onRefreshComplete();
                List<OrderIncomeDetail> records;
                try {
                    records = new OrderIncomeDetailList(String.valueOf(ResultUtils.getResult(responseInfo.result,
                            CashHistoryActivity.this))).orderIncomeDetailList;
                } catch (JSONException e) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                // Page 1 replaces the adapter, which drops any appended pages.
                if (page == 1) {
                    adapter = new CashHistoryAdapter(CashHistoryActivity.this, records);
                    listView.setAdapter(adapter);
                    findViewById(R.id.noMoneyLinearLayout).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (records.isEmpty()) {
                    toastShow("没有更多的数据");
                    return;
                } else {
                    adapter.addCashRecords(records);
                    adapter.notifyDataSetChanged();
                }
                // Example: an accepted page 1 sets pageno to 2. A pull-up then asks for 2 and, if
                // it has records, sets 3. A pull-down sets it back to 2.
                pageno = page + 1;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
                toastShow("获取数据失败，请检查网络连接或稍后再试");
            }
        });
    }
}
