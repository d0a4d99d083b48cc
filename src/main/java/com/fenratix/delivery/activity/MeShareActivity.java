/*
 * Shows a QR code the user can switch between an app-download link and an in-app recharge link,
 * both built from the userid in preferences, and offers WeChat sharing through a popup. onCreate
 * sets the layout, injects views, reads userid, sets the download base, then calls init, which
 * re-reads userid, draws the download code, hashes userid and registers with the WeChat SDK. The
 * share buttons need that api first: each checks WeChat is installed, opens the popup and records
 * in flag which button was used. onReq and onResp receive WeChat callbacks dispatched through
 * handleIntent.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.util.DensityUtil;
import com.fenratix.delivery.util.EncryptUtil;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 我的分享
 */
public class MeShareActivity extends BaseActivity implements IWXAPIEventHandler {
    @ViewInject(R.id.tv_header_text)
    TextView tv_tit;

    @ViewInject(R.id.helpTextView)
    TextView helpTextView;

    @ViewInject(R.id.iv_header_more)
    ImageView iv_header_more;

    @ViewInject(R.id.getMoneyMethod1)
    ImageView getMoneyMethod1;

    @ViewInject(R.id.congzhiTextView)
    TextView congzhiTextView;

    @ViewInject(R.id.xiazaiTextView)
    TextView xiazaiTextView;

    @ViewInject(R.id.qrCodeImageView)
    ImageView qrCodeImageView;

    @ViewInject(R.id.qrCodeTextView)
    TextView qrCodeTextView;

    /**
     * Read from preferences under "userid" with "" as default; an empty value means neither QR
     * code is drawn.
     */
    private String userid;
    /**
     * Set only when userid is non-empty, otherwise it stays null.
     */
    private String useridMD5;
    private String downloadUrl;
    private String url;

    @ViewInject(R.id.RelativeLayout5)
    RelativeLayout qrCodeLayout;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    /**
     * 返回
     *
     * @param v
     */
    @OnClick(R.id.iv_header_back)
    public void click_back(View v) {
        finish();
    }

    /**
     * 分享微信
     *
     * @param v
     */
    @OnClick(R.id.wxLayout)
    public void click_wechat(View v) {
        // api is created in init, so this handler relies on onCreate having completed.
        if (!api.isWXAppInstalled()) {

            ToastUtils.show("没有安装微信，请安装微信后再试");
        } else {
            initPop();
            // flag is "0" for this button and "1" for click_wechat_friends, set after the popup is
            // already showing.
            flag = "0";
        }
    }

    @OnClick(R.id.pyqLayout)
    public void click_wechat_friends(View v) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("没有安装微信，请安装微信后再试");
        } else {
            initPop();
            flag = "1";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setContent
        setContentView(R.layout.activity_me_share);
        //inject
        ViewUtils.inject(this);
        //init
        tv_tit.setText("分享");
        // Read here and again in init; both reads use the same key and default.
        userid = (String) PreferenceUtils.getPreference(MeShareActivity.this,
                "userid", "");
        //hide
        iv_header_more.setVisibility(View.GONE);
        // Hidden, yet it still gets text and a click listener, so showing it again would make it
        // work at once.
        helpTextView.setVisibility(View.GONE);
        helpTextView.setText("帮助");
        helpTextView.setOnClickListener(new MeShareHelpClickListener(this));


        url = "http://dev.weixin.delivery.example";
        // Base of the download link. userid and "&usertype=1" are appended, e.g. userid "42" gives
        // downloadUrl + "42&usertype=1".
        downloadUrl = "http://dev.weixin.delivery.example/appweb/php/psy/tgsmxz.php?um=";
        // Must run after injection and after downloadUrl is set, because xiazaiCode reads both.
        init();
    }

    @Override
    public void setListener() {
    }

    @OnClick(R.id.xiazaiTextView)
    public void xiazaiTextView(View v) {
        xiazaiCode();
    }

    /**
     * Marks the download tab as selected (#ff5b3b, the other tab #333333) and sets the caption.
     * With an empty userid the previous image is left unchanged; if encoding throws, bitmap stays
     * null and setImageBitmap(null) clears the image. The size is 200dp converted to pixels for
     * this screen.
     */
    public void xiazaiCode() {
        qrCodeTextView.setText("扫码即可下载APP~");
        xiazaiTextView.setTextColor(Color.parseColor("#ff5b3b"));
        congzhiTextView.setTextColor(Color.parseColor("#333333"));
        if (!TextUtils.isEmpty(userid)) {
            Bitmap bitmap = null;
            try {
                bitmap = com.qrcode.encoding.QrCodeEncoder.createQrCode(downloadUrl + userid + "&usertype=1",
                        DensityUtil.dip2px(this, 200.0F));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            qrCodeImageView.setImageBitmap(bitmap);
        }

    }

    @OnClick(R.id.getMoneyMethod1)
    public void getMoneyMethod1(View v) {
        Intent intent = new Intent(this, OperateGuideActivity.class);
        intent.addFlags(2);
        startActivity(intent);
    }

    @OnClick(R.id.congzhiTextView)
    public void congzhiTextView(View v) {
        qrCodeTextView.setText("请使用快送通APP内扫码功能充值");
        xiazaiTextView.setTextColor(Color.parseColor("#333333"));
        congzhiTextView.setTextColor(Color.parseColor("#ff5b3b"));

        if (!TextUtils.isEmpty(userid)) {

            String rechargeUrlBase = "http://d.delivery.example?";

            // This local url shadows the field. For userid "42" the encoded text is
            // rechargeUrlBase + "userType=2&cid=1001&card=10&type=1&rid=42".
            String url = "userType=2&cid=" + 1001 + "&card=" + 10 + "&type=1&rid=" + userid;
            Bitmap bitmap = null;
            try {
                bitmap = com.qrcode.encoding.QrCodeEncoder.createQrCode(
                        rechargeUrlBase
                                + url, DensityUtil.dip2px(this, 200.0F));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            qrCodeImageView.setImageBitmap(bitmap);
        }
    }

    //微信API

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created in init; any use before init runs would dereference null.
     */
    IWXAPI api;
    String flag;
    PopupWindow mPopupWindow;
    /**
     * Injected from the activity layout, then overwritten in initPop with rows from the popup
     * view, so after the first popup these point at popup views.
     */
    @ViewInject(R.id.psyLinearLayout)
    LinearLayout psyLinearLayout;
    @ViewInject(R.id.jmsLinearLayout)
    LinearLayout jmsLinearLayout;
    private View viewPop;

    /**
     * Each call inflates a new view and builds a new PopupWindow, replacing the previous
     * references without dismissing the previous window.
     */
    private void initPop() {
        viewPop = View.inflate(this, R.layout.pop_share_jms, null);
        psyLinearLayout = (LinearLayout) viewPop
                .findViewById(R.id.psyLinearLayout);
        jmsLinearLayout = (LinearLayout) viewPop
                .findViewById(R.id.jmsLinearLayout);

        mPopupWindow = new PopupWindow(viewPop, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#22000000")));

        // Anchored to the title view only to obtain a window token; Gravity.BOTTOM places the
        // popup at the bottom of the screen.
        mPopupWindow.showAtLocation(tv_tit, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // update() applies the outside-touch and focus settings made after showAtLocation to the
        // window already on screen.
        mPopupWindow.update();

        // A tap on the popup's root view and taps on the two rows each go to their own listener,
        // all bound to this activity.
        viewPop.setOnClickListener(new ShareDismissClickListener(
                MeShareActivity.this));
        psyLinearLayout
                .setOnClickListener(new MeShareBusinessListener(
                        MeShareActivity.this));
        jmsLinearLayout.setOnClickListener(new MeShareWechatListener(
                MeShareActivity.this));

    }

    private void init() {
        userid = (String) PreferenceUtils.getPreference(this, "userid", "");
        // Draws the download code right away, so that tab is shown as selected when the screen
        // opens.
        xiazaiCode();
        if (!TextUtils.isEmpty(userid)) {
            useridMD5 = EncryptUtil.md5(userid);
        }

        // The SDK object is created with APP_ID and signature checking off, registered, then given
        // the launch intent so any WeChat request or response in it reaches onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(), this);

    }

    /**
     * Encodes as PNG; PNG is lossless, so the quality of 100 has no effect. When needRecycle is
     * true the caller's bitmap is recycled after compressing and must not be used again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onReq(BaseReq req) {
        if (req.getType() == 3) {
            // The toast text is just the request type as a number.
            Toast.makeText(MeShareActivity.this, "" + req.getType(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Only ERR_OK produces text ("成功"); every other code, cancel and denial included, shows a
        // toast with an empty string.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "";
                break;
            default:
                result = "";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
