/*
 * An Android screen that shows the courier's profile, saves a new name, uploads a new avatar and
 * opens the cash-account, cash-history and finished-order screens. onCreate injects the views and
 * registers with EventBus. If the launching intent asked for it, onCreate also uploads the bitmap
 * it carries as the avatar, then calls loadData. loadData shows a progress dialog and requests the
 * profile; ProfileLoadCallBack and ProfileSaveCallBack receive the server replies. An
 * updatePersonalInfo event reloads the profile, and both back actions finish every activity in
 * instances.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.util.BitmapCodec;
import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.ToastUtils;
import com.fenratix.delivery.model.AnyEventType;
import com.fenratix.delivery.model.AnyEventType.typeValue;
import com.fenratix.delivery.model.UserMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class PersonalInfo extends BaseActivity {//个人信息的页面
	//个人信息
	@ViewInject(R.id.delete_phone_icon_btn)
	ImageView delete_phone_icon_btn;//清除手机
	@ViewInject(R.id.delete_name_icon_btn)
	ImageView delete_name_icon_btn;//清除用户名
	@ViewInject(R.id.tv_header_text)
	TextView tv_tit;
	@ViewInject(R.id.iv_header_more)
	ImageView saveBtn;//保存修改
	@ViewInject(R.id.textView3)
	EditText userName;// 用户名
	UserMessage userMessage;
	@ViewInject(R.id.imageView1)
	ImageView headerImageView;// 头像
	@ViewInject(R.id.myinfo_umber)
	TextView userPhoneNum;// 会员电话

	private Intent data;
	private Bitmap photo;
	public static final String DATA_LOAD_FAILED_LOGO = "--";
	/**
	 * Shared by all instances: each PersonalInfo adds itself in onCreate and removes itself in
	 * onDestroy, and the back actions finish every entry.
	 */
	public static List<Activity> instances = new ArrayList<Activity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo1);
		EventBus.getDefault().register(this);
		// Must run before any injected field is used; the lines below touch tv_tit, saveBtn,
		// nameBiIcon and userName, which would still be null.
		ViewUtils.inject(this);
		instances.add(this);
		tv_tit.setText("个人信息");
		saveBtn.setVisibility(View.VISIBLE);
		data = getIntent();
		String homeFlag = data.getStringExtra("homeFlag");//0不处置
		Bundle extras = data.getExtras();
		// Only a homeFlag of exactly "0" skips the upload; a missing homeFlag is null, so any
		// intent with extras uploads its "data" bitmap.
		if (extras != null && !"0".equals(homeFlag)) {
			photo = extras.getParcelable("data");
			// Flag 0 with an empty name, so only the userimage key is sent.
			modifyDeliveryMessage(BitmapCodec.encode(photo), "", 0);
		}
		nameBiIcon.setOnClickListener(new NameEditClickListener(this));
		userName.setOnTouchListener(new NameEditTouchListener(this));
		loadData();

	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	protected void onDestroy() {
		instances.remove(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the UI thread, so loadData can safely show its dialog here.
	 */
	public void onEventMainThread(AnyEventType event) {
		if (event.getMtype().equals(typeValue.updatePersonalInfo)) {
			loadData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The loop includes this activity, and the default back handling still runs
			// afterwards.
			for (Activity a : instances) {
				a.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.btn_cash_history)
	public void btn_cash_history(View v) {
		startActivity(CashHistoryActivity.class, true);
	}

	@Override
	public void initView() {
	}

	@OnClick(R.id.iv_heder)//选择头像
	public void select_header_img(View v) {
		Intent i = new Intent(getApplicationContext(), SelectImgAndTakePhotoActivity.class);
		startActivity(i, false);
		this.overridePendingTransition(0, 0);
	}

	@OnClick(R.id.btn_account_management)
	public void set_cash_account(View v) {
		Intent intent = new Intent(this, SetCashAccount.class);
		// While userMessage is null the tap does nothing; only the first bank entry is copied into
		// the extras.
		if(userMessage!=null){
			if (userMessage.getDeliveryBank().size() > 0) {
				intent.putExtra("cardId", userMessage.getDeliveryBank().get(0).getBankcardid());
				intent.putExtra("defaultBankUserName", userMessage.getDeliveryBank().get(0).getBankcardname());
				intent.putExtra("defaultCardBindPhoneNum", userMessage.getDeliveryBank().get(0).getBankcardphonenumber());
				intent.putExtra("defaultCardNum", userMessage.getDeliveryBank().get(0).getBankcardnumber());
				intent.putExtra("defaultBankName", userMessage.getDeliveryBank().get(0).getBankname());
				intent.putExtra("bankImgId", userMessage.getDeliveryBank().get(0).getId());
			}
			// Status "1" opens the real-name authentication page instead of the cash-account page.
			if("1".equals(userMessage.getStatus())){
				startActivity(RealNameAuthenticationActivity.class, true);//进入实名认证页面
			}else{
				startActivity(intent, true);//进入设置提现账号页面
			}
		}
	}

	@OnClick(R.id.iv_header_back)
	public void finsh(View v) {
		KeyboardUtil.hideKeyboard(userName, PersonalInfo.this);
		for (Activity a : instances) {
			a.finish();
		}
	}

	@ViewInject(R.id.imageView3)
	ImageView nameBiIcon;
	@ViewInject(R.id.imageView6) //修改手机
			ImageView userPhoneNumBiIcon;
	@ViewInject(R.id.image)
			ImageView bankLogo;//银行图标
	@OnClick(R.id.iv_header_more)
	public void iv_header_more(View v) {
		// Makes the name field editable again before the entered name is read.
		userName.setFocusable(true);
		userName.setFocusableInTouchMode(true);
		userName.requestFocus();
		userName.setCursorVisible(true);
		String curName = userName.getText().toString().trim();
		if (!TextUtils.isEmpty(curName)) {
			// The limit applies after trim: a 17-character name shows the toast and sends nothing,
			// while a 16-character name is saved.
			if (curName.length() > 16) {
				ToastUtils.show("姓名的最大长度为16，请修改");
				return;
			}
			modifyDeliveryMessage("", curName, 1);
		} else {
			ToastUtils.show("请输入姓名");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@OnClick(R.id.tv_checkall)
	public void meAllFinishOrderActivity(View v) {
		startActivity(MeAllFinishOrderActivity.class, true);
	}
	Dialog progressDialog = null;
	/**
	 * The dialog is built once and then reused, and it is shown again only when hidden, so
	 * repeated reloads never stack dialogs. The back key can close it, but a touch outside cannot.
	 */
	public void loadData() {
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.TRANSDIALOG);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_white);
			progressDialog.setContentView(R.layout.trans_dialog);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} else {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		DeliveryApi.getInstance().getDeliverProfile("", new ProfileLoadCallBack(this));
	}

	/**
	 * 根据标签值来确定相应的操作
	 *
	 * @param encodeBitmap 图像Base64编码之后的字符串
	 * @param modifyName   修改用户名
	 * @param flagCode     0 编辑图像 1 编辑用户名
	 */
	private void modifyDeliveryMessage(String encodeBitmap, String modifyName, final int flagCode) {
		// Empty values are left out, so a name edit sends only username and an avatar edit sends
		// only userimage.
		JSONObject params = new JSONObject();
		try {
			if (!TextUtils.isEmpty(encodeBitmap)) {
				params.put("userimage", encodeBitmap);
			}
			if (!TextUtils.isEmpty(modifyName)) {
				params.put("username", modifyName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback gets the name and flagCode, so it can tell an avatar save from a name save.
		DeliveryApi.getInstance().modifyUserProfile(params.toString(), new ProfileSaveCallBack(this, modifyName, flagCode));
	}
}
