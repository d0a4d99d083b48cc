/*
 * Base screen class that every subclass screen builds on: onCreate installs a shared base layout
 * with a header bar and a content frame, binds the header views, and then calls the subclass hooks
 * initView, initData and setListener in that order. Subclasses place their own layout into the
 * frame with BaseSetContentView, normally from initView. Each instance registers itself in the
 * application's activityList while alive and marks itself as the current activity between onResume
 * and onPause, pairing those calls with analytics page tracking. The class also handles the back
 * key, exiting only after a double press on the home screens, and caches a service phone number in
 * preferences.
 */
package com.fenratix.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity {
    protected FrameLayout llcontent;

    protected TextView tv_header_text;
    protected TextView iv_share_tv;
    protected ImageView img_header_back, iv_header_more;
    protected Bundle savedInstanceState;
    public static boolean isShow = true;

    /**
     * Holds this instance but is assigned only at the end of onCreate, so it is still null while
     * the three hooks run; onKeyDown and startActivity(Class) read it.
     */
    private BaseActivity activity;

    protected RelativeLayout title;
    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();

    /**
     * Needs the base layout to be set already, since every header view is looked up in it; the
     * header back arrow simply finishes the screen.
     */
    private void initBaseView() {
        this.title = (RelativeLayout) findViewById(R.id.title);
        img_header_back = (ImageView) findViewById(R.id.img_header_back);
        tv_header_text = (TextView) findViewById(R.id.tv_header_text);
        iv_share_tv = (TextView) findViewById(R.id.iv_share_tv);
        iv_header_more = (ImageView) findViewById(R.id.iv_header_more);

        img_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 统提Tookit提示信息
     */
    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Works only after onCreate has set the base layout, because llcontent is looked up there.
     * Each call adds one more inflated view to the frame, so calling it twice stacks two layouts.
     */
    public void BaseSetContentView(int res) {
        llcontent = (FrameLayout) findViewById(R.id.llcontent);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(res, null);
        llcontent.addView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, which is why this
        // comes ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   // 设置竖屏显示
        setContentView(R.layout.base);
        // Registered so the application can reach every open screen when it exits; onDestroy
        // removes the entry again.
        DeliveryApplication.getInstance().activityList.add(this);
        initBaseView();
        // Header views are bound before the hooks run, so subclasses can set the title in
        // initView; the savedInstanceState field is still null during the hooks.
        this.initView();
        this.initData();
        this.setListener();
        this.savedInstanceState = savedInstanceState;
        activity = this;
    }

    /**
     * 屏幕高度（像素）
     */
    public int getScreenHeight() {
        // Reads the default display's metrics, so the result is that display's current height in
        // pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 屏幕宽度（像素）
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Hides the keyboard through the EditText's window token, so the field must already be
     * attached to a window.
     */
    public void hindInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public void showInput(final EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // The keyboard is requested 300 ms later on a Timer thread, after the focus request above
        // has had time to take effect.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
            }
        }, 300);
    }


    /**
     * 加载客服电话
     */
    public void loadServicePhone() {
        // Any outcome other than a successful response whose inner result has code 1 stores the
        // fixed fallback number under "ServicePhone". The preference is therefore written once
        // each request completes, whether it succeeded or failed.
        DeliveryApi.getInstance().getServiceTel("", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                boolean isCorrect;
                isCorrect = ResultUtils.isSuccess(responseInfo.result);
                if (isCorrect) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsResult = json.optJSONObject("result");

                    if (jsResult.optInt("code") == 1) {
                        String ServicePhone = jsResult.optString("servicehotline");
                        PreferenceUtils.putPreference(BaseActivity.this.getApplicationContext(), "ServicePhone", ServicePhone);
                    } else {
                        PreferenceUtils.putPreference(BaseActivity.this.getApplicationContext(), "ServicePhone", "400-000-0000");
                    }
                } else {
                    PreferenceUtils.putPreference(BaseActivity.this.getApplicationContext(), "ServicePhone", "400-000-0000");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                PreferenceUtils.putPreference(BaseActivity.this.getApplicationContext(), "ServicePhone", "400-000-0000");
            }
        });
    }

    public void toastShow(String s) {
        ToastUtils.show(s);
    }


    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    long mClickTime = 0;

    public void backEvent() {
        long curTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart exit. For example, a first press at t=10000 stores
        // 10000 and shows the hint; a second press at 11500 gives 1500 < 2000, so push is stopped
        // and the app exits. A second press at 12500 instead gives 2500, which stores the new time
        // and shows the hint again.
        if (curTime - mClickTime < 2000) {
            JPushInterface.stopPush(this);
            DeliveryApplication.getInstance().exit();
        } else {
            mClickTime = curTime;
            Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty hook that onKeyDown calls for the home key; subclasses may override it.
     */
    public void homeEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {    // 返回按钮
            // The back key is consumed on the home screens, which use the double-press exit, and
            // on ShangQuanActivity, where a toast asks the user to pick a business area first.
            // Every other screen falls through to the default handling.
            if (activity instanceof HomePageActivity || activity instanceof No_loginHomeActivity) {
                backEvent();
                return true;
            } else if (activity instanceof ShangQuanActivity) {
                Toast.makeText(this, "请选择一个商圈~", Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (keyCode == event.KEYCODE_HOME) {
            homeEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


    public void startActivity(Intent intent, boolean isFinish) {
        if (isFinish) {
            startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches the screen for a result and then closes this one when isFinish is true.
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean isFinish) {
        super.startActivityForResult(intent, requestCode);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Uses the activity field as the Intent context, so this must not be called before onCreate
     * finishes.
     */
    public void startActivity(Class clazz) {
        super.startActivity(new Intent(activity, clazz));
    }

    public void startActivity(Class clazz, boolean isFinish) {
        if (isFinish) {
            startActivity(clazz);
        } else {
            super.startActivity(new Intent(activity, clazz));
        }
    }

    public void finish(boolean isFinish) {
        super.finish();
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeliveryApplication.getInstance().activityList.remove(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing the current activity on pause and setting it on resume means the application
        // only ever points at the screen in the foreground.
        DeliveryApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        DeliveryApplication.getInstance().setCurrentActivity(this);
    }

}
