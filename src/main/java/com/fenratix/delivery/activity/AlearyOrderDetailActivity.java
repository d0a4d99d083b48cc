/*
 * Shows one accepted delivery order and lets the courier act on it. initView reads the Order from
 * the "order" intent extra, binds the views and wires the WeChat share popup. initData fills the
 * views, picks the status text and buttons from the payment status fields, and starts a one-second
 * elapsed-time ticker. setListener wires calling, the primary button (status update or code entry)
 * and order cancellation, and each of these ends in a DeliveryApi request. initData and
 * setListener use the order and views that initView assigns, so initView has to run first.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.OrderDetailEditAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.CancelOrderDialog;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.customView.OrderPopupCallback;
import com.fenratix.delivery.customView.OrderPopupWindow;
import com.fenratix.delivery.customView.ShareDialog;
import com.fenratix.delivery.customView.ShareListener;
import com.fenratix.delivery.customView.SharePopupWindow;
import com.fenratix.delivery.customView.VerifyCodeDialog;
import com.fenratix.delivery.customView.VerifyCodeFailDialog;
import com.fenratix.delivery.customView.VerifyCodeSuccessDialog;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.EncryptUtil;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已接单页面
 */
@Deprecated
public class AlearyOrderDetailActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Static, so it holds the order of the most recently created instance. Set in initView from
     * the "order" serializable extra, and dereferenced without null checks everywhere else, so the
     * activity has to be started with that extra.
     */
    public static Order order;
    /**
     * Static like primaryButton and cancelButton: each new instance rebinds them in initView, and
     * they outlive the instance that bound them.
     */
    public static TextView orderStatusTv;
    private TextView orderIdTv;
    private TextView createTimeTv;
    private TextView acceptTimeTv;
    private TextView deliveryTimeTv;
    TextView orderTimeTv;
    /**
     * Self-reposting runnable built in initData, and removed again in onDestroy.
     */
    private Runnable countdownTask;
    /**
     * Read by countdownTask before each repost; initData resets it to false and onDestroy sets it
     * to true.
     */
    public boolean destroyed = false;//标记页面是否存在，安全使用handler
    /**
     * Created only when the elapsed-time row is shown, so it stays null otherwise, which onDestroy
     * checks.
     */
    Handler handler;
    private TextView feeTv;
    private TextView totalTv;
    private TextView freightSysTv;
    private TextView shopNameTv;
    private TextView shopAddressTv;
    private TextView addressNameTv;
    private TextView addressTv;
    private ImageView phoneIcon;
    private ExpandableListView productsList;
    public static TextView primaryButton;
    public static TextView cancelButton;
    //拨打电话对话框
    OrderPopupWindow callDialog;
    /**
     * -1 until the cancel dialog opens and resets it to 3; values 1 to 4 follow the dialog's four
     * radio buttons and are sent as "cancelid".
     */
    int cancelReason = -1;

    OrderDetailEditAdapter productAdapter;
    //微信API
    public static IWXAPI wxApi = null;
    RelativeLayout rootLayout;
    //用户名
    String username;
    TextView dispatchTv;
    /**
     * 用户ID
     */
    String encodedUserId;
    LoadingDialog dialog;
    ShareDialog popup;
    /**
     * 从哪里来的标识
     */
    public String flag;

    /**
     * Created in the onStart callback of the verify request, so both of that request's outcomes
     * can dismiss it.
     */
    VerifyCodeSuccessDialog loadingDialog;

    @Override
    public void initData() {
        flag = getIntent().getStringExtra("flag");

        orderIdTv.setText("" + order.orderidview);
        // The creation time is optional: when it is null the row is hidden rather than parsed.
        // Long.parseLong throws on any non-numeric value.
        if (order.createdate != null) {
            createTimeTv.setText("" + DateUtils2.formatDateTime(Long.parseLong(order.createdate)));
        } else {
            createTimeTv.setVisibility(View.GONE);
        }
        // No null check here: the order must carry a numeric deliverytime string or parseLong
        // throws.
        acceptTimeTv.setText("" + DateUtils2.formatDateTime(Long.parseLong(order.deliverytime)));
        //配送订单
        if (order.deliverystocktime != null && !"".equals(order.deliverystocktime) && !"0".equals(order.deliverystocktime)) {
            deliveryTimeTv.setText("" + DateUtils2.formatDateTime(Long.parseLong(order.deliverystocktime)));
        } else {

            deliveryTimeTv.setVisibility(View.GONE);

        }
        String dispatchstatus = order.getPayment().getStatus().dispatchstatus;//掉单状态
        String confirmstatus = order.getPayment().getStatus().confirmstatus;//验证码状态
        String receipts = order.getPayment().getStatus().receipts;
        // Only the first matching branch applies. The preorder check comes first and needs the
        // delivery date to differ from the end date, then receipts "1", confirmstatus "2" or "3",
        // and then dispatchstatus 4, 3, 2, 1. For example, receipts "1" with dispatchstatus "3"
        // takes the receipts branch and leaves dispatchTv visible. With no match, such as
        // dispatchstatus "0", the buttons keep their initView state: cancel hidden and primary
        // visible.
        if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate())) && !order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate)) {
            orderStatusTv.setText("");
            primaryButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(receipts)) {
            orderStatusTv.setText("");
            primaryButton.setText("");
            cancelButton.setVisibility(View.GONE);
        } else if ("2".equals(confirmstatus) || "3".equals(confirmstatus)) {
            orderStatusTv.setText("");
            primaryButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else if ("4".equals(dispatchstatus)) {
            orderStatusTv.setText("");
            primaryButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else if ("3".equals(dispatchstatus)) {
            // dispatchstatus "3" is the only state that hides dispatchTv, matching what
            // updateDeliveryStatus does after a successful "3".
            dispatchTv.setVisibility(View.GONE);
            orderStatusTv.setText("");
            primaryButton.setText("");
            cancelButton.setVisibility(View.VISIBLE);
        } else if ("2".equals(dispatchstatus)) {
            orderStatusTv.setText("");
            primaryButton.setText("");
            cancelButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(dispatchstatus)) {
            orderStatusTv.setText("");
            primaryButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        //订单原价
        if (!"0".equals(order.getCart().getFee())) {
            feeTv.setText(""+ PriceFormatter.formatPrice(order.getCart().getFee()));
        } else {
            feeTv.setText(""+ PriceFormatter.formatPrice(order.getCart().freightRedmoney));
        }
        //订单总额
        totalTv.setText("" + PriceFormatter.formatPrice(order.getCart().getTotal()));
        //配送费
        String freightSys = order.getCart().freightSys;
        // A null or "0" system freight skips formatting altogether.
        if (freightSys != null && !"0".equals(freightSys)) {
            freightSysTv.setText("" + PriceFormatter.formatPrice(order.getCart().freightSys));
        } else {
            freightSysTv.setText("");
        }
        //店铺名称
        if (order.getCart().getShoppinglist() != null && order.getCart().getShoppinglist().size() > 0) {
            shopNameTv.setText(order.getCart().getShoppinglist().get(0).getShopname());
            shopAddressTv.setText(order.getCart().getShoppinglist().get(0).getAddr());
        }

        //收货地址
        addressNameTv.setText(order.getAddress().getName());
        addressTv.setText(order.getAddress().getAddr());

        //倒计时
        destroyed = false;
        if (!"".equals(orderStatusTv.getText().toString()) && !"".equals(orderStatusTv.getText().toString())) {
            // Shows the elapsed-time row and creates the handler that the ticker and onDestroy
            // share.
            orderTimeTv.setVisibility(View.VISIBLE);
            handler = new Handler();

            final long timeStamp = System.currentTimeMillis();
            countdownTask = new Runnable() {
                @Override
                public void run() {

                    // The start time is read from preferences keyed by the order id, with 0 as the
                    // default. Elapsed time is now minus start: a start stored 65,000 ms ago gives
                    // timeCount 65000.
                    Long start = (Long) PreferenceUtils.getPreference(AlearyOrderDetailActivity.this, order.getOrderid() + "", (long) 0);
                    long timeCount = System.currentTimeMillis() - start;
                    String time = DateUtils2.formatDuration(timeCount);
                    orderTimeTv.setText(time);
                    // 下次任务开始时间，避免累积误差
                    long deltaTime = SystemClock.uptimeMillis();
                    long nextTime = deltaTime + (1000 - deltaTime % 1000);
                    // The check follows setText, so the final value is still displayed before the
                    // ticker stops. It stops on destroy or when formatDuration returns an empty
                    // string.
                    if (destroyed || "".equals(time)) {
                        return;
                    }
                    handler.postAtTime(this, nextTime);
                }
            };
            // The first tick runs synchronously so the row has text at once; later ticks come from
            // the handler.
            countdownTask.run();
        } else {
            orderTimeTv.setVisibility(View.GONE);
        }

        //商品列表，分组显示
        List<Shoppinglist> shoppinglist = order.getCart().getShoppinglist() != null ? order.getCart().getShoppinglist() : new ArrayList<Shoppinglist>();
        // Parallel to shoppinglist: entry i holds the child rows of group i.
        List<List<Products>> products = new ArrayList<List<Products>>();
        for (int i = 0; i < shoppinglist.size(); i++) {
            products.add(shoppinglist.get(i).getProducts());
        }

        // A null indicator removes the default expand arrow, because every group is expanded
        // below.
        productsList.setGroupIndicator(null);
        productAdapter = new OrderDetailEditAdapter(shoppinglist, products, this, order);
        productsList.setAdapter(productAdapter);
        // Read before any group is expanded, while the list shows only group rows, so the count
        // equals the number of groups. It is captured once, so expanding inside the loop does not
        // change the bound.
        int groupCount = productsList.getCount();
        for (int i = 0; i < groupCount; i++) {
            productsList.expandGroup(i);
        }

        // Asynchronous: username stays null until the response arrives, and shares sent before
        // then use that value.
        fetchUsername();

    }

    private void fetchUsername() {

        // The profile request carries an empty JSON object; failures are ignored, leaving username
        // unchanged.
        String json = new JSONObject().toString();
        DeliveryApi.getInstance().getDeliverProfile(json, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (ResultUtils.isSuccess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result).optJSONObject("result");
                        // optString yields an empty string when the "username" key is missing.
                        username = jsonObject.optString("username");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println(result);
            }
        });
    }

    /**
     * Bitmap转bytes
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe at this point because compress has already written every byte into the
        // stream. Both share handlers pass true because they decode a fresh bitmap each time.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the byte array is already taken.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 访问网络，验证码是否正确
     */
    final void verifyPassword(String password) {
        // Sends the order id with the entered code. onStart runs before either outcome, so
        // loadingDialog exists by the time onFailure or onSuccess dismisses it.
        DeliveryApi.getInstance().confirmDelivery(order.orderid, password, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(AlearyOrderDetailActivity.this,"",Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
                loadingDialog.stopAnimation();
            }

            @Override
            public void onStart() {
                loadingDialog = new VerifyCodeSuccessDialog(AlearyOrderDetailActivity.this);
                loadingDialog.startAnimation();
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading dialog is closed before the result is checked, so it goes away on
                // accepted and rejected codes alike.
                loadingDialog.dismiss();
                loadingDialog.stopAnimation();
                String result = responseInfo.result;
                // An accepted code ends the order's actions: both buttons are hidden so neither
                // can be pressed again.
                if (ResultUtils.isSuccess(result)) {
                    orderStatusTv.setText("");
                    primaryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);




                    //保存 最后确定 送达时的价格。
                    PreferenceUtils.putPreference(getApplicationContext(), order.orderid + "", "" + PriceFormatter.formatPrice(order.cart.getTotal()));


                } else {
                    // A rejected code constructs the fail dialog; the buttons stay as they were,
                    // so the courier can try again.
                    new VerifyCodeFailDialog(AlearyOrderDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void initView() {

        // The layout must be set before any findViewById call below.
        BaseSetContentView(R.layout.activity_aleary_order_detail);
        // Read first because the comment block and the share link just below both use it.
        order = (Order) getIntent().getSerializableExtra("order");

        tv_header_text.setText("");
        iv_share_tv.setVisibility(View.VISIBLE);
        dispatchTv = (TextView) findViewById(R.id.fangdanTextView);

        TextView beizhu = (TextView) findViewById(R.id.beizhu);
        final TextView beizhumore = (TextView) findViewById(R.id.more_tv);

        //如果有备注 显示
        if (order.getCart().comment != null && !"".equals(order.getCart().comment)) {
            beizhu.setText("" + order.getCart().comment);
            beizhumore.setVisibility(View.VISIBLE);
            beizhu.setVisibility(View.VISIBLE);
            //当字数不少于10个的时候，显示"更多"，否则不显示
            if (order.getCart().comment.length()>=10){
                beizhu.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                beizhumore.setVisibility(View.VISIBLE);
            }else {
                beizhu.setEllipsize(null);
                beizhumore.setVisibility(View.GONE);
            }



        } else {
            beizhumore.setVisibility(View.GONE);
            beizhu.setVisibility(View.GONE);
        }



        beizhumore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "more" opens CommentActivity with the full comment under the "comment" extra.
                Intent intent = new Intent(AlearyOrderDetailActivity.this,CommentActivity.class);
                intent.putExtra("comment" ,order.getCart().comment);
                startActivity(intent);

            }
        });

        dispatchTv.setOnClickListener(new OrderDetailDialogClickListener(this));

        // An empty default means no user is stored, and the encryption step is then skipped.
        String userId = (String) PreferenceUtils.getPreference(this, "userid", "");

        if (!"".equals(userId)) {
            encodedUserId = EncryptUtil.encrypt(userId);
        }


        // Encrypted once here and captured by both share handlers, so every share of this page
        // carries the same link.
        final String encodedOrderId = EncryptUtil.encrypt(order.orderid);
        // A local API instance is used for sharing; handleIntent passes it the launching intent so
        // SDK callbacks reach onReq and onResp.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "", false);
        api.registerApp("");

        api.handleIntent(getIntent(), this);

        // A new share popup is built on each click, and the two handlers differ only in the target
        // scene.
        iv_share_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharePopupWindow sharepopup = new SharePopupWindow(getApplicationContext(), new ShareListener() {

                    @Override
                    public void onWeixinClick() {
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(AlearyOrderDetailActivity.this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            // The link puts the encrypted user id and the encrypted order id
                            // directly after "did=", with nothing between them.
                            webpageObject.webpageUrl = DeliveryApi.deliverMobileUrl + "?did=" + encodedUserId + "" + encodedOrderId;
                            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);


                            mediaMessage.title = "" + order.orderidview;
                            mediaMessage.description = "" + username;
                            // A fresh icon bitmap is decoded and recycled for each share.
                            mediaMessage.thumbData = bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds gives each request a distinct
                            // transaction id.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = mediaMessage;
                            // WXSceneSession sends the link to a chat.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                    }

                    @Override
                    public void onPyqClick() {
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(AlearyOrderDetailActivity.this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = DeliveryApi.deliverMobileUrl + "?did=" + encodedUserId + "" + encodedOrderId;
                            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                            mediaMessage.title = "" + order.orderidview;
                            mediaMessage.description = "" + username;
                            mediaMessage.thumbData = bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = mediaMessage;
                            // WXSceneTimeline posts to Moments; otherwise the message matches the
                            // chat share.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }
                    }
                });

                // Anchored to the bottom of the root layout, the same view that rootLayout holds.
                sharepopup.showAtLocation((View) findViewById(R.id.activity_view), Gravity.BOTTOM, 0, 0);

            }
        });

        orderStatusTv = (TextView) findViewById(R.id.order_status);


        feeTv = (TextView) findViewById(R.id.order_fee_tv);
        totalTv = (TextView) findViewById(R.id.products_total_tv);
        freightSysTv = (TextView) findViewById(R.id.freightSys_tv);

        shopNameTv = (TextView) findViewById(R.id.quhuo_tv);
        shopAddressTv = (TextView) findViewById(R.id.quhuo_address);
        addressNameTv = (TextView) findViewById(R.id.address_username_tv);
        addressTv = (TextView) findViewById(R.id.address_user_address);

        phoneIcon = (ImageView) findViewById(R.id.phone_number);


        productsList = (ExpandableListView) findViewById(R.id.products_lv);


        // The labels set on this button in initData and updateDeliveryStatus decide what a click
        // does in setListener.
        primaryButton = (TextView) findViewById(R.id.tv_but);//右侧按钮
        cancelButton = (TextView) findViewById(R.id.quxiao_but);//右侧取消
        // Hidden by default; initData shows it only for the preorder state and dispatchstatus 1 to
        // 3.
        cancelButton.setVisibility(View.GONE);


        orderIdTv = (TextView) findViewById(R.id.order_viewid);
        createTimeTv = (TextView) findViewById(R.id.xiadan_time_tv);
        acceptTimeTv = (TextView) findViewById(R.id.jiedan_time_tv);
        deliveryTimeTv = (TextView) findViewById(R.id.peisong_time_tv);
        orderTimeTv = (TextView) findViewById(R.id.order_time);

        rootLayout = (RelativeLayout) findViewById(R.id.activity_view);

    }

    /**
     * 修改订单配送状态
     */
    public void updateDeliveryStatus(final String deliveryState) {
        // Sends the order id and the new delivery status; a JSONException only prints and the
        // request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("orderid", order.orderid);
            json.put("deliveryStatus", deliveryState);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        DeliveryApi.getInstance().modifyOrderState(json.toString(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                if (ResultUtils.isSuccess(result)) {
                    // Only status "3" changes the screen. Success for "4" and network failures
                    // leave it unchanged.
                    if ("3".equals(deliveryState)) {
                        if(productAdapter!=null){
                            // Redraws the product rows after the status change.
                            productAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(AlearyOrderDetailActivity.this, "修改状态成功!", Toast.LENGTH_LONG).show();
                        orderStatusTv.setText("");
                        primaryButton.setText("");
                        // Hides dispatchTv, the same as initData does for an order already at
                        // dispatchstatus "3".
                        dispatchTv.setVisibility(View.GONE);
                    } else if ("4".equals(deliveryState)) {
                    }
                } else {
                    Toast.makeText(AlearyOrderDetailActivity.this, "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the callbacks are removed, so a tick already running sees it and
        // does not repost.
        destroyed = true;
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
        System.out.println();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results are only printed; nothing on the screen reacts to them.
        System.out.println();
    }

    @Override
    public void setListener() {
        //拨打客户
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup on each tap; both options place a call and then close it.
                callDialog = new OrderPopupWindow(AlearyOrderDetailActivity.this, new OrderPopupCallback() {

                    @Override
                    public void onCallCustomer() {

                        Uri testUri = Uri.parse("tel:" + order.getAddress().getMobile() + "");
                        Intent testCall = new Intent();
                        // ACTION_CALL dials at once instead of opening the dialer, which requires
                        // the CALL_PHONE permission.
                        testCall.setAction(Intent.ACTION_CALL);
                        testCall.setData(testUri);
                        startActivity(testCall);

                        if (callDialog != null && callDialog.isShowing()) {
                            callDialog.dismiss();
                        }

                    }

                    @Override
                    public void onCallService() {

                        Uri testUri = Uri.parse("");
                        Intent testCall = new Intent();
                        testCall.setAction(Intent.ACTION_CALL);
                        testCall.setData(testUri);
                        startActivity(testCall);

                        if (callDialog != null && callDialog.isShowing()) {
                            callDialog.dismiss();
                        }
                    }
                });

                callDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        //右侧的按钮
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click action is picked from the button's current label: the first matching
                // label sends a status update, and the second opens the code dialog.
                if ("".contains(primaryButton.getText().toString())) {
                    updateDeliveryStatus("");

                }

                //输入验证码
                else if ("".contains(primaryButton.getText().toString())) {
                    final VerifyCodeDialog passwordDialog = new VerifyCodeDialog(AlearyOrderDetailActivity.this);
                    // Focus is forced 300 ms later, after the dialog has had time to appear, so
                    // the keyboard opens on the code cells.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            passwordDialog.passwordView.forceInputViewGetFocus();
                        }
                    }, 300);
                    passwordDialog.passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onInputFinish(String psw) {
                            passwordDialog.dismiss();
                            verifyPassword(psw);
                        }

                        @Override
                        public void onTextChanged(String psw) {
                        }
                    });
                }
            }
        });

        //取消订单的对话框
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //取消订单
                final CancelOrderDialog cancelDialog = new CancelOrderDialog(AlearyOrderDetailActivity.this);
                cancelDialog.show();

                // Button 3 is checked before the listener is attached, so the listener does not
                // fire for it; cancelReason is set to match by hand. Confirming without a change
                // sends 3.
                cancelDialog.radioButton3.setChecked(true);
                cancelReason = 3;
                cancelDialog.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        // Maps the checked radio button id to reason 1 to 4; any other id leaves
                        // the previous reason.
                        if (cancelDialog.radioButton1.getId() == id) {
                            cancelReason = 1;
                        } else if (cancelDialog.radioButton2.getId() == id) {
                            cancelReason = 2;
                        } else if (cancelDialog.radioButton3.getId() == id) {
                            cancelReason = 3;
                        } else if (cancelDialog.radioButton4.getId() == id) {
                            cancelReason = 4;
                        }
                    }
                });
                cancelDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 点击确认时再读取用户输入的备注
                        final String cancelComment = cancelDialog.editText.getText().toString();

                        // The dialog is closed before the request is sent, so it cannot be
                        // confirmed twice.
                        if (cancelDialog != null && cancelDialog.isShowing()) {
                            cancelDialog.dismiss();
                        }
                        //提交服务器操作
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cancelid", cancelReason);
                            json.put("orderid", order.orderid);
                            json.put("comment", cancelComment);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        DeliveryApi.getInstance().cancelDeliverOrder(json.toString(), new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                if (ResultUtils.isSuccess(result)) {
                                    Toast.makeText(AlearyOrderDetailActivity.this, "取消订单成功~!!", Toast.LENGTH_LONG).show();

                                    if (cancelDialog != null && cancelDialog.isShowing()) {
                                        cancelDialog.dismiss();
                                    }
                                    // A successful cancel closes the page, because the order no
                                    // longer belongs to this courier.
                                    finish();
                                } else {
                                    if (cancelDialog != null && cancelDialog.isShowing()) {
                                        cancelDialog.dismiss();
                                        Toast.makeText(AlearyOrderDetailActivity.this, "", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {

                            }
                        });

                    }
                });
            }
        });
    }
}
