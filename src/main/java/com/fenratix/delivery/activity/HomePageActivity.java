/*
 * Runs a courier home screen that loads the courier profile, today's order count and a paged order
 * list from DeliveryApi, reports AMap location fixes, and switches between a working and an
 * offline state. An orderid arriving in an intent goes to loadNewGetOrderinfo, which fills
 * notifyOrder and opens a popup showing the walking distance, fees and products, and reads a
 * summary aloud. While the popup is up, a one-second countdown (runnable) and a ProgressWheel
 * driven from its own thread (wheelRunnable) run until qiangdan grabs the order or closePop
 * dismisses it. The Handler callbacks and that thread share the fields TIME, wheelProgress,
 * wheelRunning, timeInt, activityIsShow and pageno.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.api.DeliveryApiListener;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.customView.CashFeeDialog;
import com.fenratix.delivery.customView.CashFeeDialogBuilder;
import com.fenratix.delivery.customView.ProgressWheel;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.util.HashMap2Bean;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.model.BannerBean;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so location fixes come to onLocationChanged(AMapLocation), and
 * OnRouteSearchListener so walking-route results for the order popup come to onWalkRouteSearched.
 */
public class HomePageActivity extends BaseActivity implements AMapLocationListener, OnRouteSearchListener {
    /**
     * 接到订单
     */
    int TIME = 30; //订单接受时间
    /**
     * initDataPop clears this when a popup starts counting down, and closePop sets it back to
     * true.
     */
    boolean flag = true;
    TextView quhuo_tv;
    TextView realtime_tv;
    TextView week_tv;
    TextView textview_time;
    TextView todaycapedno_tv;
    TextView todayincome_tv;
    /**
     * Filled by wheelRunnable one step per degree, from 0 up to 360. Shown only while an order
     * popup is open.
     */
    ProgressWheel qiangdan_work1;
    /**
     * Shows the grab label with the seconds left, refreshed on every countdown tick. Tapping it
     * calls qiangdan for notifyOrder.
     */
    TextView qiangdan_work;
    private TextView tag_huodaofukuan;
    /**
     * Order ids, each followed by "|". qiangdan appends one on a successful grab, and
     * loadNewGetOrderinfo removes one when that order's details load. Example: after grabbing A
     * and B it holds "A|B|", and loading A again leaves "B|". Each change is saved under
     * "currOrder".
     */
    private String currOrder = "";

    TextView shouhuo_tv;
    TextView todaycapedno_tv_home, todayincome_tv_home;
    TextView total;
    TextView pay_tv;
    TextView title_message1, title_message2;
    /**
     * The order the popup is showing, set only by loadNewGetOrderinfo. initDataPop and play both
     * dereference it, so they must run after it is assigned.
     */
    Order notifyOrder;
    /**
     * The order popup. Its isShowing state decides whether closePop does anything and whether a
     * newly arriving orderid is fetched.
     */
    PopupWindow mPopupWindow;
    /**
     * A second popup that is dismissed, if showing, when the order popup opens, when the activity
     * pauses and when it is destroyed.
     */
    PopupWindow pop;
    TextView tv_work;
    TextView tv_work_text;
    TextView quhuo_address_tv;
    TextView shouhuo_address_tv;
    /**
     * Which of these two buttons is visible marks the on-screen work state. closePop checks
     * stopWork_btn to decide whether to re-arm the idle timer.
     */
    TextView startWork_btn, stopWork_btn;
    /**
     * Rotation loaded whenever the working state is entered. The stop handler cancels it through
     * tv_work.getAnimation().
     */
    Animation operatingAnim;
    BannerBean mBannerBean;

    TextView yuyuedaofu_tv;
    /**
     * 状态标志当工作
     */
    String status = "1";
    boolean loadStoreStatusFinish = true;
    /**
     * A new instance is created for every search, so each popup's route request has its own
     * listener registration.
     */
    private RouteSearch routeSearch;
    /**
     * Holds the last route result that had at least one path; only its first path's distance is
     * used.
     */
    private WalkRouteResult walkRouteResult;
    TextView pei_song_sj_tv;
    /**
     * Registered in initView through registerMessageReceiver and unregistered in onDestroy. The
     * two calls must stay paired, or the second one throws.
     */
    private PushMessageReceiver mMessageReceiver;
    TextView juli;
    LoadingDialog dialog;
    /**
     * Created anew each time work starts or stops, and drives messgaeRunable every five seconds.
     * The old handler's callbacks are removed before it is replaced.
     */
    Handler messageHandler;
    //下线组件
    LinearLayout llout;
    TextView hpage_allorder; //下线文字
    /**
     * The annotated views are bound by ViewUtils.inject in initView and are null before that call.
     */
    @ViewInject(R.id.img_header_back)
    ImageView img_ren;
    @ViewInject(R.id.homeImageView)
    ImageView homeImageView;
    @ViewInject(R.id.iv_share_tv)
    TextView iv_share_tv;
    @ViewInject(R.id.tv_header_text)
    TextView tv_tit;

    /**
     * 语音播报
     */
    SpeechSynthesizer player;
    String username;

    String getorderinfoid;

    /**
     * Number dialed by callCustomService. initView fills it from the stored service phone with
     * every "-" removed (for example "12-34" becomes "1234"). loaddeliverprofile later replaces it
     * with the server value unchanged.
     */
    String Phone; //客服电话
    private String ServicePhone;
    /**
     * List adapter created in initData with no rows. Every page load hands it rows through
     * setData.
     */
    com.fenratix.delivery.activity.adapter.OrderListAdapter adapter;


    /**
     * Builds the order popup from two layouts. The detail fields live in a separate header view
     * that is added to products_lv, so they scroll together with the product groups. The popup is
     * measured with unspecified specs and placed so that its bottom falls 20 px below the top of
     * relativeLayout4. Example: if that view's top is at y = 1500 and the content measures 900 px
     * high, the popup is shown at y = 620.
     */
    private void initViewPop() {
        View view = View.inflate(this, R.layout.new_popwindow_activity_jpush_notifyorders_new, null);
        View inflate = View.inflate(this, R.layout.new_popwindow_activity_jpush_notifyorders_new_include, null);
        TextView luxian_tv_qh = (TextView) inflate.findViewById(R.id.luxian_tv_qh); //路线图去取货点
        TextView luxian_tv = (TextView) inflate.findViewById(R.id.luxian_tv); //路线图去收货点
        // Both route listeners get this activity, so they can read the current notifyOrder when
        // tapped.
        luxian_tv_qh.setOnClickListener(new ShopRouteClickListener(this));

        luxian_tv.setOnClickListener(new AddressRouteClickListener(this));
        pei_song_sj_tv = (TextView) inflate.findViewById(R.id.ljps_tv1); //配送时间
        juli = (TextView) inflate.findViewById(R.id.juli_tv); //距离
        tag_huodaofukuan = (TextView) inflate.findViewById(R.id.yuyuedaofu_tv); //标签
        pay_tv = (TextView) inflate.findViewById(R.id.free); // 运费
        ImageView close_iv = (ImageView) view.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new PopDismissClickListener(this));
        total = (TextView) inflate.findViewById(R.id.count_tv); //总计
        quhuo_tv = (TextView) inflate.findViewById(R.id.shop_name); // 取货
        quhuo_address_tv = (TextView) inflate.findViewById(R.id.shop_address); // 取货地址
        shouhuo_tv = (TextView) inflate.findViewById(R.id.username_tv);
        shouhuo_address_tv = (TextView) inflate.findViewById(R.id.address_tv);
        products_lv = (ExpandableListView) view.findViewById(R.id.products_lv);
        // The header is added before initDataPop calls setAdapter. Older ListView versions reject
        // addHeaderView once an adapter is set.
        products_lv.addHeaderView(inflate);
        // An unconstrained measure gives a measured height before the window is shown. The window
        // itself is match_parent wide and wrap_content tall.
        view.measure(0, 0);
        // It is created focusable, but the later calls leave it non-focusable and not
        // outside-touchable before update() applies the settings.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Resets the label to the 30-second start that initDataPop sets again in TIME.
        qiangdan_work.setText("接单\n30");
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.update();
        int[] location = new int[2];
        View reLayou = findViewById(R.id.relativeLayout4);
        // Fills location with the anchor view's screen x and y, which the showAtLocation call uses
        // as its base.
        reLayou.getLocationOnScreen(location);
        int pohy = location[1] - mPopupWindow.getHeight();
        int width = mPopupWindow.getContentView().getMeasuredWidth(); //获取宽度
        int height = mPopupWindow.getContentView().getMeasuredHeight();
        // Only the order popup stays visible: the other popup is closed first.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        // With NO_GRAVITY the x and y are absolute offsets in the root view's window.
        mPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.NO_GRAVITY, location[0], location[1] - height + 20);
    }

    ExpandableListView products_lv; //商品

    /**
     * 上拉更新列表
     */
    PullToRefreshListView orderlist_lv; //列表

    private void setListererPop() {
    }

    /**
     * initViewPop must come first: it creates pei_song_sj_tv, juli, products_lv and the other
     * views that initDataPop writes into.
     */
    final void alertloadJpushDataPop() {
        initViewPop();
        initDataPop();
        setListererPop();
    }

    /**
     * 订单悬浮窗中的填值初始化
     */
    private void initDataPop() {
        // The route runs from the customer address to the first shop only, and only when that shop
        // has gps. The coordinate strings must parse as doubles. An empty shopping list throws at
        // get(0). The distance arrives later in onWalkRouteSearched.
        String latitude = notifyOrder.address.getGps().getLatitude(); //home页面
        String longitude = notifyOrder.address.getGps().getLongitude(); //home页面
        if (notifyOrder.getCart().getShoppinglist().get(0).gps != null) {
            String latitude1 = notifyOrder.getCart().getShoppinglist().get(0).gps.getLatitude();
            String longitude1 = notifyOrder.getCart().getShoppinglist().get(0).gps.getLongitude();
            searchRouteResult(new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude)), new LatLonPoint(Double.parseDouble(latitude1), Double.parseDouble(longitude1)));
        }
        // The idle timer is stopped while an order is on screen. closePop re-arms it if the
        // courier is still working.
        if (noordersoneHandler != null) {
            noordersoneHandler.removeCallbacks(noordersoneRunnable);
        }
        /**
         * 在接到订单页面
         */
        TIME = 30;
        flag = false;
        // Removing the old tick first keeps only one countdown alive. Two live countdowns would
        // take two seconds off TIME per second.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(runnable);
        }
        // The Handler is bound to the calling thread, here the main thread, so the ticks can
        // update qiangdan_work directly.
        countdownHandler = new Handler();
        countdownHandler.postDelayed(runnable, 1000);

        /**
         * 显示控件的开合
         */

        tv_work_text.setVisibility(View.GONE);
        qiangdan_work.setVisibility(View.VISIBLE);
        qiangdan_work1.setVisibility(View.VISIBLE);
        // wheelRunning stops a second thread from advancing the same wheelProgress. A popup opened
        // while an earlier thread is still inside its sleep starts no new thread.
        if (!wheelRunning) {
            wheelProgress = 0;
            qiangdan_work1.startSpin();
            new Thread(wheelRunnable).start();
        }
        /* 订单标签：货到付款、预约、预约到付 */
        if (!com.fenratix.delivery.util.DateUtils2.isPreorder(Long.parseLong(notifyOrder.getCart().getDeliverydate())) && "1".equals(notifyOrder.payment.getStatus().paytype)) {
            tag_huodaofukuan.setVisibility(View.VISIBLE);
            tag_huodaofukuan.setText("货到付款");
        } else if (!"1".equals(notifyOrder.getPayment().getStatus().paytype) && com.fenratix.delivery.util.DateUtils2.isPreorder(Long.parseLong(notifyOrder.getCart().getDeliverydate()))) {
            tag_huodaofukuan.setVisibility(View.VISIBLE);
            tag_huodaofukuan.setText("预约");
        } else if (com.fenratix.delivery.util.DateUtils2.isPreorder(Long.parseLong(notifyOrder.getCart().getDeliverydate())) && "1".equals(notifyOrder.payment.getStatus().paytype)) {
            tag_huodaofukuan.setVisibility(View.VISIBLE);
            tag_huodaofukuan.setText("预约到付");
        } else {
            tag_huodaofukuan.setVisibility(View.INVISIBLE);
        }
        /**
         * 送达启动时间
         */
        if (notifyOrder.getCart().getDeliverydate().equals(notifyOrder.getCart().deliveryEndDate)) {
            pei_song_sj_tv.setText("" + com.fenratix.delivery.util.DateUtils2.formatDate(Long.parseLong(notifyOrder.getCart().getDeliverydate())));
        } else {
            pei_song_sj_tv.setText(com.fenratix.delivery.util.DateUtils2.formatDate(Long.parseLong(notifyOrder.getCart().getDeliverydate())) + "~" + com.fenratix.delivery.util.DateUtils2.formatTime(Long.parseLong(notifyOrder.getCart().deliveryEndDate)));
        }
        /**
         * 运费+配送费
         */
        String fee = "";
        String freightSys = "";
        // A missing fee or freightSys counts as "0". Example: fee "500" and freightSys "300" give
        // feeSum 800, and "800" is passed to PriceFormatter.
        fee = notifyOrder.getCart().getFee() == null ? "0" : notifyOrder.getCart().getFee(); //配送费
        freightSys = notifyOrder.getCart().freightSys == null ? "0" : notifyOrder.getCart().freightSys; //运费

        // Both strings must be plain integers, or parseInt throws NumberFormatException.
        int feeSum = Integer.parseInt(fee) + Integer.parseInt(freightSys);
        fee = "" + feeSum;
        pay_tv.setText("￥" + com.fenratix.delivery.util.PriceFormatter.formatPrice(fee)); //运费
        /**
         * 金额
         */
        total.setText("￥" + com.fenratix.delivery.util.PriceFormatter.formatPrice(notifyOrder.getCart().getTotal()));
        /*取货名*/
        quhuo_tv.setText(notifyOrder.getCart().getShoppinglist().get(0).getShopname()); //取货店铺名
        // The pickup name and address always come from the first shop, even when the order spans
        // several.
        Shoppinglist shoppinglist = notifyOrder.getCart().getShoppinglist().get(0);
        quhuo_address_tv.setText(shoppinglist.getAddr());  //取货店铺的地址
        /**
         *送货名字
         */
        shouhuo_tv.setText(notifyOrder.getAddress().getName());
        /**
         * 送货地址
         */
        shouhuo_address_tv.setText(notifyOrder.getAddress().getAddr());
        /**
         * 商品
         */
        List<Shoppinglist> shoppinglists = notifyOrder.getCart().getShoppinglist();
        // Builds one product list per shop in the same order as shoppinglists, so group index k in
        // the adapter matches shop k.
        List<List<Products>> listslist = new ArrayList<>();
        for (int k = 0; k < shoppinglists.size(); k++) {
            listslist.add(shoppinglists.get(k).getProducts());
        }
        /**
         * expandablelist的展开
         */
        products_lv.setGroupIndicator(null);
        // The adapter also gets notifyOrder and this activity. The group indicator was removed
        // just above, so groups show no expand arrow.
        com.fenratix.delivery.activity.adapter.OrderDetailAdapter orderDetailAdapter = new com.fenratix.delivery.activity.adapter.OrderDetailAdapter(shoppinglists, listslist, this, notifyOrder);
        products_lv.setAdapter(orderDetailAdapter);
        // The count is read once, while all groups are still collapsed, and each index up to it is
        // expanded so products show without a tap.
        int count = products_lv.getCount();
        for (int o = 0; o < count; o++) {
            products_lv.expandGroup(o);
        }
    }


    /**
     * A static time gate shared by every instance. It returns true within 5000 ms of the last
     * accepted call, without moving the mark. Otherwise it records the time and returns false.
     * Example: accepted at t = 0, a call at 3000 returns true, and a call at 6000 returns false
     * and becomes the new mark.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap, from the same millisecond or a clock set back, counts as not
        // fast.
        if (0 < timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Starts at 0, so the first call in the process is always accepted.
     */
    private static long lastClickTime;

    public static String homeflag = null;
    private static int TIME1 = 10000;

    /**
     * Set true in onPause and onDestroy, and false at the start of setListener, which checks it
     * before calling loadEdm.
     */
    boolean isNoShow = false;

    /*通知的出现*/
    Handler countdownHandler;
    /**
     * Guards the one-time loadEdm call in onLocationChanged and setListener. Being static, it is
     * shared by every instance of the activity in the process.
     */
    public static boolean isShow = false;

    /**
     * The adapter starts with null data. The first rows arrive from the page load in onResume.
     */
    @Override
    public void initData() {
        loaddeliverprofile(); //加载用户信息
        img_ren.setImageDrawable(getResources().getDrawable(R.drawable.icon_ren)); //设置img_ren图标
        adapter = new com.fenratix.delivery.activity.adapter.OrderListAdapter(this, null);
        orderlist_lv.setAdapter(adapter);
    }

    /**
     * 点击接单时的语音播报
     */

    public void initSynthesizerPlayer(String content) {
        // Any speech still playing is paused, then a new synthesizer is created for each
        // announcement. Exceptions are swallowed so a speech failure leaves the popup flow
        // unaffected.
        try {
            if (player != null) {
                player.pauseSpeaking();
            }
            // The previous player reference is overwritten here. Only the newest synthesizer is
            // paused later by closePop or this method.
            player = SpeechSynthesizer.createSynthesizer(this, null);
            player.setParameter("voice_name", "vixy");
            player.startSpeaking(content, null);
        } catch (Exception e) {
        }
    }

    /*当销毁时*/
    @Override
    protected void onDestroy() {
        // closePop runs first so the countdown stops and the wheel is told to stop, but only if
        // the popup is still showing. adapter.stopped is then set on the list adapter.
        closePop();
        isNoShow = true;
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        if (adapter != null) {
            adapter.stopped = true;
        }
        // Push is stopped, the receiver is unregistered and location updates are removed, so no
        // callbacks reach the activity after it is gone.
        JPushInterface.stopPush(this);
        unregisterReceiver(mMessageReceiver);
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this); //移除定位请求。移除定位监听函数。
            locationManagerProxy.destroy(); //销毁定位
        }
        // Nulling the proxy makes a repeated teardown skip the location calls.
        locationManagerProxy = null;
        if (messageHandler != null) {
            messageHandler.removeCallbacks(messgaeRunable);
        }
        super.onDestroy();
        if (noordersoneHandler != null) {
            noordersoneHandler.removeCallbacks(noordersoneRunnable);
        }
        // Sends "value" 1, the same value the stop-work button sends, so leaving this screen
        // reports the same state as stopping work.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().updateStartState(jsonObject.toString(), new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    /* 上报当前的GPS坐标 */
    private void loadGps(double lat, double lon) {
        // Coordinates are sent as strings. Both outcomes are ignored, so a failed report is not
        // retried.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", "" + lat);
            jsonObject.put("longitude", "" + lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().getGps(jsonObject.toString(), new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Asks whether the shop is enabled and stores the answer as a boolean under "isPayOpenShop".
     * Only a code of 1 stores it and then calls loadEdm.
     */
    public void loadIsPayOpenShop() {
        DeliveryApi.getInstance().getShopkeeper("", new DeliveryApiListener() {

            @Override
            public void onSuccess(HashMap data) {
                // JSON numbers reach the HashMap as Double, so code and enabled are cast to Double
                // before intValue. Any other type throws ClassCastException.
                int code = ((Double) data.get("code")).intValue();
                if (code == 1) {
                    // An enabled value of 0 stores false. Every other value, such as 1 or 2,
                    // stores true.
                    int value = ((Double) ((HashMap) data.get("data")).get("enabled")).intValue();
                    if (value == 0) {
                        PreferenceUtils.putPreference(HomePageActivity.this, "isPayOpenShop", false); //pre中存入是否启用店铺的失败信息
                    } else {
                        PreferenceUtils.putPreference(HomePageActivity.this, "isPayOpenShop", true); //pre中存入是否启用店铺的成功信息
                    }
                    loadEdm(); //获取店面信息
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Coordinates come from the "reglatitude"/"reglongitude" intent extras when present, otherwise
     * from the stored location. They are handed to showPopupWindow with an EdmPopupCallBack bound
     * to this activity.
     */
    private void loadEdm() {
        /**
         * 如果是登录界面过来的寻找经纬度信息是从里面传的
         */
        String reglatitude = getIntent().getStringExtra("reglatitude");
        String reglongitude = getIntent().getStringExtra("reglongitude");
        // Only latitude is tested. When it is empty, both values are replaced by the stored pair,
        // even if a longitude extra was given.
        if (TextUtils.isEmpty(reglatitude)) {
            reglatitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
            reglongitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
        }
        DeliveryApi.getInstance().showPopupWindow(reglatitude, reglongitude, new EdmPopupCallBack(this));
    }

    /**
     * Current list page, shared by the pull-to-refresh handlers (+1 for up, reset to 1 for down),
     * onResume, qiangdan and the polling runnable. A failed load does not roll it back.
     */
    int pageno = 1;

    @Override
    protected void onResume() {
        // activityIsShow must be true for the wheel thread to keep stepping. It is reset in
        // onPause.
        activityIsShow = true;
        pageno = 1;
        // Page 1 is requested here, and loadgetordernumber requests it again when its reply
        // arrives, whatever the outcome.
        loadNewgetdeliveryorders1(pageno);
        loadragid();
        loadgetordernumber();
        super.onResume();
    }

    boolean activityIsShow = false;

    boolean wheelRunning;
    int wheelProgress = 0;
    /**
     * One countdown tick: decrement TIME, refresh the label, then either close the popup at zero
     * or post again one second later. Example: initDataPop sets 30, the first tick shows 29, and
     * the 30th tick reaches 0 and calls closePop, which restores TIME to 30.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TIME--;
            qiangdan_work.setText("接单\n" + TIME);
            // Uses <= so a TIME already at or below zero still closes the popup instead of
            // counting into negatives.
            if (TIME <= 0) {
                closePop();
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Idle period in seconds, 120 at start, replaced by the server value in loadgetnoordersone. A
     * value of -1 makes noorderJiShi skip arming the timer.
     */
    int timeInt = 120;
    /**
     * Runs on a plain Thread started by initDataPop and advances the wheel one degree per step. It
     * ends after 360 steps, when closePop pushes wheelProgress past the limit, or when the
     * activity is paused.
     */
    final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            wheelRunning = true;
            while (wheelProgress <= 360) {
                try {
                    // Each step sleeps timeInt seconds spread over 360 steps. With 120 that is
                    // 120000 / 360 = 333 ms per step, so a full turn takes about two minutes. A
                    // disabled timer (-1) gives no sleep, so the turn completes at once.
                    Thread.sleep(Math.max(timeInt, 0) * 1000 / 360);
                    wheelProgress++;
                    qiangdan_work1.setProgress(wheelProgress);
                    // closePop sets 361 from the main thread. If the increment here has already
                    // taken it to 362, the equality misses but the while test (362 > 360) ends the
                    // loop on the next check.
                    if (wheelProgress == 361 | !activityIsShow) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Clearing the flag lets the next popup start a fresh thread.
            wheelRunning = false;
        }
    };

    private String staffname;

    /**
     * Does nothing unless the popup is showing, so repeated calls, for example from the last
     * countdown tick and a grab reply, are harmless.
     */
    public void closePop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            TIME = 30;
            mPopupWindow.dismiss();
            if (player != null) {
                player.pauseSpeaking();
            }
            flag = true;
            if (countdownHandler != null) {
                countdownHandler.removeCallbacks(runnable);
            }
            // 361 is the value the wheel thread checks to stop early. It also fails the while
            // condition if a step has already advanced it.
            wheelProgress = 361;
            qiangdan_work.setVisibility(View.GONE);
            qiangdan_work1.setVisibility(View.GONE);
            tv_work_text.setVisibility(View.VISIBLE);
            /**
             * 在工作中时重新开始计时
             */
            if (stopWork_btn.getVisibility() == View.VISIBLE) {
                noorderJiShi();
            }
        }

    }

    /**
     * Parses text in the MM月dd日 pattern and returns the Calendar.DAY_OF_WEEK (1 to 7) of a
     * GregorianCalendar set from the parsed Date's getYear, getMonth and getDay values. It also
     * prints that number. Text that doesn't match throws ParseException.
     */
    public int dayForWeek(String pTime) throws ParseException {
        Date date = new SimpleDateFormat("MM月dd日").parse(pTime);
        Calendar calendar = new GregorianCalendar();
        calendar.set(date.getYear(), date.getMonth(), date.getDay());
        System.out.println(calendar.get(Calendar.DAY_OF_WEEK));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The stored "registrationid" is sent only when it is non-empty. The reply is ignored.
     */
    private void loadragid() {
        String regid = (String) PreferenceUtils.getPreference(this, "registrationid", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationid", regid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!"".equals(regid)) {
            DeliveryApi.getInstance().registerDeliverId(jsonObject.toString(), new DeliveryApiListener() {
                @Override
                public void onSuccess(HashMap data) {

                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    /**
     * Maps 0 to 6 onto the Sunday-to-Saturday names shown. Any other index returns "". Callers
     * pass DAY_OF_WEEK - 1, so Sunday (1) maps to 0 and Saturday (7) to 6.
     */
    static String convert(int dayIndex) {
        String weekday = "";
        switch (dayIndex) {
            case 0:
                weekday = "星期日";
                break;
            case 1:
                weekday = "星期一";
                break;
            case 2:
                weekday = "星期二";
                break;
            case 3:
                weekday = "星期三";
                break;
            case 4:
                weekday = "星期四";
                break;
            case 5:
                weekday = "星期五";
                break;
            case 6:
                weekday = "星期六";
                break;
        }
        return weekday;
    }

    /**
     * The platform Location overload is left empty. Fixes are handled by the AMapLocation overload
     * below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Returns true when the package manager has info for the package, and false when it reports
     * NameNotFoundException.
     */
    final boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Handles an orderid delivered to the running activity. It is fetched only when no order popup
     * is showing, so an order arriving during the countdown is not fetched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String orderid = intent.getStringExtra("orderid");
        if (orderid != null && !"".equals(orderid)) {
            if (!(mPopupWindow != null && mPopupWindow.isShowing())) {
                loadNewGetOrderinfo(orderid);
            }
        }
        super.onNewIntent(intent);
    }


    /**
     * Clearing activityIsShow makes the wheel thread stop after its current step.
     */
    @Override
    protected void onPause() {
        activityIsShow = false;
        isNoShow = true;
        super.onPause();
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    /**
     * Acts only when errorCode is 0. Other codes are ignored silently, while a success with no
     * paths shows a toast. Distances of 1000 m or more are shown in km with two decimals rounded
     * half up; shorter ones in whole metres. Example: 1234 m becomes 1.23, shown as "相距1.23km",
     * and the spoken text drops the last character, giving "1.2千米". 850 m is shown as "相距850m" and
     * spoken as "850米".
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                walkRouteResult = result;
                //互相转化 单位转化
                float distance = walkRouteResult.getPaths().get(0).getDistance();
                String distanceText = "";
                if (distance >= 1000) {
                    // Rounding through BigDecimal with ROUND_HALF_UP gives 2.35 for 2345 m rather
                    // than a long binary fraction.
                    double distanceKm = new java.math.BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    juli.setText("相距" + distanceKm + "km");
                    distanceText = distanceKm + "";
                    // Drops the last character of the decimal text before adding the spoken unit.
                    distanceText = distanceText.substring(0, distanceText.length() - 1) + "千米";
                } else {
                    juli.setText("相距" + (int) distance + "m");
                    distanceText = (int) distance + "米";
                }
                play(distanceText);
            } else {
                Toast.makeText(HomePageActivity.this, "无返回的路径!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    /**
     * Announces the order only when the "ischecked" preference is true, which is also the default
     * when it has never been set. The announcement is followed by a one-second vibration, the
     * default notification sound and a 1500 ms sleep on the calling thread.
     */
    private void play(String distance) {
        boolean ischecked = (boolean) PreferenceUtils.getPreference(HomePageActivity.this, "ischecked", true);
        if (ischecked) {
            String fees = notifyOrder.getCart().getFee();
            // Fee text is cut by digit count. "500" loses its last two characters and becomes "5",
            // "50" becomes "0.5", and one digit or an empty string becomes "0".
            if (fees.length() >= 3) {
                fees = fees.substring(0, fees.length() - 2); //截取字符串,去掉最后两位
            } else if (fees.length() == 2) {
                fees = "0." + fees.substring(0, fees.length() - 1);
            } else {
                fees = "0";
            }
            String totalText = notifyOrder.getCart().getTotal();
            int totallength = totalText.length(); //总长度
            totalText = com.fenratix.delivery.util.PriceFormatter.formatPrice(notifyOrder.getCart().getTotal());

            // The split argument is a regex, so the dot is escaped. The formatted total must
            // contain a dot with two digits after it, or toatl[1] fails.
            String[] toatl = totalText.split("\\."); // split 参数是正则表达式
            // With two fraction digits, the first becomes 角 and the second 分. Example: "12.34"
            // gives toatl[0] = "12" and fen = "3角4分".
            String fen = toatl[1].substring(0, toatl[1].length() - 1) + "角" + toatl[1].substring(1) + "分";
            // Four spoken variants: a preorder or a normal order, each with "到付" added only when
            // paytype is "1". A null payment status counts as not "1".
            if (com.fenratix.delivery.util.DateUtils2.isPreorder(Long.parseLong(notifyOrder.getCart().getDeliverydate()))) {
                //预约订单
                if (notifyOrder.getPayment().getStatus() == null || !"1".equals(notifyOrder.getPayment().getStatus().paytype)) {
                    initSynthesizerPlayer("您有新的预约订单，配送费" + fees + "元，相距" + distance + "," + "商品金额" + toatl[0] + "元" + fen);
                } else {
                    initSynthesizerPlayer("您有新的预约订单到付，配送费" + fees + "元，相距" + distance + ",商品金额" + toatl[0] + "元" + fen);
                }
            } else {
                if (notifyOrder.getPayment().getStatus() == null || !"1".equals(notifyOrder.getPayment().getStatus().paytype)) {
                    initSynthesizerPlayer("您有新的订单，配送费" + fees + "元，相距" + distance + ",商品金额" + toatl[0] + "元" + fen);
                } else {
                    initSynthesizerPlayer("您有新的订单到付，配送费" + fees + "元，相距" + distance + ",商品金额" + toatl[0] + "元" + fen);
                }
            }
            // The vibration and sound play only when the announcement preference is on, together
            // with the speech.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            //手机震动
            vibrator.vibrate(1000);
            //手机响铃
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
            rt.play();
            // This sleep blocks whichever thread called play, here the route callback, for 1.5 s
            // after the sound starts.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算步行路径规划
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // Each call builds its own RouteSearch and registers this activity. calculateWalkRouteAsyn
        // returns at once and the result arrives in onWalkRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, com.amap.api.services.route.RouteSearch.WalkDefault);
        // WalkDefault is the standard walking mode of the route service.
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Created in setListener and released in onDestroy, where it is then nulled.
     */
    LocationManagerProxy locationManagerProxy;

    /**
     * Takes a fix only when the error code is 0.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stores latitude, longitude, province, city, district and address as strings. A null
        // place name is stored as the text "null" because of the + "". It then reports the
        // position and calls loadEdm on the first good fix while isShow is false.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            PreferenceUtils.putPreference(this, "latitude", aMapLocation.getLatitude() + "");
            PreferenceUtils.putPreference(this, "longitude", aMapLocation.getLongitude() + "");
            String province = aMapLocation.getProvince();
            String city = aMapLocation.getCity();
            String district = aMapLocation.getDistrict();
            PreferenceUtils.putPreference(this, "province", province + "");
            PreferenceUtils.putPreference(this, "city", city + "");
            PreferenceUtils.putPreference(this, "district", district + "");
            PreferenceUtils.putPreference(this, "gdaddress", aMapLocation.getAddress());
            loadGps(aMapLocation.getLatitude(), aMapLocation.getLongitude()); //上报经纬度
            // isShow is static, so once set here no later fix or instance repeats loadEdm this
            // way.
            if (!isShow) {
                loadEdm(); //主页面
                isShow = true;
            }
        }
    }

    @Override
    public void initView() {
        // The layout must be set before ViewUtils.inject, or the annotated fields find no views.
        BaseSetContentView(R.layout.homepage_new);

        ViewUtils.inject(this);
        registerMessageReceiver();
        // When nothing is stored, the default is used, then any dashes are removed as in the Phone
        // field.
        ServicePhone = (String) PreferenceUtils.getPreference(HomePageActivity.this, "ServicePhone", "0000-00000000");
        if (ServicePhone.contains("-")) {
            Phone = ServicePhone.replace("-", "");

        } else {
            Phone = ServicePhone;
        }
        // On the first launch the "stopPush" preference is empty, so push is stopped and "-1" is
        // stored. A fresh install therefore opens in the offline state, and later launches keep
        // whatever state JPush holds.
        String ispush = (String) PreferenceUtils.getPreference(getApplicationContext(), "stopPush", "");
        if ("".equals(ispush)) {
            JPushInterface.stopPush(this);
            PreferenceUtils.putPreference(getApplicationContext(), "stopPush", "-1");
        }
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_share_tv.setText("店铺");
        iv_share_tv.setTextSize(16);
        tv_tit.setText("示例配送");
        hpage_allorder = (TextView) findViewById(R.id.hpage_allorder); //下线文字
        tv_work = (TextView) findViewById(R.id.tv_work); //工作中
        tv_work_text = (TextView) findViewById(R.id.tv_work_text); // 开始工作
        startWork_btn = (TextView) findViewById(R.id.startWork_btn); //开始工作 按钮
        stopWork_btn = (TextView) findViewById(R.id.stopWork_btn); //停止工作
        title_message1 = (TextView) findViewById(R.id.title_message);
        llout = (LinearLayout) findViewById(R.id.llout);// 列表为空时显示


        orderlist_lv = (PullToRefreshListView) findViewById(R.id.orderlist_lv);
        // realtime_tv, week_tv and textview_time are bound here to the page layout and re-bound
        // below to the list header copies. Later writes, such as the one in loaddeliverprofile,
        // reach only the header copies.
        realtime_tv = (TextView) findViewById(R.id.realtime_tv);

        /* ---------------------------------主页内部三中状态内容------------------------------------------------------*/

        //实时时间
        realtime_tv.setText(com.fenratix.delivery.util.DateUtils2.getCurrentTime());
        /*星期*/
        week_tv = (TextView) findViewById(R.id.week_tv);
        //设置星期
        week_tv.setText(convert(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
        /*今日单量*/
        todaycapedno_tv_home = (TextView) findViewById(R.id.todaycapedno_tv);
        /*今日收入*/
        todayincome_tv_home = (TextView) findViewById(R.id.todayincome_tv);

        /*开工时间*/
        textview_time = (TextView) findViewById(R.id.textview_time);
        // logintime is divided by 1000 before formatting. The default 0 means nothing is stored
        // and leaves the text unchanged.
        Long logintime = (Long) PreferenceUtils.getPreference(this, "logintime", 0l);
        if (0L != logintime) {
            String time = com.fenratix.delivery.util.DateUtils2.formatDate(logintime / 1000l);
            textview_time.setText(time);
        }

        ImageView close_img = (ImageView) findViewById(R.id.close_img);
        final RelativeLayout notify_rl = (RelativeLayout) findViewById(R.id.notify_rl);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notify_rl.setVisibility(View.GONE);
            }
        });

        /* ---------------------------------主页获取的头部------------------------------------------------------*/
        include_home_activity = View.inflate(this, R.layout.include_home_activity, null);


        //实时时间
        realtime_tv = (TextView) include_home_activity.findViewById(R.id.realtime_tv);//实时时间
        title_message2 = (TextView) include_home_activity.findViewById(R.id.title_message);
        //星期
        week_tv = (TextView) include_home_activity.findViewById(R.id.week_tv); //星期  -获取
        //实时事件
        realtime_tv.setText(com.fenratix.delivery.util.DateUtils2.getCurrentTime());
        //设置星期
        week_tv.setText(convert(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));

        ImageView header_close_img = (ImageView) include_home_activity.findViewById(R.id.close_img);
        final RelativeLayout header_notify_rl = (RelativeLayout) include_home_activity.findViewById(R.id.notify_rl);
        header_close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header_notify_rl.setVisibility(View.GONE);
            }
        });
        //开工的时间开发
        textview_time = (TextView) include_home_activity.findViewById(R.id.textview_time); //开工时间
        // Same logic as the page copy above, applied to the header's textview_time.
        Long headerLogintime = (Long) PreferenceUtils.getPreference(this, "logintime", 0l);
        if (0L != headerLogintime) {
            String time = com.fenratix.delivery.util.DateUtils2.formatDate(headerLogintime / 1000L);
            textview_time.setText(time);
        }
        todaycapedno_tv = (TextView) include_home_activity.findViewById(R.id.todaycapedno_tv);  //今日单量
        todayincome_tv = (TextView) include_home_activity.findViewById(R.id.todayincome_tv); //今日收入

        /* ---------------------------------订单出现的控件------------------------------------------------------*/
        qiangdan_work = (TextView) findViewById(R.id.qiangdan_work); //  接单
        qiangdan_work1 = (ProgressWheel) findViewById(R.id.qiangdan_work1); //锁
        // The empty view appears in place of the list while it has no rows.
        orderlist_lv.getRefreshableView().setEmptyView(llout); //设置空视图

        // The header inflated above scrolls with the orders. Because it is a header, the empty
        // view may not appear even with no orders.
        orderlist_lv.getRefreshableView().addHeaderView(include_home_activity);  //添加头部
        // loadBanner calls loadEdm on success, without the isShow guard used elsewhere.
        loadBanner();

        /**
         * 当不在服务中时
         */
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            // Whether JPush is stopped decides the on-screen work state. Stopped shows only the
            // start button. Otherwise push is resumed, the rotation starts and the stop button and
            // its text appear.
            startWork_btn.setVisibility(View.VISIBLE);
            tv_work.setVisibility(View.GONE);
            tv_work_text.setVisibility(View.GONE);
            stopWork_btn.setVisibility(View.GONE); //(关闭按钮消失)
            hpage_allorder.setVisibility(View.GONE); //下线界面的显示

        } else {  //开闭按钮游出
            startWork_btn.setVisibility(View.GONE);
            tv_work.setVisibility(View.VISIBLE);
            JPushInterface.resumePush(getApplicationContext());

            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_loading_circle);
            tv_work.setAnimation(operatingAnim);
            tv_work_text.setVisibility(View.VISIBLE);
            stopWork_btn.setVisibility(View.VISIBLE);
            hpage_allorder.setVisibility(View.VISIBLE);

        }
        // An orderid present when the activity is created is handled the same way as one arriving
        // in onNewIntent.
        String orderid = getIntent().getStringExtra("orderid");
        if (orderid != null && !"".equals(orderid)) {
            if (!(mPopupWindow != null && mPopupWindow.isShowing())) {
                loadNewGetOrderinfo(orderid);
            }
        }
    }

    /**
     * True when any activity in the application's activityList is a HomePageActivity.
     */
    public boolean isHas() {
        for (Activity activity : DeliveryApplication.getInstance().activityList) {
            if (activity instanceof HomePageActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * The banner payload is not read. A success only leads to loadEdm, and a failure shows the
     * server message in a toast.
     */
    public void loadBanner() {
        DeliveryApi.getInstance().getBanner(new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {


                loadEdm();
            }

            @Override
            public void onError(int code, String msg) {
                toastShow(msg);
            }
        });
    }

    /**
     * The idle-timer callback: when it fires it requests a new interval, whose reply re-arms the
     * timer.
     */
    Runnable noordersoneRunnable = new Runnable() {
        @Override
        public void run() {
            loadgetnoordersone();
        }
    };
    /**
     * The time at which the idle timer was last armed.
     */
    long startCurrentTimeMillis;
    Handler noordersoneHandler;

    /**
     * Arms a one-shot idle timer for timeInt seconds, removing any pending run first so only one
     * is queued. Example: with 120 it fires after 120000 ms. loadgetnoordersone then stores the
     * server value and calls this again, so the cycle repeats for as long as the server answers
     * with code 1.
     */
    final void noorderJiShi() {
        // A timeInt of -1 leaves the timer unarmed.
        if (timeInt != -1) {
            if (noordersoneHandler != null) {
                noordersoneHandler.removeCallbacks(noordersoneRunnable);
            }
            startCurrentTimeMillis = System.currentTimeMillis();
            noordersoneHandler = new Handler();
            noordersoneHandler.postDelayed(noordersoneRunnable, timeInt * 1000);
        }
    }

    /**
     * A failure or any code other than 1 ends the cycle. Nothing re-arms it until work starts
     * again or closePop runs while working.
     */
    final void loadgetnoordersone() {
        DeliveryApi.getInstance().getNoOrderOne(new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                // The code field arrives as a Double and is narrowed with intValue before the
                // comparison with 1.
                int code = ((Double) data.get("code")).intValue();
                if (code == 1) {
                    // The value is in seconds. It also sets the wheel speed in wheelRunnable.
                    timeInt = ((Double) data.get("data")).intValue();
                    noorderJiShi();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 拉取订单信息
     */
    final void loadNewGetOrderinfo(String orderid) {
        // Fetches one order's details. On code 1 it maps the data to an Order, prunes that id from
        // currOrder, clears the intent's orderid and opens the popup. Other codes and errors only
        // show a toast.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().getNewOrderDetails(jsonObject.toString(), new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                int code = ((Double) data.get("code")).intValue();
                if (code == 1) {
                    // HashMap2Bean builds the Order from the nested map. A missing or empty
                    // orderid skips the currOrder update but still opens the popup.
                    notifyOrder = (Order) HashMap2Bean.toBean((HashMap) data.get("data"), Order.class);
                    if (notifyOrder != null && notifyOrder.orderid != null && !"".equals(notifyOrder.orderid)) {
                        // Removes the id whether it sits at the end ("id|") or after a separator
                        // ("|id"). Example: "A|B|" with id B becomes "A|".
                        currOrder = currOrder.replace(notifyOrder.orderid + "|", "").replace("|" + notifyOrder.orderid, "");
                        PreferenceUtils.putPreference(HomePageActivity.this, "currOrder", currOrder);
                    }
                    // Setting the extra to "" makes the non-empty checks in initView and
                    // onNewIntent skip this intent if it is read again.
                    String orderid = getIntent().getStringExtra("orderid");
                    if (orderid != null) {
                        getIntent().putExtra("orderid", "");
                    }
                    alertloadJpushDataPop();
                } else {
                    toastShow("请求出错");
                }
            }

            @Override
            public void onError(int code, String msg) {
                toastShow(msg);
            }
        });
    }

    /**
     * 获取第几单子
     */

    private void loadgetordernumber() {
        // Shows the order count on both badges. Counts above 999 are shown as "999", and 0 hides
        // both badges and cancels any countdown. Any exception while reading the count is
        // swallowed.
        DeliveryApi.getInstance().getOrderNumber("{}", new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                int code = ((Double) data.get("code")).intValue();
                if (code == 1) {
                    try {
                        final int orderNumber = ((Double) data.get("data")).intValue();
                        title_message1.setText("" + orderNumber);
                        title_message2.setText("" + orderNumber);
                        title_message1.setVisibility(View.VISIBLE);
                        title_message2.setVisibility(View.VISIBLE);
                        if (orderNumber > 999) {
                            title_message2.setText("999");
                            title_message1.setText("999");
                        }
                        if (orderNumber == 0) {

                            title_message1.setVisibility(View.GONE);
                            title_message2.setVisibility(View.GONE);
                            if (countdownHandler != null) {
                                countdownHandler.removeCallbacks(runnable);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // Page 1 is reloaded after every reply, success, failure or non-1 code, so the
                // list follows the badge.
                pageno = 1;
                loadNewgetdeliveryorders1(pageno);
            }

            @Override
            public void onError(int code, String msg) {
                pageno = 1;
                loadNewgetdeliveryorders1(pageno);
            }
        });
    }

    /*加载配送员信息*/
    public void loaddeliverprofile() {
        // The service phone and username are stored from every code-1 reply. Salary, work hours,
        // status, login time, income and order count are stored and shown only when the reply has
        // a pic.
        DeliveryApi.getInstance().getDeliverProfile("{}", new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                int code = ((Double) data.get("code")).intValue();
                if (code == 1) {
                    String ServicePhone = ((HashMap) data.get("data")).get("ServicePhone").toString();
                    Phone = ServicePhone;
                    PreferenceUtils.putPreference(HomePageActivity.this, "ServicePhone", ServicePhone);
                    username = ((HashMap) data.get("data")).get("username").toString(); //用户名
                    PreferenceUtils.putPreference(HomePageActivity.this, "user", username);
                    Object statusValue = ((HashMap) data.get("data")).get("status");
                    status = statusValue + "";
                    Double baseSalary = (Double) ((HashMap) data.get("data")).get("baseSalary"); //基本薪水
                    String worktimerange = (String) ((HashMap) data.get("data")).get("worktimerange"); //工作时间表示段
                    Object pic = ((HashMap) data.get("data")).get("pic");//头像
                    if (pic != null) {
                        final String head = pic.toString();
                        PreferenceUtils.putPreference(HomePageActivity.this, "head", head);
                        PreferenceUtils.putPreference(HomePageActivity.this, "baseSalary", baseSalary);
                        PreferenceUtils.putPreference(HomePageActivity.this, "worktimerange", worktimerange);
                        Double todayfee = (Double) ((HashMap) data.get("data")).get("todayfee"); //今日收入
                        String todaycapedno = ((HashMap) data.get("data")).get("todaycapedno") + ""; //今日单量
                        PreferenceUtils.putPreference(HomePageActivity.this, "status", status);

                        // A missing logintime counts as empty; a number arrives as a Double.
                        Object logintimeValue = ((HashMap) data.get("data")).get("logintime"); //登录时间
                        // A large epoch value held as a Double prints in exponent form (for
                        // example 1.5E12), which Long.valueOf rejects, so it goes through
                        // longValue first.
                        String logintime = logintimeValue == null ? "" : logintimeValue instanceof Double ? ((Double) logintimeValue).longValue() + "" : logintimeValue.toString();
                        if (!"".equals(logintime)) {
                            PreferenceUtils.putPreference(HomePageActivity.this, "logintime", Long.valueOf(logintime));
                            /** 附加开工时间**/
                            textview_time.setText(com.fenratix.delivery.util.DateUtils2.formatDate(Long.valueOf(logintime) / 1000));
                        }
                        //收入
                        todayincome_tv.setText("¥" + com.fenratix.delivery.util.PriceFormatter.formatPrice(todayfee + ""));
                        // Income and order count are written to both the header and the page
                        // copies of the views.
                        todayincome_tv_home.setText("¥" + com.fenratix.delivery.util.PriceFormatter.formatPrice(todayfee + ""));
                        //单量
                        todaycapedno_tv.setText(todaycapedno + "");
                        todaycapedno_tv_home.setText(todaycapedno + "");
                        qiangdan_work.setText("接单\n" + TIME);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }


    //开工
    public void startWork() {
        // Sends "value" 0 to mark the courier as working. On code 1, onResume is called directly,
        // which reloads the list and the order count.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().updateStartState(jsonObject.toString(), new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                int code = ((Double) data.get("code")).intValue();
                if (code == 1) {
                    onResume();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    /*我的信息*/
    @OnClick(R.id.img_header_me)
    public void clickMyInfo(View v) {
        // Opens the profile screen through the BaseActivity helper.
        startActivity(MeActivity.class);
    }

    /*我的订单*/
    @OnClick(R.id.img_order)
    public void clickOrder(View v) {
        // Uses the two-argument helper from BaseActivity.
        startActivity(NewOrderListFargmentActivity.class, true);
    }

    /*我的店铺*/
    @OnClick(R.id.img_header_stick)
    public void clickMyStore(View v) {
        startActivity(MyStoreActivity.class);
    }

    /**
     * The list header inflated in initView. Its views are the ones the header field bindings point
     * to.
     */
    View include_home_activity;
    /**
     * Counts five-second ticks of messgaeRunable. Every 12th tick, about once a minute, triggers a
     * list reload.
     */
    int pollTicks = 0;

    /**
     * Reposts itself every 5000 ms while messageHandler is set. It is started with a zero delay
     * both when work starts and when it stops.
     */
    final Runnable messgaeRunable = new Runnable() {
        @Override
        public void run() {

            // Example: ticks at 5 s, 10 s, … reach 12 at 60 s, reset to 0, and reload the current
            // page unless isFastDoubleClick accepted a call less than 5 s earlier.
            pollTicks++;
            if (pollTicks == 12) {
                pollTicks = 0;
                if (!isFastDoubleClick()) {
                    loadNewgetdeliveryorders1(pageno);
                }
            }
            if (messageHandler != null) {
                messageHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * mRunnable2 makes both badges visible, then removes itself and posts mRunnable3. mRunnable3
     * only removes its own pending copies.
     */
    Handler mHandler2 = new Handler();
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            title_message1.setVisibility(View.VISIBLE);
            title_message2.setVisibility(View.VISIBLE);
            mHandler2.removeCallbacks(mRunnable2);
            mHandler2.post(mRunnable3);
        }
    };

    Runnable mRunnable3 = new Runnable() {

        @Override
        public void run() {
            mHandler2.removeCallbacks(mRunnable3);
        }
    };


    /**
     * A list-page request. onRefreshComplete runs on both outcomes so the pull-to-refresh spinner
     * always stops. On code 1 the rows and the page number, as text, go to adapter.setData.
     */
    final void loadNewgetdeliveryorders1(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageno", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().getNewDeliveryOrder(jsonObject.toString(), new DeliveryApiListener() {
            @Override
            public void onSuccess(HashMap data) {
                orderlist_lv.onRefreshComplete();
                int code = ((Double) data.get("code")).intValue();

                if (code == 1) {
                    // The nested orderlist is passed through untyped. Each row stays a raw HashMap
                    // for the adapter.
                    List<HashMap> orderlist = (List<HashMap>) (((HashMap) data.get("data")).get("orderlist")); //订单列表
                    adapter.setData(orderlist, page + "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                orderlist_lv.onRefreshComplete();
                toastShow(msg);
            }
        });
    }

    /**
     * Must be called once before onDestroy's unregister. Otherwise unregisterReceiver throws
     * IllegalArgumentException.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new PushMessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        // 1000 is IntentFilter.SYSTEM_HIGH_PRIORITY, the highest value for apps. It affects only
        // the order of delivery for ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * The receiver listens for this action. The KEY constants name extras in the broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";


    /**
     * Shows a long toast built from the custom_toast layout, centred on screen. It uses the
     * application context, so it does not hold this activity.
     */
    @Override
    public void toastShow(String msg) {
        View toastRoot = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_toast, null);
        TextView tvMessage = (TextView) toastRoot.findViewById(R.id.msg);
        tvMessage.setText(msg);
        // A Toast made with new and setView needs a view set before show(), or show() throws.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }


    //对联系客服进行弹出框处理
    public void callCustomService(String message) {
        // The dialog is as wide as the screen. Only the positive button places a call, and both
        // buttons dismiss it.
        final CashFeeDialogBuilder builder = new CashFeeDialogBuilder(this);
        int width = getScreenWidth();
        builder.setWidth(width);
        builder.setMessage(message);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                toastShow("正在拨打:" + Phone);
                Intent intent = new Intent();
                // ACTION_CALL dials at once without a confirmation screen. It requires the
                // CALL_PHONE permission, or startActivity throws SecurityException.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + Phone));

                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("以后再说",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final CashFeeDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Resets isNoShow, then calls loadEdm once if either coordinate pair is complete and isShow is
     * false. It then starts AMap network location, sets up the pull-to-refresh list, and wires the
     * stop, start and grab buttons.
     */
    @Override
    public void setListener() {

        /*--------------------------获取经纬度----------------------*/

        String latitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
        String longitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");

        String reglatitude = getIntent().getStringExtra("reglatitude");
        String reglongitude = getIntent().getStringExtra("reglongitude");
        isNoShow = false;
        // && binds tighter than ||, so this reads as (both intent extras set) or (both stored
        // values set).
        if (!TextUtils.isEmpty(reglatitude) && !TextUtils.isEmpty(reglongitude) || (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude))) {
            if (!isNoShow && !isShow) {
                loadEdm();
                isShow = true;
            }
        }

        /*高德地图的定位*/
        locationManagerProxy = LocationManagerProxy.getInstance(HomePageActivity.this);
        //GPS开关
        locationManagerProxy.setGpsEnable(true);
        // Requests network fixes every 60000 ms or after 15 m of movement, delivered to
        // onLocationChanged(AMapLocation).
        locationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 15, this);
        // 设置滑动刷新列表 - 上拉加载下拉刷新
        orderlist_lv.setMode(PullToRefreshBase.Mode.BOTH);

        // (true, false) selects the pull-down header labels and (false, true) the pull-up footer
        // labels.
        ILoadingLayout startLabels = orderlist_lv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = orderlist_lv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

        // This label is computed once at setup. Pull-down keeps showing that setup time, while
        // pull-up formats a new one on every pull.
        final String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        orderlist_lv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // OnRefreshListener2 separates the two directions: pull-down resets to page 1 and pull-up
        // asks for the next page.
        orderlist_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            /* 下拉刷新 */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 before the load lets the adapter receive "1" with the fresh rows.
                pageno = 1;
                //事件的响应  下拉刷新
                loadNewgetdeliveryorders1(pageno);
            }

            /* 上拉加载更多 */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 上拉加载下一页
                pageno += 1;
                // Example: after pages 1 and 2, another pull-up requests page 3. If that request
                // fails, pageno stays at 3.
                loadNewgetdeliveryorders1(pageno);
            }
        });
        // Sends "value" 1 to go offline. On code 1 it cancels the countdown, the idle timer and
        // the old polling, reloads the current page, switches to the offline views, stops push and
        // starts a new polling handler. Polling therefore continues while offline.
        stopWork_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("value", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DeliveryApi.getInstance().updateStartState(jsonObject.toString(), new DeliveryApiListener() {
                    @Override
                    public void onSuccess(HashMap data) {
                        // Nothing changes on screen unless the server answers with code 1. Errors
                        // are ignored.
                        int code = ((Double) data.get("code")).intValue();
                        if (code == 1) {
                            if (countdownHandler != null) {
                                countdownHandler.removeCallbacks(runnable);

                            }
                            if (noordersoneHandler != null) {
                                noordersoneHandler.removeCallbacks(noordersoneRunnable);
                            }
                            loadNewgetdeliveryorders1(pageno);

                            if (messageHandler != null) {
                                messageHandler.removeCallbacks(messgaeRunable);
                            }
                            // tv_work's animation was set whenever the working state was entered
                            // in initView or the start handler.
                            tv_work.getAnimation().cancel();
                            tv_work_text.setVisibility(View.GONE); //标题栏
                            startWork_btn.setVisibility(View.VISIBLE); //开启工作
                            tv_work.setVisibility(View.GONE); //  工作中
                            stopWork_btn.setVisibility(View.GONE); //停止工作
                            hpage_allorder.setVisibility(View.GONE);
                            // Push is stopped after the views switch. initView later reads this
                            // state to choose which buttons to show.
                            JPushInterface.stopPush(HomePageActivity.this);
                            messageHandler = new Handler();
                            //获取Runnable
                            messageHandler.postDelayed(messgaeRunable, 0);


                        }

                    }


                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }

        });

        /* ---------------------------------------------开工启动状态 -----------------------------------------------------------------*/
        startWork_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "value" 0. On code 1 it restarts the idle cycle through
                // loadgetnoordersone, resumes push, starts the rotation, shows the working views
                // and restarts polling.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("value", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DeliveryApi.getInstance().updateStartState(jsonObject.toString(), new DeliveryApiListener() {
                    @Override
                    public void onSuccess(HashMap data) {
                        int code = ((Double) data.get("code")).intValue();
                        if (code == 1) {
                            hpage_allorder.setVisibility(View.VISIBLE);
                            /**
                             * 消息提醒设计
                             */
                            if (noordersoneHandler != null) {
                                noordersoneHandler.removeCallbacks(noordersoneRunnable);
                            }
                            // Asks the server for the idle interval first. The timer is armed only
                            // when that reply has code 1.
                            loadgetnoordersone();
                            if (messageHandler != null) {
                                messageHandler.removeCallbacks(messgaeRunable);
                            }
                            tv_work.setVisibility(View.VISIBLE);
                            startWork_btn.setVisibility(View.GONE);
                            JPushInterface.resumePush(HomePageActivity.this);
                            operatingAnim = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.anim_loading_circle);
                            tv_work.setAnimation(operatingAnim);
                            tv_work_text.setVisibility(View.VISIBLE);
                            stopWork_btn.setVisibility(View.VISIBLE);
                            qiangdan_work.setText("接单\n" + TIME);
                            // The old polling callbacks were removed above, so only this new
                            // handler's loop runs.
                            messageHandler = new Handler();
                            //获取Runnable
                            messageHandler.postDelayed(messgaeRunable, 0);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }
        });

        // Tapping the countdown label grabs the order on screen. With no order loaded yet, the tap
        // does nothing.
        qiangdan_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notifyOrder != null) {
                    qiangdan(notifyOrder.orderid);
                }
            }
        });
    }

    /**
     * 接单
     */
    public void qiangdan(final String orderid) {

        // Both grab outcomes close the popup and reload page 1. Only code 1 records the id in
        // currOrder and stops the timers first. On a network error the popup stays until the
        // countdown ends.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("orderid", orderid);
            DeliveryApi.getInstance().grabOrder(jsonObject.toString(), new DeliveryApiListener() {
                @Override
                public void onSuccess(HashMap data) {
                    int code = ((Double) data.get("code")).intValue();
                    if (code == 1) {
                        // Appends the id with a trailing "|", the form that loadNewGetOrderinfo
                        // removes.
                        currOrder += orderid + "|";
                        if (noordersoneHandler != null) {
                            noordersoneHandler.removeCallbacks(noordersoneRunnable);
                        }
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacks(runnable);
                        }
                        // The idle timer is removed before closePop, and closePop re-arms it while
                        // the courier is working. Reversing the two calls would cancel the fresh
                        // timer.
                        closePop();
                        pageno = 1;
                        loadNewgetdeliveryorders1(pageno);

                    } else {
                        // A refused grab still closes the popup, and the list reload shows the
                        // current orders.
                        closePop();
                        pageno = 1;
                        loadNewgetdeliveryorders1(pageno);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        } catch (JSONException e) {
            // Only jsonObject.put can throw JSONException here. The request is sent from inside
            // the same try, after the put succeeds.
            e.printStackTrace();
        }
    }
}
