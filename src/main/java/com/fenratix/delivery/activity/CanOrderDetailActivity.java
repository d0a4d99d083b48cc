/*
 * Shows one order passed in through the Intent: its status label, fees, pickup shop, delivery
 * address, an optional note, and its products grouped by shop in an expandable list with every
 * group opened. The action button posts a grabOrder request with the order id; on success it sets
 * result code 0 and closes, and otherwise it shows the server's message. The phone icon opens a
 * popup that dials either the customer or the service line. initView binds the views and initData
 * fills them, so the base class's hook order has to hold.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.OrderDetailReadAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.OrderPopupCallback;
import com.fenratix.delivery.customView.OrderPopupWindow;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CanOrderDetailActivity extends BaseActivity {

    private TextView orderIdTv;
    private TextView createTimeTv;
    /**
     * Static, so each new instance overwrites these with its own views, and code elsewhere can
     * reach the latest screen's status label and button.
     */
    public static TextView orderStatusTv;
    public static TextView butTv;//按钮显示
    private TextView orderFeeTv;
    private TextView productsTotalTv;
    private TextView freightSysTv;
    private TextView quhuoTv;
    private TextView quhuoAddressTv;
    private TextView addressNameTv;
    private TextView addressTv;
    private ImageView phoneIconIv;
    private ExpandableListView productsLv;

    OrderPopupWindow dialog;

    Order order;


    OrderDetailReadAdapter adapter;

    public String flag;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_can_order_detail);

        tv_header_text.setText("订单详情");

        orderStatusTv = (TextView) findViewById(R.id.order_status);
        orderFeeTv = (TextView) findViewById(R.id.order_fee_tv);
        productsTotalTv = (TextView) findViewById(R.id.products_total_tv);
        freightSysTv = (TextView) findViewById(R.id.freightSys_tv);
        quhuoTv = (TextView) findViewById(R.id.quhuo_tv);
        quhuoAddressTv = (TextView) findViewById(R.id.quhuo_address);
        addressNameTv = (TextView) findViewById(R.id.address_username_tv);
        addressTv = (TextView) findViewById(R.id.address_user_address);
        phoneIconIv = (ImageView) findViewById(R.id.phone_number);
        productsLv = (ExpandableListView) findViewById(R.id.products_lv);
        butTv = (TextView) findViewById(R.id.tv_but);
        orderIdTv = (TextView) findViewById(R.id.order_viewid);
        createTimeTv = (TextView) findViewById(R.id.xiadan_time_tv);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Requires an Order extra under "order" whose cart, address and first shopping-list entry
        // exist, because the lines below read them without null checks.
        flag = intent.getStringExtra("flag");
        order = (Order) intent.getSerializableExtra("order");
        TextView beizhuTv = (TextView) CanOrderDetailActivity.this.findViewById(R.id.beizhu);
        final TextView moreTv = (TextView) CanOrderDetailActivity.this.findViewById(R.id.more_tv);

        // A note is shown only when it is non-empty. Notes of 10 or more characters are
        // middle-ellipsized and get a "more" link that opens CommentActivity with the full text;
        // for example, a 12-character note is truncated and the link is shown. A 5-character note
        // is shown whole and the link is hidden.
        if (order.getCart().comment != null && !"".equals(order.getCart().comment)) {
            beizhuTv.setText("备注:" + order.getCart().comment);
            moreTv.setVisibility(View.VISIBLE);
            beizhuTv.setVisibility(View.VISIBLE);

            if (order.getCart().comment.length() >= 10) {
                beizhuTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                moreTv.setVisibility(View.VISIBLE);
            } else {
                beizhuTv.setEllipsize(null);
                moreTv.setVisibility(View.GONE);
            }
        } else {
            moreTv.setVisibility(View.GONE);
            beizhuTv.setVisibility(View.GONE);
        }

        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CanOrderDetailActivity.this, CommentActivity.class);
                intent.putExtra("comment", order.getCart().comment);
                startActivity(intent);
            }
        });

        // 判断是预约订单 还是普安货单
        if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))) {
            // Gets the reservation label when DateUtils2.isPreorder accepts the delivery
            // date, and the awaiting-acceptance label otherwise.
            orderStatusTv.setText("预约");
        } else {
            orderStatusTv.setText("待接单");
        }

        orderIdTv.setText("订单号:" + order.orderidview);
        // createdate holds epoch milliseconds as a string; when it is null the order-time row is
        // hidden instead.
        if (order.createdate != null) {
            createTimeTv.setText("下单时间:" + DateUtils2.formatDateTime(Long.parseLong(order.createdate)));
        } else {
            createTimeTv.setVisibility(View.GONE);
        }

        // Shows the cart fee unless it is exactly the string "0", in which case freightRedmoney is
        // shown instead; for example, fee "0" displays the formatted freightRedmoney.
        if (!"0".equals(order.getCart().getFee())) {
            orderFeeTv.setText("￥" + PriceFormatter.formatPrice(order.getCart().getFee()));
        } else {
            orderFeeTv.setText("￥" + PriceFormatter.formatPrice(order.getCart().freightRedmoney));
        }
        productsTotalTv.setText("￥" + PriceFormatter.formatPrice(order.getCart().getTotal()));

        // A null or "0" system freight is shown as a literal ￥0.00 and never reaches the
        // formatter.
        if ((order.getCart().freightSys) == null || "0".equals(order.getCart().freightSys)) {
            freightSysTv.setText("￥0.00");
        } else {
            freightSysTv.setText("￥" + PriceFormatter.formatPrice(order.getCart().freightSys));
        }

        // The pickup name and address come only from the first shop in the shopping list.
        quhuoTv.setText(order.getCart().getShoppinglist().get(0).getShopname());

        quhuoAddressTv.setText(order.getCart().getShoppinglist().get(0).getAddr());

        addressNameTv.setText(order.getAddress().getName());
        addressTv.setText(order.getAddress().getAddr());

        // 获取商品信息
        List<Shoppinglist> shoppinglist = order.getCart().getShoppinglist();
        // Built parallel to shoppinglist, so product list i belongs to group i in the adapter.
        final List<List<Products>> mProduct = new ArrayList<>();
        for (int i = 0; i < shoppinglist.size(); i++) {
            mProduct.add(shoppinglist.get(i).getProducts());
        }

        productsLv.setGroupIndicator(null); // 隐藏列表箭头图标

        adapter = new OrderDetailReadAdapter(shoppinglist, mProduct, this, order);

        productsLv.setAdapter(adapter);
        // 展开所有分组
        int groupCount = productsLv.getCount();
        for (int i = 0; i < groupCount; i++) {

            productsLv.expandGroup(i);
        }
    }

    @Override
    public void setListener() {
        butTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The request body is a single-field object: {"orderid": <id>}.
                JSONObject json = new JSONObject();
                try {
                    json.put("orderid", order.getOrderid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DeliveryApi.getInstance().grabOrder(json.toString(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        boolean isOk = ResultUtils.isSuccess(responseInfo.result);
                        if (isOk) {
                            Toast.makeText(CanOrderDetailActivity.this, "接单成功!请按\"配送中\"查看", Toast.LENGTH_LONG).show();
                            // The caller receives result code 0, and then this screen closes.
                            CanOrderDetailActivity.this.setResult(0);
                            CanOrderDetailActivity.this.finish(true);
                        } else {
                            // Result:{"code":0,"msg":"货单已确认完成"}
                            String msg = "";
                            JSONObject json;
                            try {
                                json = new JSONObject(responseInfo.result);
                                // When the body cannot be parsed, msg stays empty and the toast
                                // shows no text.
                                msg = json.optString("msg");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(CanOrderDetailActivity.this, msg, 300).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(CanOrderDetailActivity.this, "连接服务器失败!", 300).show();
                    }
                });
            }
        });

        phoneIconIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 电话图标点击
                dialog = new OrderPopupWindow(CanOrderDetailActivity.this, new OrderPopupCallback() {
                    @Override
                    public void onCallCustomer() {
                        Uri telUri = Uri.parse("tel:" + order.getAddress().getMobile());
                        Intent phoneIntent = new Intent();
                        phoneIntent.setAction(Intent.ACTION_CALL);
                        phoneIntent.setData(telUri);
                        startActivity(phoneIntent);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCallService() {
                        Uri telUri = Uri.parse("tel:" + "4000000000");
                        Intent phoneIntent = new Intent();
                        phoneIntent.setAction(Intent.ACTION_CALL);
                        phoneIntent.setData(telUri);
                        startActivity(phoneIntent);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Anchored at the bottom centre of the content frame that BaseSetContentView
                // filled.
                dialog.showAtLocation(llcontent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }
}
