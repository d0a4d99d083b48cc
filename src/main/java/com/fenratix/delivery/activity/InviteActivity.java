/*
 * Screen where the user enters an inviter's phone number. onCreate sets the layout, injects the
 * views, hides the header's more icon, reads the user's own number from preferences and keeps the
 * submit view disabled until PhoneTextWatcher sees a valid number. A click sends userid and number
 * through DeliveryApi.writeInviterInfo to InviteCallBack, which uses phoneEditText and phoneNumber
 * from this activity.
 */
package com.fenratix.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Title: 邀请码页面
 */
public class InviteActivity extends BaseActivity {

	@ViewInject(value = R.id.phoneNumberEditText)
	EditText phoneEditText;

	@ViewInject(value = R.id.callBtnTextView)
	TextView callButton;

	/**
	 * Set from the trimmed field on each submit click. InviteCallBack reads it on success to save
	 * the inviter number.
	 */
	String phoneNumber;
	private String ownPhoneNumber;
	@ViewInject(value = R.id.tv_header_text)
	TextView headerText;
	@ViewInject(value = R.id.iv_header_more)
	ImageView moreImageView;

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoqing_layout);
		ViewUtils.inject(this);
		moreImageView.setVisibility(View.GONE);
		headerText.setText("邀请人");
		ownPhoneNumber = (String) PreferenceUtils.getPreference(this,
				"phonenumber", "");
		// Starts disabled because the field is empty; only PhoneTextWatcher turns it on.
		callButton.setEnabled(false);
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
	}

	/**
	 * 点击事件
	 */
	@OnClick(R.id.callBtnTextView)
	public void clickCallBtnTextView(View view) {
		phoneNumber = phoneEditText.getText().toString().trim();
		if (callButton.isEnabled()) {
			// A user cannot name themselves as inviter. If no own number was stored, it is "",
			// which never equals a number that passed validation.
			if (ownPhoneNumber.equals(phoneNumber)) {
				Toast.makeText(this, "不能填写自己的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					// The userid is read from the application context's preferences and falls back
					// to "" when unset.
					jsonObject.put("userid", PreferenceUtils.getPreference(
							DeliveryApplication.getContext(), "userid", ""));
					jsonObject.put("phonenumber", phoneNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DeliveryApi.getInstance().writeInviterInfo(
						jsonObject.toString(), new InviteCallBack(this));
			}
		}
	}

	@OnClick(R.id.btn_header_back)
	public void finsh(View view) {
		// Back closes this screen and opens YMoreActivity through BaseActivity's helpers.
		finish(true);
		startActivity(YMoreActivity.class, true);
	}
}
