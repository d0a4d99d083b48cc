/*
 * Shows one finished delivery order to the delivery worker and lets them call the shop or the
 * receiver, open a walking route, or share the order over WeChat. initView inflates a header
 * layout and a time footer around an expandable product list and binds their views. initData fills
 * those views from the Order passed in the intent extra "order", so the views must already be
 * bound when it runs. setListener adds sharing through the WeChat SDK. The share uses
 * deliverymanId and orderIdEncoded from initData, and deliverymanName, which is set later by an
 * asynchronous profile request.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.OrderDetailExpandableAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.ShareListener;
import com.fenratix.delivery.customView.SharePopupWindow;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.CoordinateUtils;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.EncryptUtil;
import com.fenratix.delivery.util.PhoneUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are bound in initView. Fields without a modifier are package-private and are
 * read by the listeners and the share handlers after initData has set them.
 */
public class FinishOrderDetailActivityNew extends BaseActivity {
    private TextView orderNumberView;
    private TextView orderTimeView;
    private TextView acceptTimeView;
    private TextView deliveryTimeView;
    private TextView finishTimeView;
    private TextView deliveryEndDateView;
    private TextView deliveryDateView;
    private TextView dateSeparatorView;
    private TextView shopPhoneView;
    private TextView receiverPhoneView;
    private TextView freeFeeView;
    private TextView rewardView;
    private TextView shopNameView;
    private TextView shopAddressView;
    private TextView userNameView;
    private TextView addressView;
    private TextView distanceView;
    private TextView commentView;
    private TextView tagView;

    /**
     * Inflated with no parent and attached as the list header, so views inside it are looked up on
     * this view, not on the activity.
     */
    View detailView;

    private View timeIncludeView;

    private ExpandableListView productsList;

    Order order;

    IWXAPI wxApi;

    String deliverymanId;

    String orderIdEncoded;

    String deliverymanName;

    OrderDetailExpandableAdapter adapter;

    public String flag;

    /**
     * Sends an empty JSON object ("{}") as the request body. On a success result it stores
     * result.username in deliverymanName. A failed request is ignored, so the name stays null and
     * a share then reads "配送员:null".
     */
    private void loadDeliverymanInfo() {
        JSONObject jsonObject = new JSONObject();
        String params = jsonObject.toString();

        DeliveryApi.getInstance().getDeliverProfile(params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                boolean isSuccess = ResultUtils.isSuccess(result);
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject resultObject = jsonObject.optJSONObject("result");
                        deliverymanName = resultObject.optString("username");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * This returns true only when the package manager knows the package.
     */
    final boolean isAppInstalled(String pkgName) {
        // Flag 0 asks for no extra package details. Only whether the lookup throws matters.
        try {
            getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Compresses the whole bitmap into a byte array for use as a share thumbnail. PNG is lossless,
     * so the quality value 100 has no effect. When isRecycled is true the bitmap's pixels are
     * freed after compressing, and the caller must not use it again. The bytes are copied out
     * before the stream is closed.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycled) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        if (isRecycled) {
            bitmap.recycle();
        }
        byte[] thumbData = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbData;
    }

    /**
     * Static, so it holds the status view of the most recently created instance of this activity
     * and can be reached without a reference to it.
     */
    public static TextView orderStatusView;


    @Override
    public void initData() {
        // Starts the profile request first. Its reply arrives later on its own, so the name may
        // still be null if the share button is tapped right away.
        loadDeliverymanInfo();
        Intent intent = getIntent();
        // The activity needs the "order" extra. With no such extra, order is null and the next
        // dereference throws.
        order = (Order) intent.getSerializableExtra("order");
        String userId = (String) PreferenceUtils.getPreference(this, "userid", "");
        if(!"".equals(userId)){
            // Without a stored user id, deliverymanId stays null, and the share URL then carries
            // "did=null".
            deliverymanId = EncryptUtil.encrypt(userId);
        }
        orderIdEncoded = EncryptUtil.encrypt(order.orderid);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");


        flag = intent.getStringExtra("flag");
        // Whether the delivery is a preorder (a later day), combined with whether paytype is "1",
        // selects one of three labels. A same-day delivery with any other paytype falls to the last
        // branch, and INVISIBLE keeps the tag's space in the layout.
        if (!DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))
                &&null!=order.getPayment().getStatus()&&"1".equals(order.getPayment().getStatus().paytype)) {
            tagView.setText("货到付款");
            tagView.setVisibility(View.VISIBLE);
        } else if ((order.getPayment().getStatus() == null || !"1".equals(order.getPayment().getStatus().paytype)) && DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))) {
            tagView.setText("预约");
            tagView.setVisibility(View.VISIBLE);
        } else if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate())) && "1".equals(order.payment.getStatus().paytype)) {
            tagView.setText("预约到付");
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty covers both null and "". With no comment, the text and its label view
        // R.id.comment are both removed.
        if (!TextUtils.isEmpty(order.getCart().comment)) {
            commentView.setText(order.getCart().comment == null ? "无" : order.getCart().comment);
        } else {
            commentView.setVisibility(View.GONE);
            detailView.findViewById(R.id.comment).setVisibility(View.GONE);
        }

        // deliverydate and deliveryEndDate must be numeric millisecond strings, because
        // Long.parseLong throws on null or on any other text.
        deliveryDateView.setText(DateUtils2.formatDay(Long.parseLong(order.getCart().getDeliverydate())));
        deliveryEndDateView.setText(DateUtils2.formatDate(Long.parseLong(order.getCart().deliveryEndDate)));
        // If both strings are equal the order has a single delivery moment. The end date goes
        // INVISIBLE, which keeps its space, and the separator goes GONE.
        if (order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate)) {
            deliveryDateView.setVisibility(View.VISIBLE);
            deliveryEndDateView.setVisibility(View.INVISIBLE);
            dateSeparatorView.setVisibility(View.GONE);
        } else {
            deliveryDateView.setVisibility(View.VISIBLE);
            deliveryEndDateView.setVisibility(View.VISIBLE);
            dateSeparatorView.setVisibility(View.VISIBLE);
        }
        // Both status codes fall back to null when the payment has no status, so the equals checks
        // below just fail instead of throwing.
        String cancelstatus= order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().cancelstatus;
        String confirmstatus=order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().confirmstatus;
        if("2".equals(confirmstatus)||"3".equals(confirmstatus)){
            orderStatusView.setText("已完成");
        }else if("3".equals(cancelstatus)){
            orderStatusView.setText("已取消");
        }
        // The cancellation branch below reads back the text this line leaves in the view. That
        // branch matches only when getDetail() returns exactly "已取消", and a missing status gives
        // "".
        orderStatusView.setText(order.getPayment().getStatus() == null ? "" : order.getPayment().getStatus().getDetail());

        orderNumberView.setText("订单编号：" + order.orderidview);
        //下单时间
        if(order.createdate != null){
            // A non-null createdate must still parse as a long. Only null hides the row.
            orderTimeView.setText("下单时间:" + DateUtils2.formatDateTime(Long.parseLong(order.createdate)));
        }else{
            orderTimeView.setVisibility(View.GONE);
        }
        //接单时间
        acceptTimeView.setText("接单时间:" + DateUtils2.formatDateTime(Long.parseLong(order.deliverytime)));

        if ("已取消".equals(orderStatusView.getText().toString())) {//如果是已取消订单
            deliveryTimeView.setVisibility(View.GONE);
            // For a cancelled order the delivery row is hidden, and cosingtime is shown as the
            // cancel time. It must be numeric here, because this branch does not check it for ""
            // or "0".
            finishTimeView.setText("取消时间:" + DateUtils2.formatDateTime(Long.parseLong(order.cosingtime)));
        } else {
            deliveryTimeView.setVisibility(View.VISIBLE);
            //配送时间
            if (order.deliverystocktime == null || "".equals(order.deliverystocktime) || "0".equals(order.deliverystocktime)) {
                deliveryTimeView.setVisibility(View.GONE);
            } else {
                deliveryTimeView.setText("配送时间:" + DateUtils2.formatDateTime(Long.parseLong(order.deliverystocktime)));
            }
            //完成时间
            if (order.cosingtime == null || "".equals(order.cosingtime) || "0".equals(order.cosingtime)) {
                finishTimeView.setVisibility(View.GONE);
            } else {
                finishTimeView.setText("完成时间:" + DateUtils2.formatDateTime(Long.parseLong(order.cosingtime)));
            }
        }
        String feeStr = order.getCart().getFee();
        String rewardStr = order.getCart().freightSys;
        // Both amounts are integer strings, a missing or empty one counting as 0. For example, fee
        // "500" and reward "200" give sumStr "700", and only a zero total gives "0".
        String sumStr = String.valueOf((TextUtils.isEmpty(feeStr) ? 0 : Integer.parseInt(feeStr)) + (TextUtils.isEmpty(rewardStr) ? 0 : Integer.parseInt(rewardStr)));
        // Default text: the customer's fee under the customer-paid label. The later checks may
        // relabel it or override it.
        freeFeeView.setText("顾客支付：￥" + PriceFormatter.formatPrice(order.getCart().getFee()));
        if(rewardStr == null || "0".equals(rewardStr)){
            rewardView.setText("系统奖励：￥" + "0.00");
        }else {
            rewardView.setText("系统奖励：￥" + PriceFormatter.formatPrice(order.getCart().freightSys));
        }
        // If there is no fee, the first view is relabelled to show the system reward instead. For
        // example, fee "0" and reward "200" give one line, "系统奖励：￥" plus the formatted 200.
        if(TextUtils.isEmpty(feeStr) || "0".equals(feeStr)){//如果费用是空
            rewardView.setVisibility(View.GONE);
            freeFeeView.setText("系统奖励：￥" + PriceFormatter.formatPrice(rewardStr));
        }
        // Also catches "", which the earlier null/"0" check sends to formatPrice. The view is
        // hidden here anyway.
        if(TextUtils.isEmpty(rewardStr) || "0".equals(rewardStr)){
            rewardView.setVisibility(View.GONE);
        }
        // Only a zero total gets here, for example fee "" and reward "0". The single visible line
        // then shows "￥0.00" with no label.
        if ("0".equals(sumStr)) {
            freeFeeView.setVisibility(View.VISIBLE);
            rewardView.setVisibility(View.GONE);
            freeFeeView.setText("￥0.00");
        }
        //商家信息
        shopNameView.setText(order.getCart().getShoppinglist().get(0).getShopname());
        shopAddressView.setText(order.getCart().getShoppinglist().get(0).getAddr());
        if (TextUtils.isEmpty(order.getCart().getShoppinglist().get(0).shopphone)) {
            shopPhoneView.setVisibility(View.GONE);
        } else {
            shopPhoneView.setText(order.getCart().getShoppinglist().get(0).shopphone);
            shopPhoneView.setVisibility(View.VISIBLE);
        }
        shopPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shop phone when the view is tapped. When the number is empty the view
                // is GONE and cannot be tapped.
                PhoneUtils.dialPhone(FinishOrderDetailActivityNew.this , order.getCart().getShoppinglist().get(0).shopphone);
            }
        });

        //收货人信息
        userNameView.setText(order.getAddress().getName());
        addressView.setText(order.getAddress().getAddr());
        receiverPhoneView.setText(order.getAddress().getMobile());
        receiverPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialPhone(FinishOrderDetailActivityNew.this , order.getAddress().getMobile());
            }
        });

        // One product list per shop, added in the same order as shoppinglist, so group i of the
        // adapter lines up with child list i.
        List<Shoppinglist> shoppinglist = order.getCart().getShoppinglist();
        List<List<Products>> products = new ArrayList<List<Products>>();
        for (int i = 0; i < shoppinglist.size(); i++) {
            products.add(shoppinglist.get(i).getProducts());
        }
        // A null indicator removes the default expand arrow. Groups are all opened below anyway.
        productsList.setGroupIndicator(null);
        adapter = new OrderDetailExpandableAdapter(shoppinglist, products, this, order);
        productsList.setAdapter(adapter);
        // The count is the adapter's group count, so the header and footer rows are not taken for
        // groups. Every group opens so products show without a tap.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            productsList.expandGroup(i);
        }
    }


    @Override
    public void initView() {
        // tv_header_text and iv_share_tv come from the base activity. The share icon is made
        // visible here, and its click handler is set in setListener.
        BaseSetContentView(R.layout.activity_finish_order_detail_new);
        tv_header_text.setText("订单详情");
        iv_share_tv.setVisibility(View.VISIBLE);
        detailView = View.inflate(this, R.layout.include_ywc_detail, null);
        // Inflated without a parent and added later as the list footer.
        timeIncludeView = View.inflate(this, R.layout.include_detail_time, null);

        detailView.setBackgroundColor(Color.parseColor("#f6f5fa"));

        distanceView = (TextView) detailView.findViewById(R.id.juli_tv);

        // The distance text is passed in ready-made as the "juli_tv" extra and shown as given.
        String juliStr = getIntent().getStringExtra("juli_tv");
        distanceView.setText(juliStr);
        TextView luxian_tv_qh = (TextView) detailView.findViewById(R.id.luxian_tv_qh);
        final TextView luxian_tv = (TextView) detailView.findViewById(R.id.luxian_tv);
        // Route to the shop, starting from the stored location preferences. It tries the
        // com.autonavi.minimap app first, then com.baidu.BaiduMap, and otherwise falls back to
        // RouteActivity with only the shop coordinates.
        luxian_tv_qh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop's GPS strings must parse as doubles for the second map app's branch.
                String endLat = order.getCart().getShoppinglist().get(0).gps.getLatitude();
                String endLong = order.getCart().getShoppinglist().get(0).gps.getLongitude();

                String starLat = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
                String starLong = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
                String starName = (String) PreferenceUtils.getPreference(getApplicationContext(), "gdaddress", "");
                String city = (String) PreferenceUtils.getPreference(getApplicationContext(), "city", "");
                if (isAppInstalled("com.autonavi.minimap")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=DemoDeliveryApp&slat=" + starLat + "&slon=" + starLong + "&sname=" + Uri.encode(starName) + "&dlat=" + endLat + "&dlon=" + endLong + "&dname=" + Uri.encode(order.getCart().getShoppinglist().get(0).getAddr()) + "&dev=0&m=2&t=4"));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else if (isAppInstalled("com.baidu.BaiduMap")) {
                    Intent intent = null;
                    // Stored coordinates default to "", which is passed on as an empty start.
                    // Only this map app gets converted coordinates; the first app gets the raw
                    // stored values.
                    String starLatBd = TextUtils.isEmpty(starLat) ? "" : CoordinateUtils.toBaiduLatLng(Double.parseDouble(starLat), Double.parseDouble(starLong));
                    String endLatBd = CoordinateUtils.toBaiduLatLng(Double.parseDouble(endLat), Double.parseDouble(endLong));
                    try {

                        // The origin and destination go in as converted "latlng:" values plus
                        // URL-encoded names, with walking mode and the stored city as region.
                        intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                                + starLatBd + "|name:"
                                + Uri.encode(starName) + "&destination=latlng:"
                                + endLatBd + "|name:" + Uri.encode(order.getCart().getShoppinglist().get(0).getAddr()) + "&mode=walking&region=" + city + "&src=DemoDeliveryApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else {
                    // The fallback passes only the destination. Any start point is left to
                    // RouteActivity.
                    Intent intent = new Intent(FinishOrderDetailActivityNew.this, RouteActivity.class);
                    intent.putExtra("endLat", order.getCart().getShoppinglist().get(0).gps.getLatitude());
                    intent.putExtra("endLong", order.getCart().getShoppinglist().get(0).gps.getLongitude());
                    startActivity(intent);
                }
            }
        });
        // Route to the receiver. It uses the same app order as the shop route, but here the
        // fallback also passes the first shop's coordinates as the start, rather than the stored
        // location.
        luxian_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiver's address GPS strings are the destination. For the second map app
                // they must parse as doubles.
                String endLat = order.getAddress().getGps().getLatitude();
                String endLong = order.getAddress().getGps().getLongitude();
                String starLat = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
                String starLong = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
                String starName = (String) PreferenceUtils.getPreference(getApplicationContext(), "gdaddress", "");
                String city = (String) PreferenceUtils.getPreference(getApplicationContext(), "city", "");

                if (isAppInstalled("com.autonavi.minimap")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=DemoDeliveryApp&slat=" + starLat + "&slon=" + starLong + "&sname=" + Uri.encode(starName) + "&dlat=" + endLat + "&dlon=" + endLong + "&dname=" + Uri.encode(order.getAddress().getAddr()) + "&dev=0&m=2&t=4"));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else if (isAppInstalled("com.baidu.BaiduMap")) {
                    Intent intent = null;
                    String starLatBd = TextUtils.isEmpty(starLat) ? "" : CoordinateUtils.toBaiduLatLng(Double.parseDouble(starLat), Double.parseDouble(starLong));
                    String endLatBd = CoordinateUtils.toBaiduLatLng(Double.parseDouble(endLat), Double.parseDouble(endLong));
                    try {

                        intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                                + starLatBd + "|name:"
                                + Uri.encode(starName) + "&destination=latlng:"
                                + endLatBd + "|name:" + Uri.encode(order.getAddress().getAddr()) + "&mode=walking&region=" + city + "&src=DemoDeliveryApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FinishOrderDetailActivityNew.this, RouteActivity.class);
                    intent.putExtra("endLat", order.address.getGps().getLatitude());
                    intent.putExtra("endLong", order.address.getGps().getLongitude());
                    intent.putExtra("starLat", order.cart.getShoppinglist().get(0).gps.getLatitude());
                    intent.putExtra("starLong", order.cart.getShoppinglist().get(0).gps.getLongitude());
                    startActivity(intent);

                }
            }
        });
        // Views are bound after the listeners above are created. This works because those
        // listeners read fields only when tapped, and initData needs these views to be bound
        // before it runs.
        tagView = (TextView) detailView.findViewById(R.id.yuyuedaofu_tv);
        // Assigns the static status field, replacing the view held by any earlier instance.
        orderStatusView = (TextView) detailView.findViewById(R.id.order_status_tv);
        deliveryDateView = (TextView) detailView.findViewById(R.id.deliverydate_tv);
        dateSeparatorView = (TextView) detailView.findViewById(R.id.yc);
        deliveryEndDateView = (TextView) detailView.findViewById(R.id.deliveryenddate_tv);
        freeFeeView = (TextView) detailView.findViewById(R.id.gukezf_tv_free);
        rewardView = (TextView) detailView.findViewById(R.id.xtjiangli);
        commentView = (TextView) detailView.findViewById(R.id.more_tv);
        shopNameView = (TextView) detailView.findViewById(R.id.shop_name);
        shopPhoneView = (TextView) detailView.findViewById(R.id.shop_phone);
        shopAddressView = (TextView) detailView.findViewById(R.id.shop_address);
        userNameView = (TextView) detailView.findViewById(R.id.username_tv);
        addressView = (TextView) detailView.findViewById(R.id.address_tv);
        receiverPhoneView = (TextView) detailView.findViewById(R.id.shouhuo_phone);

        // The list comes from the activity's own layout. The other views come from the inflated
        // header and footer.
        productsList = (ExpandableListView) findViewById(R.id.products_lv);

        orderTimeView = (TextView) timeIncludeView.findViewById(R.id.xiadan_time_tv);
        acceptTimeView = (TextView) timeIncludeView.findViewById(R.id.jiedan_time_tv);
        deliveryTimeView = (TextView) timeIncludeView.findViewById(R.id.peisong_time_tv);
        finishTimeView = (TextView) timeIncludeView.findViewById(R.id.wancheng_time_tv);
        // Starts visible. initData hides it when there is no usable completion time.
        finishTimeView.setVisibility(View.VISIBLE);
        // The order number is shown in the header view with id order_time.
        orderNumberView = (TextView) detailView.findViewById(R.id.order_time);

        // Header and footer are added here, before initData sets the adapter. ListView on API
        // levels below 19 rejects a header added after setAdapter.
        productsList.addHeaderView(detailView);
        productsList.addFooterView(timeIncludeView);


    }

    @Override
    public void setListener() {
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built with the application context and handles both share targets.
                // The two handlers differ only in the scene they send to.
                SharePopupWindow popupWindow = new SharePopupWindow(getApplicationContext(), new ShareListener() {
                    @Override
                    public void onWeixinClick() {

                        // Without WeChat installed, only a toast is shown and nothing is sent.
                        if (!wxApi.isWXAppInstalled()) {
                            Toast.makeText(FinishOrderDetailActivityNew.this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        WXWebpageObject webpageObject=new WXWebpageObject();
                        // The link carries the encrypted deliveryman id and order id as the did
                        // and oid query parameters on the delivery mobile base URL.
                        webpageObject.webpageUrl=DeliveryApi.deliverMobileUrl+"?"+"did=" + deliverymanId + "&oid=" + orderIdEncoded;

                        WXMediaMessage wxMediaMessage=new WXMediaMessage(webpageObject);
                        wxMediaMessage.title="订单编号:"+order.orderidview;
                        wxMediaMessage.description="配送员:"+deliverymanName;
                        // The icon is decoded fresh on each share. bitmapToBytes recycles it once
                        // it has the bytes.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                        wxMediaMessage.thumbData=bitmapToBytes(bmp, true);

                        SendMessageToWX.Req req=new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the request's transaction
                        // tag.
                        req.transaction=String.valueOf(System.currentTimeMillis());
                        req.message=wxMediaMessage;
                        // WXSceneSession sends the page to a chat. The other handler uses
                        // WXSceneTimeline, which posts it to Moments.
                        req.scene=SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onPyqClick() {
                        if (!wxApi.isWXAppInstalled()) {
                            Toast.makeText(FinishOrderDetailActivityNew.this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        WXWebpageObject webpageObject=new WXWebpageObject();
                        webpageObject.webpageUrl=DeliveryApi.deliverMobileUrl+"?"+"did=" + deliverymanId + "&oid=" + orderIdEncoded;

                        WXMediaMessage wxMediaMessage=new WXMediaMessage(webpageObject);
                        wxMediaMessage.title="订单编号:"+order.orderidview;
                        wxMediaMessage.description="配送员:"+deliverymanName;

                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                        wxMediaMessage.thumbData=bitmapToBytes(bmp,true);

                        SendMessageToWX.Req req=new SendMessageToWX.Req();
                        req.transaction=String.valueOf(System.currentTimeMillis());
                        req.message=wxMediaMessage;
                        req.scene=SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }
                });
                // The popup is anchored to the bottom of the activity's root view,
                // R.id.activity_view, with no offset.
                popupWindow.showAtLocation((View) findViewById(R.id.activity_view), Gravity.BOTTOM, 0, 0);
            }
        });
    }

}
