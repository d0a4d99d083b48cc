/*
 * Shows three order tabs over one PullToRefreshListView and one shared orders list: orders to
 * grab, orders under way and finished orders. showTab colors the chosen tab, empties the list,
 * swaps in that tab's adapter and reloads page 1 through the OrderList hook. load turns that
 * reload into getNewDeliveryOrder, getDeliveringOrder or getFinishOrder. Replies are converted
 * from HashMaps to Order beans, and the empty notice follows the list. Returning from any started
 * activity reloads page 1 of the current tab.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.OrderAdapter;
import com.fenratix.delivery.activity.adapter.CompletedOrderAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.api.DeliveryApiListener;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.util.HashMap2Bean;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单: tabs of the orders to grab, the courier's orders under way and the finished ones; pull down reloads
 * page 1, pull up loads the next page.
 */
public class NewOrderListFargmentActivity extends BaseActivity {

    /**
     * The courier's order list; refresh(page) reloads it from that page.
     */
    public interface OrderList {
        void refresh(int page);
    }

    /**
     * Created in initData; it always reloads the tab that is current when refresh is called, since
     * load is passed tab at that moment.
     */
    public OrderList orderList;
    private final List<Order> orders = new ArrayList<Order>();
    private PullToRefreshListView listView;
    private TextView emptyView;
    private TextView[] tabs;
    private BaseAdapter adapter;
    /**
     * tab is the selected index (0 to grab, 1 under way, 2 finished); pageno is the last page that
     * returned orders.
     */
    private int tab, pageno;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_new_order_list);
        tv_header_text.setText("我的订单");
        listView = (PullToRefreshListView) findViewById(R.id.order_lv);
        emptyView = (TextView) findViewById(R.id.no_order_tv);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_grab), (TextView) findViewById(R.id.tab_delivering),
                (TextView) findViewById(R.id.tab_finished)};
    }

    @Override
    public void initData() {
        // Must be set before showTab, which calls refresh immediately.
        orderList = new OrderList() {
            @Override
            public void refresh(int page) {
                load(tab, page);
            }
        };
        showTab(0);
    }

    @Override
    public void setListener() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                orderList.refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After pages 1 and 2 have loaded, pageno is 2 and a pull-up asks for page 3. If
                // page 3 comes back empty, pageno stays 2 and the next pull-up asks for 3 again.
                orderList.refresh(pageno + 1);
            }
        });
    }

    private void showTab(int index) {
        tab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == index ? "#FF5B3B" : "#666666"));
        }
        // Cleared before the adapter swap, so the new tab never shows the previous tab's orders
        // while page 1 loads.
        orders.clear();
        // Tab 1 uses the inner TakenOrderAdapter, and the other tabs use adapters from the adapter
        // package; all are given this same orders list.
        adapter = index == 0 ? new OrderAdapter(this, orders) : index == 1 ? new TakenOrderAdapter() : new CompletedOrderAdapter(this, orders);
        listView.setAdapter(adapter);
        orderList.refresh(1);
    }

    /** Page 1 replaces the tab's list, a later page is appended; an answer for a tab left meanwhile is dropped. */
    private void load(final int index, final int page) {
        DeliveryApiListener listener = new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                // A reply for a tab left meanwhile is stale: a tab 0 reply arriving after a tap on
                // tab 2 is dropped, and tab 2's own request fills the list.
                if (index != tab) {
                    return;
                }
                if (page == 1) {
                    orders.clear();
                    // pageno is reset here even when page 1 comes back empty.
                    pageno = 1;
                }
                // A result that is missing or not a list is treated like an empty page.
                List<HashMap> list = data.get("result") instanceof List ? (List<HashMap>) data.get("result") : null;
                if (list != null && !list.isEmpty()) {
                    for (HashMap map : list) {
                        orders.add((Order) HashMap2Bean.toBean(map, Order.class));
                    }
                    pageno = page;
                }
                showOrders();
            }

            @Override
            public void onError(int code, String msg) {
                // An error leaves the list as it was and still ends the refresh spinner through
                // showOrders.
                toastShow("连接服务器失败!");
                showOrders();
            }
        };
        // The page number is sent as a JSON string value, for example {"pageno":"3"}.
        String json = "{\"pageno\":\"" + page + "\"}";
        if (index == 0) {
            DeliveryApi.getInstance().getNewDeliveryOrder(json, listener);
        } else if (index == 1) {
            DeliveryApi.getInstance().getDeliveringOrder(json, listener);
        } else {
            DeliveryApi.getInstance().getFinishOrder(json, listener);
        }
    }

    private void showOrders() {
        // Every reply, empty or not, ends here, so the refresh spinner always stops.
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity reloads page 1, whatever the request or result code; rows under
        // way start their detail screen with code 2.
        orderList.refresh(1);
    }

    /** The orders under way: OrderAdapter's rows with their state instead of the grab button, opening the accepted order. */
    private class TakenOrderAdapter extends OrderAdapter {
        TakenOrderAdapter() {
            super(NewOrderListFargmentActivity.this, orders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View row = super.getView(position, convertView, parent);
            // The order must have a payment: only its status is checked for null before getDetail
            // is read.
            final Order order = (Order) getItem(position);
            // The base row is reused and then altered: the grab button is hidden and the status
            // text filled in.
            row.findViewById(R.id.tv_qiangdan).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.order_status_tv)).setText(order.getPayment().getStatus() == null ? "" : order.getPayment().getStatus().getDetail());
            // A new listener is set on every bind, so a recycled row always opens the order it
            // currently shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewOrderListFargmentActivity.this, AlearyOrderDetailActivityNew.class);
                    intent.putExtra("order", order);
                    // The distance text is copied from the row as displayed, so the detail screen
                    // shows the same figure.
                    intent.putExtra("juli_tv", ((TextView) row.findViewById(R.id.juli_tv)).getText().toString());
                    // Started for a result, so that coming back triggers onActivityResult and a
                    // reload.
                    startActivityForResult(intent, 2);
                }
            });
            return row;
        }
    }
}
