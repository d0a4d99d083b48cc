/*
 * Loads one order by its "orderid" extra and fills a header, a footer and an expandable product
 * list with the order's address, delivery window, prices and payment details. initView builds the
 * views and attaches the header and footer. initData requests the order, maps the nested result
 * with Gson and fills every view inside the success callback. calculateTotal sums the first
 * shopping list in whole price units after applying discount tags and red packets. That sum feeds
 * both the goods total and, for some state codes, the discount row. Every adapter group is
 * expanded so all products show at once.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.ShopOrderAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.model.StoreOrderDetail;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DPAlearyOrderDetailActivity extends BaseActivity {
    ExpandableListView orderListView;
    TextView shopNameView;
    TextView shopTimeView;
    TextView totalPriceView;
    TextView deliveryFeeView;
    TextView orderIdView;
    TextView orderTimeView;
    TextView shopAddressView;
    TextView shopPhoneView;
    TextView deliveryTimeView;
    TextView payStatusView;
    TextView payAmountView;
    LinearLayout discountLayout;
    View discountDivider;
    TextView discountView;

    /**
     * Writes each adjusted price back into its product, then sums price times count. A tag id "1"
     * replaces the price with the tag's money, and the last red packet of type "11" is subtracted.
     * Example: price "500", tag money "400", packet "50", count 2 gives 350 × 2 = "700".
     */
    public String calculateTotal(Shoppinglist shoppinglist) {
        List<Products> products = shoppinglist.getProducts();
        int sum = 0;
        for (int j = 0; j < products.size(); j++) {
            Products product = products.get(j);
            if (product.discounttag != null && "1".equals(product.discounttag.tagid)) {
                product.setPprice(product.discounttag.money);
            }
            Products.RedPacket appliedRedPacket = null;
            List<Products.RedPacket> redPackets = product.redPackets;
            if (redPackets != null && redPackets.size() > 0) {
                // the last red packet of type "11" is applied
                for (Products.RedPacket redPacket : redPackets) {
                    if ("11".equals(redPacket.type)) {
                        appliedRedPacket = redPacket;
                    }
                }
            }
            if (appliedRedPacket != null) {
                int priceInt = Integer.parseInt(product.getPprice()) - Integer.parseInt(appliedRedPacket.money);
                product.setPprice("" + priceInt);
            }
            int prodCount = product.getCount();
            String price = product.getPprice();
            // An empty price counts as zero; any other non-numeric price makes Integer.parseInt
            // throw.
            sum = sum + Integer.parseInt("".equals(price) ? "0" : price) * prodCount;
        }
        return "" + sum;
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activiry_dp_order_datail);
        tv_header_text.setText("");
        View head = View.inflate(this, R.layout.include_shop_hard, null);
        View foot = View.inflate(this, R.layout.include_shop_footer, null);
        orderListView = (ExpandableListView) findViewById(R.id.oder_product_el);
        // The header and footer are attached here, before initData sets the adapter. Their child
        // views are looked up on head and foot, not on the activity.
        orderListView.addHeaderView(head);
        orderListView.addFooterView(foot);
        shopNameView = (TextView) head.findViewById(R.id.shname);
        shopTimeView = (TextView) head.findViewById(R.id.shtime);
        totalPriceView = (TextView) foot.findViewById(R.id.spje_tv);
        discountLayout = (LinearLayout) foot.findViewById(R.id.lijian_ll);
        discountDivider = foot.findViewById(R.id.lijian_xian);
        discountView = (TextView) foot.findViewById(R.id.lijian_tv);
        shopAddressView = (TextView) head.findViewById(R.id.shaddress);
        deliveryFeeView = (TextView) foot.findViewById(R.id.jspsf);
        orderIdView = (TextView) foot.findViewById(R.id.orderViewid);
        deliveryTimeView = (TextView) foot.findViewById(R.id.wcshij);
        orderTimeView = (TextView) foot.findViewById(R.id.xdshi);
        payStatusView = (TextView) foot.findViewById(R.id.sfkuang);
        payAmountView = (TextView) foot.findViewById(R.id.sfk_tv);
        shopPhoneView = (TextView) head.findViewById(R.id.shphone);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("orderid");
        DeliveryApi.getInstance().getOrderParticulars(orderId, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("xutils", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (ResultUtils.isSuccess(responseInfo.result)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject resultObject = object.optJSONObject("result");
                    String jsonString = resultObject.optString("");
                    Gson gson = new Gson();
                    StoreOrderDetail orderParticulars = gson.fromJson(jsonString, StoreOrderDetail.class);

                    // The window start uses formatDate and the end uses formatTime. The end is
                    // joined with "~" only when the raw start and end strings differ.
                    String shTime = DateUtils2.formatDate(Long
                            .parseLong(orderParticulars.cart.getDeliverydate()));

                    String endDate = orderParticulars.cart.deliveryEndDate;
                    String endtime = DateUtils2.formatTime(Long.parseLong(endDate));

                    if (!orderParticulars.cart.getDeliverydate().equals(
                            orderParticulars.cart.deliveryEndDate)) {
                        shTime = shTime + "~" + endtime;
                    }

                    // An empty state description shows the closing time. Otherwise the field is
                    // made INVISIBLE, which keeps its layout space.
                    if ("".equals(orderParticulars.statedesc)) {
                        deliveryTimeView.setText(""
                                + DateUtils2.formatTime(Long
                                .parseLong(orderParticulars.cosingtime)));
                    } else {
                        deliveryTimeView.setVisibility(View.INVISIBLE);
                    }
                    shopNameView.setText("" + orderParticulars.address.getName());
                    shopPhoneView.setText(orderParticulars.address.getMobile());
                    shopTimeView.setText("" + shTime);

                    shopAddressView.setText("" + orderParticulars.address.getAddr());
                    // The total stays "0" when there is no shopping list, and only the first
                    // list's products are counted.
                    String tol = "0";
                    if (orderParticulars.cart.getShoppinglist() != null
                            && orderParticulars.cart.getShoppinglist().size() > 0) {
                        Shoppinglist shoppinglist = orderParticulars.cart.getShoppinglist()
                                .get(0);
                        tol = calculateTotal(shoppinglist);
                        totalPriceView.setText("" + PriceFormatter.formatPrice("" + tol));
                    }

                    // The fee row and its divider are hidden when the fee string equals the cart's
                    // "full" string. The two are compared as text, not as numbers.
                    if (orderParticulars.cart.getFee().equals(orderParticulars.cart.full)) {
                        findViewById(R.id.psfei_ll).setVisibility(View.GONE);
                        findViewById(R.id.psfei_xian).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.psfei_ll).setVisibility(View.VISIBLE);
                        findViewById(R.id.psfei_xian).setVisibility(View.VISIBLE);
                        deliveryFeeView.setText("" + PriceFormatter.formatPrice(orderParticulars.cart.getFee()));
                    }
                    if ("1".equals(orderParticulars.payment.getStatus().paytype)) {
                        payStatusView.setText("");
                        payAmountView.setText(""
                                + PriceFormatter.formatPrice("" + orderParticulars.cart.getPay()));
                    } else {
                        payStatusView.setText("");
                        payAmountView.setText("" + PriceFormatter.formatPrice("" + orderParticulars.cart.getPay()));
                    }

                    // For these state codes a discount row shows goods total plus fee minus amount
                    // paid, when that is positive. Example: tol 700, fee "300", pay "900" gives
                    // 1000 > 900, so it shows 100 formatted. An empty fee counts as 0.
                    if ("9".equals(orderParticulars.statecode)
                            || "10".equals(orderParticulars.statecode)
                            || "13".equals(orderParticulars.statecode)
                            || "16".equals(orderParticulars.statecode)
                            || "17".equals(orderParticulars.statecode)
                            || "18".equals(orderParticulars.statecode)) {
                        String actualFee = orderParticulars.cart.getFee();
                        if (TextUtils.isEmpty(actualFee)) {
                            actualFee = "0";
                        }
                        int total = Integer.parseInt(tol) + Integer.parseInt(actualFee);
                        int pay = Integer.parseInt(orderParticulars.cart.getPay());
                        if (total > pay) {
                            discountLayout.setVisibility(View.VISIBLE);
                            discountDivider.setVisibility(View.VISIBLE);
                            discountView.setText("" + PriceFormatter.formatPrice("" + (total - pay)));
                        } else {
                            discountLayout.setVisibility(View.GONE);
                            discountDivider.setVisibility(View.GONE);
                        }
                    } else {
                        discountLayout.setVisibility(View.GONE);
                        discountDivider.setVisibility(View.GONE);
                    }

                    orderIdView.setText("" + orderParticulars.orderidview);
                    orderTimeView.setText(""
                            + DateUtils2.formatTime(Long.parseLong(orderParticulars.createdate)));

                    List<Shoppinglist> shoppinglist = orderParticulars.cart.getShoppinglist();
                    // A missing list becomes an empty one, so the adapter gets zero groups instead
                    // of a null.
                    if (shoppinglist == null) {
                        shoppinglist = new ArrayList<Shoppinglist>();
                    }

                    // childData is indexed in step with shoppinglist, one product list per shop
                    // group.
                    List<List<Products>> childData = new ArrayList<List<Products>>();
                    for (int i = 0; i < shoppinglist.size(); i++) {
                        childData.add(shoppinglist.get(i).getProducts());
                    }
                    // A null indicator removes the group expand arrow.
                    orderListView.setGroupIndicator(null);
                    ShopOrderAdapter adapter = new ShopOrderAdapter(shoppinglist, childData,
                            DPAlearyOrderDetailActivity.this, null);
                    orderListView.setAdapter(adapter);
                    int count = adapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        orderListView.expandGroup(i);
                    }
                }
            }
        });
    }
}
