/*
 * Lists the shop's orders for one day, a page at a time, through DeliveryApi.getShopOrders.
 * load(page) sends the page and the selected date. A first page replaces the adapter, a later
 * non-empty page is appended, and pageno only moves to page after a reply is accepted. The date
 * starts as today; choosing a new one in DatePickerPopup reloads from page 1, as a pull down does,
 * and a pull up asks for pageno + 1.
 */
package com.fenratix.delivery.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.StoreOrderAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.DatePickerPopup;
import com.fenratix.delivery.model.StoreOrder;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 店铺订单查询: the shop's orders of the day picked in DatePickerPopup (today at first), a page at a time.
 */
public class ShopOrderSearchActivity extends BaseActivity {
    TextView dateView;
    PullToRefreshListView listView;
    TextView emptyView;
    StoreOrderAdapter adapter;
    DatePickerPopup datePopup;
    /**
     * The selected day as yyyy-MM-dd; it is sent to the server and echoed in dateView.
     */
    String date;
    /**
     * The last page accepted from the server, not the last one asked for.
     */
    int pageno = 1;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_store_list);
        tv_header_text.setText("订单查询");
        dateView = (TextView) findViewById(R.id.store_date_tv);
        dateView.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.store_lv);
        emptyView = (TextView) findViewById(R.id.store_empty_tv);
    }

    @Override
    public void initData() {
        date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        load(1);
    }

    @Override
    public void setListener() {
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar yearAgo = Calendar.getInstance();
                yearAgo.add(Calendar.YEAR, -1);
                // The popup is built fresh on each tap, from the date one year back and the
                // currently selected date.
                datePopup = new DatePickerPopup(ShopOrderSearchActivity.this,
                        new SimpleDateFormat("yyyy-MM-dd").format(yearAgo.getTime()), date);
                datePopup.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        date = datePopup.selectedDate;
                        datePopup.dismiss();
                        load(1);
                    }
                });
                datePopup.showAtLocation(dateView, Gravity.BOTTOM, 0, 0);
            }
        });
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

    void load(final int page) {
        // The label is updated before the reply arrives, so it shows the requested date even if
        // the request fails.
        dateView.setText(date);
        JSONObject json = new JSONObject();
        try {
            // Both values are sent as strings; for example, pageno goes out as "2", not 2.
            json.put("pageno", page + "");
            json.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().getShopOrders(json.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator is stopped first in both callbacks, so it never stays
                // spinning on a refused or failed reply.
                listView.onRefreshComplete();
                if (!ResultUtils.isSuccess(responseInfo.result)) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                StoreOrder orders = new Gson().fromJson(responseInfo.result, StoreOrder.class);
                if (page == 1) {
                    adapter = new StoreOrderAdapter(ShopOrderSearchActivity.this, orders.result);
                    listView.setAdapter(adapter);
                    // The empty view is only managed on page 1; appends never show or hide it.
                    emptyView.setVisibility(orders.result.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (!orders.result.isEmpty()) {
                    adapter.addOrders(orders.result);
                    adapter.notifyDataSetChanged();
                } else {
                    // With pages 1 and 2 loaded, pageno is 2. An empty page 3 returns here before
                    // the update, so the next pull up asks for page 3 again.
                    toastShow("没有更多订单了");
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
