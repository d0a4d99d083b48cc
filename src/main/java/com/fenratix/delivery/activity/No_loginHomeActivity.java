/*
 * Shows the home screen for users who are not logged in. It shows the current time and weekday, a
 * one-line banner that rotates every 10 seconds, and a popup of notices chosen by location.
 * initView binds the views and click handlers, and initData, which reads fields bound there and so
 * must run after it, fills them in and starts the network work. loadBanners stores the parsed list
 * in banner, and bannerRunnable steps through it on handler until onDestroy removes it. The popup
 * flow runs only while HomePageActivity.isShow is false. It uses the stored latitude if present
 * and otherwise goes through requestLocation, which saves coordinates to preferences and then
 * calls loadLocationBanners to read them back.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.EdmAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.model.BannerBean;
import com.fenratix.delivery.model.Edm;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.DensityUtil;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有登录首页
 *
 */
public class No_loginHomeActivity extends BaseActivity {

    private TextView loginButton;
    private TextView todayCapedNoText, weekText;
    BannerBean banner;
    TextView bannerText;
    private TextView realtimeText;
    private TextView titleMessageText;

    /**
     * Maps an index 0–6 to a label, where 0 comes from Sunday after initData subtracts one from
     * Calendar.DAY_OF_WEEK. Case 0 and any value outside 0–6 keep the initial empty string.
     */
    static String getWeekName(int weekDay) {
        String weekName = "";
        switch (weekDay) {
            case 0:
                break;
            case 1:
                weekName = "";
                break;
            case 2:
                weekName = "";
                break;
            case 3:
                weekName = "";
                break;
            case 4:
                weekName = "";
                break;
            case 5:
                weekName = "";
                break;
            case 6:
                weekName = "";
                break;
        }
        return weekName;
    }

    /**
     * Reads the stored coordinates as strings, which are empty when never saved, and asks
     * DeliveryApi for popup content. The response is parsed twice: as a JSONObject to pull out its
     * "result" text, then by Gson into an Edm.
     */
    final void loadLocationBanners() {
        String lat = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
        String lon = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
        DeliveryApi.getInstance().showPopupWindow(lat, lon, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON goes to this callback's own onFailure with a null error, so it
                    // shares the failure toast, and the return stops any use of the null json.
                    onFailure(null, e.getMessage());
                    return;
                }

                Edm edm = gson.fromJson(json.optString("result"), Edm.class);
                // The popup is built only when the outer response passes ResultUtils.isSuccess and
                // the nested Edm code is "1". Otherwise the server message is toasted.
                if (ResultUtils.isSuccess(responseInfo.result) && "1".equals(edm.getCode())) {
                    Edm.homewin head = null;
                    Edm.homewin body = null;
                    // Type "3" entries become the text page and type "5" the image page, each only
                    // when isopen is 0. With duplicates the last matching entry of each type wins,
                    // and other types are ignored.
                    for (Edm.homewin h : edm.getHomewin()) {
                        String lb = h.getXiaoguoleixing();
                        switch (lb) {
                            case "3":
                                if (h.getIsopen() == 0) {
                                    head = h;
                                }
                                break;
                            case "5":
                                if (h.getIsopen() == 0) {
                                    body = h;
                                }
                                break;
                        }
                    }
                    // Pages are added text first, then image, so the list holds zero, one or two
                    // views. With none, no window is created.
                    final List<View> views = new ArrayList<>();
                    if (head != null) {
                        TextView textView = new TextView(No_loginHomeActivity.this);
                        textView.setText(Html.fromHtml(head.getGonggaoxinxi()));
                        // The padding is 20dp on the sides and 150dp on top, converted to pixels,
                        // and places the notice text below the top of the background drawable.
                        textView.setPadding(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 150), DensityUtil.dip2px(getApplicationContext(), 20), 0);
                        textView.setTextColor(Color.rgb(0, 0, 0));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        textView.setBackgroundResource(R.drawable.image_notice_bg);
                        views.add(textView);
                    }
                    if (body != null) {
                        ImageView imageView = new ImageView(No_loginHomeActivity.this);
                        // Only the picture value is kept, as the view's tag. No image is set on
                        // the view here.
                        imageView.setTag(body.getTupian());
                        views.add(imageView);
                    }
                    if (views.size() == 0) {
                        return;
                    }

                    View view = View.inflate(No_loginHomeActivity.this, R.layout.pop_edm, null);
                    final CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.pop_edm_viewpager_indicator);
                    final ViewPager pager = (ViewPager) view.findViewById(R.id.pop_edm_viewpager);

                    pager.setAdapter(new EdmAdapter(No_loginHomeActivity.this, views));
                    indicator.setViewPager(pager);

                    // The popup spans the full screen width and the full available height.
                    final PopupWindow window = new PopupWindow(view, getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    // Shows the popup only if the application's activity list is non-empty and
                    // holds an instance of this class. Otherwise the window is built but never
                    // displayed.
                    if (DeliveryApplication.getInstance().activityList != null && DeliveryApplication.getInstance().activityList.size() > 0 && isHomeActivityOpen()) {
                        View parentView = findViewById(R.id.root);
                        window.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                    }
                    // The pop1 view inside the popup layout dismisses it from any page.
                    view.findViewById(R.id.pop1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    // With one page the indicator is hidden and tapping the page dismisses. With
                    // two pages, tapping the first page moves to the second. The dismiss click on
                    // the last page is attached only when onPageSelected reaches it.
                    if (views.size() == 1) {
                        indicator.setVisibility(View.GONE);
                        View lastview = views.get(views.size() - 1);
                        lastview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                            }
                        });
                    } else {
                        View firstView = views.get(0);
                        firstView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pager.getCurrentItem() == 0) {
                                    pager.setCurrentItem(1);
                                }
                            }
                        });
                    }
                    // The listener goes on the indicator rather than the pager because
                    // indicator.setViewPager makes the indicator the pager's own listener, and
                    // page events are forwarded from there.
                    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Example with two views: selecting position 1 (size − 1) makes a tap
                            // on the image dismiss. Returning to position 0 clears that listener,
                            // so the image can't close the popup until it is selected again.
                            if (position == views.size() - 1) {
                                View lastview = views.get(views.size() - 1);
                                lastview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        window.dismiss();
                                    }
                                });
                            } else {
                                View lastview = views.get(views.size() - 1);
                                lastview.setOnClickListener(null);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    ToastUtils.show(ResultUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show("");
            }
        });

    }

    /**
     * Scans the application-wide activity list and returns true at the first instance of this
     * class. An empty list gives false.
     */
    public boolean isHomeActivityOpen() {
        boolean isHomeOpen = false;
        for (Activity homeActivity : DeliveryApplication.getInstance().activityList) {
            if (homeActivity instanceof No_loginHomeActivity) {
                isHomeOpen = true;
                break;
            }
        }
        return isHomeOpen;
    }

    /**
     * Each run advances bannerIndex, wrapping to 0 past the end, shows that entry's detail and
     * reposts itself for 10000 ms later. Example: with 3 entries, index 2 becomes 3, which wraps
     * to 0. It is only posted after loadBanners has set banner to a non-empty list.
     */
    Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            bannerIndex++;
            if (bannerIndex >= banner.result.size()) {
                bannerIndex = 0;
            }

            bannerText.setText(banner.result.get(bannerIndex).detail);
            handler.postDelayed(this, 10000);
        }
    };
    /**
     * Points at the banner entry on screen. It starts at 0 because loadBanners shows entry 0
     * itself before the first post.
     */
    int bannerIndex = 0;
    /**
     * Created on a successful, non-empty banner load and null before that, which is why every
     * removeCallbacks call checks it first.
     */
    Handler handler;

    /**
     * Asks AMap for a location with GPS turned off. Every fix it delivers stores the coordinates
     * and loads the location popup.
     */
    public void requestLocation() {
        LocationManagerProxy mLocationProxy = LocationManagerProxy.getInstance(this);
        mLocationProxy.setGpsEnable(false);

        mLocationProxy.requestLocationData(
                "", -1L, 15, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                    }

                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        double latitude = aMapLocation.getLatitude();
                        double longitude = aMapLocation.getLongitude();
                        String city = aMapLocation.getDistrict();

                        // Coordinates are stored by string concatenation because
                        // loadLocationBanners reads them back as String preferences.
                        PreferenceUtils.putPreference(No_loginHomeActivity.this, "latitude", latitude + "");
                        PreferenceUtils.putPreference(No_loginHomeActivity.this, "longitude", longitude + "");
                        loadLocationBanners();
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                }
        );
    }

    /**
     * Fills the time and weekday, starts the banner load, then starts the popup flow once per
     * value of HomePageActivity.isShow.
     */
    @Override
    public void initData() {
        img_header_back.setImageDrawable(getResources().getDrawable(R.drawable.icon_ren));
        realtimeText.setText(DateUtils2.getCurrentTime());
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the 0–6 range
        // getWeekName switches on.
        weekText.setText(getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
        loadBanners();

        String lat = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
        // The flag is set as soon as a request is started, before any response arrives, so a
        // failed popup request is not retried by a later initData.
        if (!HomePageActivity.isShow) {
            if (!TextUtils.isEmpty(lat)) {
                loadLocationBanners();
            } else {
                requestLocation();
            }
            HomePageActivity.isShow = true;
        }
    }

    /**
     * On success this replaces banner and shows its first entry at once. It cancels any pending
     * rotation before creating a new Handler, so only one rotation loop runs. An empty list
     * returns early and leaves an earlier rotation running. Failures are ignored.
     */
    public void loadBanners() {
        DeliveryApi.getInstance().getBanner(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (ResultUtils.isSuccess(result)) {
                    Gson gson = new Gson();
                    banner = gson.fromJson(result, BannerBean.class);
                    if (banner.result.isEmpty()) {
                        return;
                    }
                    bannerText.setText(banner.result.get(0).detail);

                    if (handler != null) {
                        handler.removeCallbacks(bannerRunnable);
                    }

                    handler = new Handler();
                    handler.postDelayed(bannerRunnable, 10000);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Sets the layout through BaseSetContentView, then binds the screen fields. The header views
     * come from BaseActivity.
     */
    @Override
    public void initView() {
        BaseSetContentView(R.layout.no_login);
        tv_header_text.setText("爱跑腿商家版");
        iv_header_more.setVisibility(View.GONE);
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_share_tv.setText("");
        iv_share_tv.setTextSize(16f);

        loginButton = (TextView) findViewById(R.id.bt_login);
        todayCapedNoText = (TextView) findViewById(R.id.todaycapedno_tv);
        weekText = (TextView) findViewById(R.id.week_tv);
        // bannerText and titleMessageText bind the same view id, so banner rotation writes into
        // R.id.title_message.
        bannerText = (TextView) findViewById(R.id.title_message);
        realtimeText = (TextView) findViewById(R.id.realtime_tv);
        titleMessageText = (TextView) findViewById(R.id.title_message);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.notify_rl);
        ImageView close_img = (ImageView) findViewById(R.id.close_img);
        // The close icon hides the notify_rl notice bar for this screen instance.
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });

        img_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
            }
        });

        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyStoreActivity.class);
            }
        });

    }

    /**
     * Removes the pending banner post so bannerRunnable stops reposting itself and stops updating
     * the text view once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(bannerRunnable);
        }
        super.onDestroy();
    }

    /**
     * The login button opens LoginActivity, the same target as the header icon set in initView.
     */
    @Override
    public void setListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
            }
        });
    }
}
