/*
 * Binds the home page's grabbable orders to rows, filling fees, total, names, addresses, first
 * shop, delivery window, payment label and comment from each Order. Server pages arrive as
 * HashMaps through setData, which converts them with HashMap2Bean and then either replaces or
 * appends. Each bind tags the row with its order and starts an asynchronous walking-route search.
 * The search callback writes the distance only if stopped is false and the row still carries that
 * order. Tapping the row passes the order and the current distance text to
 * CanOrderDetailActivityNew, and the grab button calls back into HomePageActivity.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.CanOrderDetailActivityNew;
import com.fenratix.delivery.activity.HomePageActivity;
import com.fenratix.delivery.model.Gps;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.HashMap2Bean;
import com.fenratix.delivery.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The new orders on the courier's home page, bound like OrderAdapter binds its rows. A row opens
 * the order; its grab button grabs it through the home page.
 */
public class OrderListAdapter extends BaseAdapter {
    Context context;
    private List<Order> orders;
    /** Set when the host is destroyed: walking distances that arrive later are dropped. */
    public boolean stopped;
    /** True while there is no order to show. */
    public boolean noData;

    public OrderListAdapter(Context context, List<Order> orders) {
        this.context = context;
        // A null list becomes an empty one, so getCount and setData never meet null.
        this.orders = orders == null ? new ArrayList<Order>() : orders;
    }

    /** Rows as parsed from the answer; page "1" replaces the list, later pages append. */
    public void setData(List<HashMap> list, String pageno) {
        // Any other page value, null included, appends: after 10 rows, page "2" with 5 maps leaves
        // 15 orders.
        if ("1".equals(pageno)) {
            orders.clear();
        }
        if (list != null) {
            for (HashMap map : list) {
                orders.add((Order) HashMap2Bean.toBean(map, Order.class));
            }
        }
        // Recomputed after both clearing and appending, so an empty page "1" sets it true while an
        // empty later page leaves it matching the rows already held.
        noData = orders.isEmpty();
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, these do not call notifyDataSetChanged or update noData; the caller must do
     * both.
     */
    public void addOrders(List<Order> list) {
        orders.addAll(list);
    }

    public void clearOrders() {
        orders.clear();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Order order = orders.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_qiang_new_keqiang, null);
        }
        final View row = convertView;
        // The tag records which order this possibly recycled row now shows; showDistance compares
        // against it to drop answers meant for an earlier order.
        row.setTag(order);
        // freightSys and the fee are integer strings summed before formatting, e.g. "300" and
        // "200" pass 500 to formatPrice; a non-integer string throws NumberFormatException.
        int free = Integer.parseInt(order.getCart().freightSys) + Integer.parseInt(order.getCart().getFee());
        text(row, R.id.free).setText("¥" + PriceFormatter.formatPrice(free));
        text(row, R.id.count_tv).setText("¥" + PriceFormatter.formatPrice(order.getCart().getTotal()));
        text(row, R.id.username_tv).setText(order.getAddress().getName());
        text(row, R.id.address_tv).setText(order.getAddress().getAddr());
        // Only the first shop of the shopping list is shown; an empty list throws
        // IndexOutOfBoundsException here.
        text(row, R.id.shop_address).setText(order.getCart().getShoppinglist().get(0).getAddr());
        text(row, R.id.shop_name).setText(order.getCart().getShoppinglist().get(0).getShopname());
        // The delivery start and end are numeric strings parsed to long; the start is kept to
        // decide the preorder label below.
        long start = Long.parseLong(order.getCart().getDeliverydate());
        text(row, R.id.deliverydate_tv).setText(DateUtils2.formatDate(start));
        text(row, R.id.deliveryenddate_tv).setText(DateUtils2.formatTime(Long.parseLong(order.getCart().deliveryEndDate)));
        // Equal start and end strings mean a single delivery time: the end view turns invisible
        // but keeps its space, and yc leaves the layout entirely.
        boolean range = !order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate);
        text(row, R.id.deliveryenddate_tv).setVisibility(range ? View.VISIBLE : View.INVISIBLE);
        text(row, R.id.yc).setVisibility(range ? View.VISIBLE : View.GONE);
        // Payment labels as in CompletedOrderAdapter.
        boolean cod = "1".equals(order.getPayment().getStatus().paytype);
        boolean reserved = DateUtils2.isPreorder(start);
        text(row, R.id.yuyuedaofu_tv).setText(cod ? (reserved ? "预约到付" : "货到付款") : "预约");
        text(row, R.id.yuyuedaofu_tv).setVisibility(cod || reserved ? View.VISIBLE : View.INVISIBLE);
        String comment = order.getCart().comment;
        text(row, R.id.more_tv).setText(comment);
        text(row, R.id.more_tv).setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);
        text(row, R.id.comment).setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);
        // Cleared before the search starts, so a recycled row never shows the previous order's
        // distance while the new answer is pending.
        text(row, R.id.juli_tv).setText(null);
        showDistance(row, order);

        text(row, R.id.tv_qiangdan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast is guarded: hosted in any other context, the grab button does nothing.
                if (context instanceof HomePageActivity) {
                    ((HomePageActivity) context).qiangdan(order.orderid);
                }
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CanOrderDetailActivityNew.class);
                intent.putExtra("order", order);
                // The distance is read from the view at tap time, so it is empty if the search has
                // not answered or has failed.
                intent.putExtra("juli_tv", text(row, R.id.juli_tv).getText().toString());
                context.startActivity(intent);
            }
        });
        return row;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    /** Walking distance from the customer to the first shop, written if the row still shows the order. */
    private void showDistance(final View row, final Order order) {
        // Without shop coordinates no search starts and the distance stays blank.
        Gps shop = order.getCart().getShoppinglist().get(0).gps;
        if (shop == null) {
            return;
        }
        Gps customer = order.getAddress().getGps();
        // A new RouteSearch is made per bind; rebinding the same row while searches are pending is
        // handled by the tag check in the callback.
        RouteSearch search = new RouteSearch(context);
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                // Only errorCode 0 is treated as success; any other code, a stopped host or a row
                // rebound to another order leaves the text untouched.
                if (stopped || errorCode != 0 || row.getTag() != order) {
                    return;
                }
                if (result == null || result.getPaths() == null || result.getPaths().size() == 0) {
                    text(row, R.id.juli_tv).setText("相距未知~~");
                    return;
                }
                // Only the first path counts. A 1500 m path becomes 1.5, rounded half-up to two
                // places, giving "相距1.5km"; 999.9 m is cut to 999 by the int cast.
                float distance = result.getPaths().get(0).getDistance();
                text(row, R.id.juli_tv).setText(distance >= 1000
                        ? "相距" + new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "km"
                        : "相距" + (int) distance + "m");
            }
        });
        // Coordinates are parsed from strings, so a malformed value throws NumberFormatException
        // before any search starts; the route runs from customer to shop in the default walking
        // mode.
        search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(customer.getLatitude()), Double.parseDouble(customer.getLongitude())),
                new LatLonPoint(Double.parseDouble(shop.getLatitude()), Double.parseDouble(shop.getLongitude()))), RouteSearch.WalkDefault));
    }
}
