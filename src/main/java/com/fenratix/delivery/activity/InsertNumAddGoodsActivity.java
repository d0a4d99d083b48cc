/*
 * Manual barcode entry screen. xUtils ViewUtils injects the views in onCreate, and the empty
 * BaseActivity hooks are not used. Either a search click or a "tiaomaCode" extra calls
 * loadGoodsData, which posts {"sku":{"barcode":...}} through DeliveryApi.scanProduct with a
 * GoodsRequestCallBack. That callback and its runnable read insertNumEditText and call toastShow,
 * startActivity and finish on this activity. InsertNumTextWatcher shows or hides the clear icon.
 */
package com.fenratix.delivery.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动输入商品条形码
 * 
 */
public class InsertNumAddGoodsActivity extends BaseActivity {

	/**
	 * Package-private so that InsertNumTextWatcher, GoodsResponseRunnable and the callback can
	 * reach the field directly.
	 */
	@ViewInject(value = R.id.insertNumEditText)
	EditText insertNumEditText;
	@ViewInject(value = R.id.searchButton)
	private Button searchButton;
	@ViewInject(value = R.id.delete_ImageView)
	ImageView delete_ImageView;
	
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
		setContentView(R.layout.activity_insert_number_add_goods);
		// Injection has to run before addTextChangedListener, because the annotated fields stay
		// null until it does.
		ViewUtils.inject(this);
		insertNumEditText.addTextChangedListener(new InsertNumTextWatcher(this));
		// A barcode read by MipcaActivityCapture is looked up as if typed.
		if (getIntent().getStringExtra("tiaomaCode") != null) {
			insertNumEditText.setText(getIntent().getStringExtra("tiaomaCode"));
			loadGoodsData();
		}
	}

	public void loadGoodsData() {
		// With no network, only a toast is shown and no request is sent.
		if (NetworkUtils.isNetworkAvailable(InsertNumAddGoodsActivity.this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				JSONObject skuObject = new JSONObject();
				// The barcode is trimmed, so typing " 6901234567890 " posts
				// {"sku":{"barcode":"6901234567890"}}.
				skuObject.put("barcode", insertNumEditText.getText().toString()
						.trim());
				jsonObject.put("sku", skuObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DeliveryApi.getInstance().scanProduct(jsonObject.toString(),
					new GoodsRequestCallBack(this));
		} else {
			toastShow("亲，网络情况不太好噢，重新打开网络试试~");
		}
	}

	@OnClick(R.id.searchButton)
	public void searchButton(View v) {
		// 查询商品信息
		String tiaomaCode = insertNumEditText.getText().toString().trim();
		// Input that is only whitespace trims to empty. It is rejected with a prompt after the
		// keyboard is hidden, and no request is made.
		if (TextUtils.isEmpty(tiaomaCode)) {
			KeyboardUtil.hideKeyboard(insertNumEditText,
					getApplicationContext());
			toastShow("请输入商品条形码");
		} else {
			loadGoodsData();
		}
	}

	@OnClick(R.id.back_btn)
	public void click_back(View v) {
		finish();
	}

	@OnClick(R.id.delete_ImageView)
	public void delete_ImageView(View v){
		insertNumEditText.setText("");
	}

	/**
	 * 自定义toast
	 * 
	 * @param message
	 */
	@Override
	public void toastShow(String message) {
		// Overrides BaseActivity's toast with the custom_toast layout. The message sits under a
		// hint icon with 15px padding, centered on screen, for the long duration;
		// GoodsRequestCallBack failures appear through it.
		LayoutInflater layoutInflater = LayoutInflater
				.from(getApplicationContext());
		View view = layoutInflater.inflate(R.layout.custom_toast, null);
		TextView msgView = (TextView) view.findViewById(R.id.msg);
		msgView.setText(message);
		// setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws nothing for a drawable that has no bounds.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_tishi1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		msgView.setCompoundDrawables(null, drawable, null, null);
		msgView.setCompoundDrawablePadding(15);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
}
