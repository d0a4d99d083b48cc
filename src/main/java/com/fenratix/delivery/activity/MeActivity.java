/*
 * Lays out the courier's profile summary and a voice-alert checkbox. It fetches the profile
 * through DeliveryApi.getDeliverProfile and fills in the name, phone and avatar via show. Between
 * initData and onDestroy it listens on EventBus: an updateMeActivity event fetches the profile
 * again, and a posted UserMessage is shown directly without a request. The checkbox writes its
 * state to the "ischecked" preference on every change. The click handlers bound by
 * ViewUtils.inject open the courier's other screens, and the money rows are routed by their view
 * tag.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.AnyEventType;
import com.fenratix.delivery.model.AnyEventType.typeValue;
import com.fenratix.delivery.model.UserMessage;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 我的: the courier's hub. It shows the profile summary and opens the courier's own screens.
 */
public class MeActivity extends BaseActivity {

    @ViewInject(R.id.headerImageView)
    ImageView headerImageView;
    @ViewInject(R.id.userNameTextView)
    TextView userNameTextView;
    @ViewInject(R.id.phoneTextView)
    TextView phoneTextView;
    @ViewInject(R.id.voiceCheckBox)
    CheckBox voiceCheckBox;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_me);
        // Injection must follow BaseSetContentView, because the @ViewInject fields and @OnClick
        // handlers are looked up in that content.
        ViewUtils.inject(this);
        tv_header_text.setText("我的");
        // The home's new-order voice alert reads this setting, on by default.
        voiceCheckBox.setChecked((Boolean) PreferenceUtils.getPreference(this, "ischecked", true));
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy, so events reach this activity only while it
        // exists.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    public void setListener() {
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on each toggle, so the choice lasts across restarts and is read back by
                // initView next time.
                PreferenceUtils.putPreference(MeActivity.this, "ischecked", isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to an activity being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(AnyEventType event) {
        // Other event types are ignored; only updateMeActivity sends a new request.
        if (event.getMtype() == typeValue.updateMeActivity) {
            loadData();
        }
    }

    /** The profile that PersonalInfo has just loaded. */
    public void onEventMainThread(UserMessage userMessage) {
        show(userMessage);
    }

    void loadData() {
        DeliveryApi.getInstance().getDeliverProfile("", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply marked unsuccessful shows the server's message as a toast. On success,
                // the result part is parsed by Gson into a UserMessage and shown.
                if (ResultUtils.isSuccess(responseInfo.result)) {
                    show(new Gson().fromJson(ResultUtils.getResult(responseInfo.result, MeActivity.this), UserMessage.class));
                } else {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("获取数据失败,请您检查网络连接或稍后再试");
            }
        });
    }

    void show(UserMessage userMessage) {
        userNameTextView.setText(userMessage.getUsername());
        phoneTextView.setText(userMessage.getPhonenumber());
        // A null or empty image address falls back to the bundled default drawable; otherwise
        // BitmapUtils loads the image into the view.
        if (TextUtils.isEmpty(userMessage.getUserimage())) {
            headerImageView.setImageResource(R.drawable.image);
        } else {
            new BitmapUtils(this).display(headerImageView, userMessage.getUserimage());
        }
    }

    @OnClick(R.id.profileLinearLayout)
    public void personalInfo(View v) {
        startActivity(PersonalInfo.class);
    }

    /** Each money row carries its list's flag as tag: 4, 5 and 6 are the invite rewards, the others the order money. */
    @OnClick({R.id.goodsMoneyTextView, R.id.deliveryMoneyTextView, R.id.subsidyTextView, R.id.otherMoneyTextView,
            R.id.inviteDeliveryTextView, R.id.inviteUserTextView, R.id.inviteRechargeTextView})
    public void moneyList(View v) {
        String flag = (String) v.getTag();
        // Because contains tests substrings of "456", a tag of "5" opens YaoqingdeliveryActivity
        // while a tag of "2" opens GoodsMoneyActivity.
        Intent intent = new Intent(this, "456".contains(flag) ? YaoqingdeliveryActivity.class : GoodsMoneyActivity.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    @OnClick(R.id.commentTextView)
    public void comments(View v) {
        startActivity(LookCommentActivity.class);
    }

    @OnClick(R.id.messageTextView)
    public void messages(View v) {
        startActivity(MessageListActivity.class);
    }

    @OnClick(R.id.shareTextView)
    public void share(View v) {
        startActivity(MeShareActivity.class);
    }

    @OnClick(R.id.shareGetMoneyTextView)
    public void shareGetMoney(View v) {
        startActivity(ShareGetMoney.class);
    }

    @OnClick(R.id.moreTextView)
    public void more(View v) {
        startActivity(YMoreActivity.class);
    }
}
