/*
 * Drives the SMS-code login screen: the user enters an 11-digit phone number, asks the server for
 * a code, types or receives the six-digit code and submits both to the login API. A Handler-driven
 * countdown runnable shares countdownSeconds and countdownStopped with the send-code click
 * handler, which starts it. A successful login stores the returned user fields in preferences,
 * opens one of two home screens and finishes this screen. It then requests one network location
 * fix and reports the coordinates to the server. launchFlags, read in onCreate, decides whether
 * back navigation opens the logged-out home screen or simply finishes.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.model.Login;
import com.fenratix.delivery.observer.SmsContentObserver;
import com.fenratix.delivery.util.NetworkUtils;
import com.fenratix.delivery.util.PhoneUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {
	TextView sendCodeButton;
	EditText phoneInput;
	private EditText codeInput;
	TextView loginButton;
	/**
	 * Registered on the SMS content URI in initView and unregistered in onDestroy; it is given
	 * codeInput so it can act on that field.
	 */
	SmsContentObserver smsObserver;
	private TextView agreementText;
	Handler handler;
	LoadingDialog loadingDialog;
	/**
	 * Copy of the launching intent's flags; the value 1 makes both back paths open
	 * No_loginHomeActivity instead of just finishing.
	 */
	int launchFlags = 0;

	/**
	 * Each tick decrements the counter and relabels the button, then reposts itself one second
	 * later. When the counter hits 0 it restores the clickable resend state and resets the counter
	 * to 60. For example, a start at 60 shows 59 after the first second and re-enables after sixty
	 * ticks.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			countdownSeconds--;
			if(countdownSeconds == 0){
				sendCodeButton.setEnabled(true);
				sendCodeButton.setTextColor(0xFFFF5B3B);
				sendCodeButton.setClickable(true);
				sendCodeButton.setText("重新获取验证码");
				countdownSeconds = 60;
				countdownStopped = true;
				handler.removeCallbacks(countdownRunnable);
			}else{
				sendCodeButton.setText(countdownSeconds + "秒后重发");
				if(!countdownStopped){
					handler.postDelayed(this, 1000);
				}
			}
		}
	};
	int countdownSeconds = 0;
	/**
	 * Set to true when the countdown ends and false when a new one starts; a tick only reposts
	 * itself while this is false.
	 */
	boolean countdownStopped = false;
	/**
	 * Nine characters (four spaces, three tabs, two spaces) prepended to the agreement text; every
	 * span offset below adds its length to stay aligned.
	 */
	String textPrefix = "    \t\t\t  ";
	/**
	 * 设置用户协议文本
	 */
	private SpannableString buildAgreementText (){
		String selectText = null;
		OnClickListener dealProtocolListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
				intent.addFlags(1); 
				startActivity(intent);
			}
		};
		String dealProtocolText = "送员注册协议";	
		OnClickListener userProtocolListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
				intent.addFlags(2);
				startActivity(intent);
			}
		};
		String userProtocolText = "爱跑腿商家版App";
		selectText = agreementText.getText().toString();
		// Offsets are found in the layout's original text, then shifted by textPrefix.length()
		// because the spans are applied to prefix plus text. The first link starts one character
		// after the first occurrence of the marker character.
		int dealProtocolStart = selectText.indexOf("意")+1+textPrefix.length();
		int dealProtocolEnd = selectText.indexOf(dealProtocolText)+dealProtocolText.length()+textPrefix.length()+1;
		int userProtocolStart = selectText.indexOf(userProtocolText)-1+textPrefix.length();
		// The end offset adds 6 to the position of the closing phrase, so the colour and click
		// span run past the start of that phrase.
		int userProtocolEnd = selectText.indexOf("及服务协议")+6+textPrefix.length();
		SpannableString ss = new SpannableString(textPrefix+selectText);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")),dealProtocolStart,dealProtocolEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")),userProtocolStart,userProtocolEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickDelegateSpan(LoginActivity.this,dealProtocolListener), dealProtocolStart, dealProtocolEnd,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickDelegateSpan(LoginActivity.this,userProtocolListener), userProtocolStart, userProtocolEnd,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	/**
	 * Reads the views assigned in initView, so initView must run first. Both buttons start
	 * disabled unless a phone number saved by an earlier successful login is restored, which
	 * re-enables the send-code button.
	 */
	@Override
	public void initData() {
		
		sendCodeButton.setEnabled(false);
		sendCodeButton.setTextColor(Color.WHITE);
		loginButton.setEnabled(false);
		
		
		String phoneNumber = (String)PreferenceUtils.getPreference(LoginActivity.this, "phonenumber1", "");
		
		if(!phoneNumber.isEmpty()) {
			
			phoneInput.setText(phoneNumber);
			
			// Places the cursor after the restored number so the user can keep editing at the end.
			phoneInput.setSelection(phoneNumber.length());

			sendCodeButton.setEnabled(true);
			sendCodeButton.setTextColor(0xFFFF5B3B);
		}
		
	}

	@Override
	public void initView() {
		BaseSetContentView(R.layout.login);
		tv_header_text.setText("一键登录");
		iv_header_more.setVisibility(View.GONE);
		agreementText = (TextView) findViewById(R.id.userAgree);
		agreementText.setText(buildAgreementText());
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		sendCodeButton = (TextView) findViewById(R.id.btn_conform_smscode);
		sendCodeButton.setEnabled(true);
		phoneInput = (EditText) findViewById(R.id.et_register_phone);
		codeInput = (EditText) findViewById(R.id.et_conform_smscode);
		loginButton = (TextView) findViewById(R.id.bt_login);
		
		smsObserver = new SmsContentObserver(LoginActivity.this, new Handler(), codeInput);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,smsObserver);

	}

	@Override
	public void onClick(final View v) {
		final String phoneNumber = phoneInput.getText().toString().trim();
		final String authCode = codeInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_conform_smscode:
			// Sends the request only for a number PhoneUtils accepts and only while a network is
			// available. The countdown starts right after the asynchronous request is queued,
			// without waiting for its result.
			if (!PhoneUtils.isValidPhone(phoneNumber)) {
				Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
			} else {
				if (NetworkUtils.isNetworkAvailable(this)) {
					JSONObject params = new JSONObject();
					try {
						params.put("phonenumber", phoneNumber);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DeliveryApi.getInstance().requestAuthCode(params.toString(), new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(LoginActivity.this, "服务器错误,获取验证码失败!!!!", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (ResultUtils.isSuccess(info.result)) {
								Toast.makeText(LoginActivity.this, "获取验证码成功", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(LoginActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
							}
						}

					});
					sendCodeButton.setEnabled(false);
					sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
					countdownSeconds = 60;
					sendCodeButton.setText("60秒后重发");
					countdownStopped = false;
					// A fresh Handler is created for each countdown; countdownRunnable posts
					// through this field.
					handler = new Handler();
					handler.postDelayed(countdownRunnable, 1000);
				} else {
					Toast.makeText(this, "当前没有网络的连接!", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.bt_login:
			// Both inputs were already trimmed above, so an input made only of whitespace is
			// caught here as empty.
			if(phoneNumber == null || phoneNumber.trim().equals("")){
				Toast.makeText(this, "亲,手机号码不能为空!", 200).show();
				return;
			}
			
			if(authCode == null || "".equals(authCode.trim())){
				Toast.makeText(this, "请输入验证码", 200).show();
				return;
			}
			JSONObject params = new JSONObject();
			try {
				params.put("phonenumber", phoneNumber);
				params.put("authcode", authCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The login callback shows a LoadingDialog in onStart, replacing any dialog already
			// showing. Both onSuccess and onFailure dismiss it before doing anything else.
			DeliveryApi.getInstance().login(params.toString(), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "服务器错误,登录失败", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onStart() {
					super.onStart();
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(LoginActivity.this);
					loadingDialog.show();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					String result = info.result;
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not valid JSON goes through the same path as a network
						// failure: the dialog is dismissed and the server-error toast is shown.
						onFailure(null, e.getMessage());
						return;
					}
					if(ResultUtils.isSuccess(result)){
						JSONObject json = jsonObject.optJSONObject("result");
						
						// The result object is mapped onto Login with Gson. Shared session data is
						// cleared before the new user id and token are stored.
						final Login login = new Gson().fromJson(json.toString(),Login.class);
						
						DeliveryApplication.getInstance().sessionData.clear();
						
						PreferenceUtils.putPreference(LoginActivity.this, "userid", login.getUserid());
						PreferenceUtils.putPreference(LoginActivity.this, "token", login.getToken());
						
						// Optional fields are saved only when present, so a null in this response
						// leaves any earlier value for that key in place.
						if(login.getShopkeeper() != null){
							PreferenceUtils.putPreference(LoginActivity.this, "shopkeeper", login.getShopkeeper());
						}
						if(login.getPrompt() != null){
							PreferenceUtils.putPreference(LoginActivity.this, "prompt", login.getPrompt());
						}
						if(login.getOwnshopstate() != null){
							PreferenceUtils.putPreference(LoginActivity.this, "ownshopstate", login.getOwnshopstate());
						}
						if(login.getInviterphonenumber() != null){
							PreferenceUtils.putPreference(LoginActivity.this, "inviterphonenumber", login.getInviterphonenumber());
						}
						if(login.getPhonenumber() != null){
							PreferenceUtils.putPreference(LoginActivity.this, "phonenumber", login.getPhonenumber());
							// Also stored under the key that initData reads to pre-fill the phone
							// field on the next visit.
							PreferenceUtils.putPreference(LoginActivity.this, "phonenumber1", login.getPhonenumber());
						}
						PreferenceUtils.putPreference(LoginActivity.this, "logintime", new Date().getTime());
						
						// A flag of "1" routes to ShangQuanActivity and any other value to
						// HomePageActivity. The registration coordinates are passed as extras only
						// when the response includes them.
						Intent intent = new Intent(LoginActivity.this, "1".equals(login.flag) ? ShangQuanActivity.class : HomePageActivity.class);
						
						if(login.register_gps != null){
							intent.putExtra("reglatitude", login.register_gps.latitude);//注册位置经纬度
							intent.putExtra("reglongitude", login.register_gps.longitude);
						}
						
						startActivity(intent);
						finish();
						
						// This location request is made after finish(); its listener still holds
						// the Login object, so the follow-up calls run after the screen has
						// closed.
						final LocationManagerProxy aMapLocManager = LocationManagerProxy.getInstance(LoginActivity.this);

				        aMapLocManager.setGpsEnable(false); 
				        
				        // Uses only the network provider, since GPS was switched off on the line
				        // above, with -1 and 15 passed as the request's time and distance
				        // arguments.
				        aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, new AMapLocationListener() {
							
							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {}
							
							@Override
							public void onProviderEnabled(String provider) {}
							
							@Override
							public void onProviderDisabled(String provider) {}
							
							
							@Override
							public void onLocationChanged(Location location) {}
							
							@Override
							public void onLocationChanged(AMapLocation location) {
								double latitude = location.getLatitude();
								double longitude = location.getLongitude();
								
								String district = location.getDistrict();
								
								// Only a Login whose code is "-1" also triggers a searchArea call
								// with the district and coordinates; its result is ignored.
								if("-1".equals(login.code)){
									DeliveryApi.getInstance().searchArea(district, latitude+"",longitude+"", new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException error, String msg) {
											
										}

										@Override
										public void onSuccess(ResponseInfo<String> info) {
											
										}
									});
								}
								
								JSONObject param = new JSONObject();
								try {
									param.put("latitude", latitude+"");
									param.put("longitude", longitude+"");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Every fix is posted as string latitude and longitude. Only a
								// successful reply leads to loadServicePhone.
								DeliveryApi.getInstance().getGps(param.toString(), new RequestCallBack<String>() {
									
									@Override
									public void onFailure(HttpException error, String msg) {
										
									}
									
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										loadServicePhone();
									}
								});
							}
						});
					}else{
						String errorMsg = jsonObject.optString("msg");
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
					}
				}
			});
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once at creation; both the header back button and the hardware back key branch
		// on it.
		launchFlags = getIntent().getFlags();
		img_header_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (launchFlags ==1) {
					startActivity(No_loginHomeActivity.class, true);
				} else {
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same navigation as the header back button, then still returns the superclass's
		// result for the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (launchFlags == 1) {
				startActivity(No_loginHomeActivity.class, true);
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Attaches the text watchers that decide when each button is enabled, on top of the click
	 * listeners.
	 */
	@Override
	public void setListener() {
		sendCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		codeInput.addTextChangedListener(new TextWatcher() { 
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			public void afterTextChanged(Editable s) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) { 

				String codeText = s.toString().trim();
				// Login is enabled only when the trimmed code is exactly 6 characters and the
				// untrimmed phone field is exactly 11. This check runs only when the code field
				// changes.
				if (s == null || "".equals(codeText) || codeText.length() != 6 || phoneInput.getText().toString().length() != 11) {
					loginButton.setEnabled(false);
				} else {
					loginButton.setEnabled(true);
				}
			}
		});
		
		phoneInput.addTextChangedListener(new TextWatcher() { 
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			public void afterTextChanged(Editable s) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) { 
				String phoneText = s.toString().trim();
				if (s == null || "".equals(phoneText) || phoneText.length() != 11) {
					sendCodeButton.setEnabled(false);
					sendCodeButton.setTextColor(Color.WHITE);
				} else {
					// A valid number re-enables the send button only when its label shows the idle
					// or resend text. While the countdown label is showing, typing cannot cut the
					// countdown short.
					if("获取验证码".equals(sendCodeButton.getText().toString()) ||
							"重新获取验证码".equals(sendCodeButton.getText())){
						sendCodeButton.setEnabled(true);
						sendCodeButton.setTextColor(0xFFFF5B3B);
					}
				}
			}
		});
	}
}
