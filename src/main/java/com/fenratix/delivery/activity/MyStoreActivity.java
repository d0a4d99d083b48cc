/*
 * Drives a store hub screen whose tiles open store, goods, order, message, review, guide and
 * settings screens, most of them only when a userid is stored. The store, goods and order tiles
 * share one gated path: the click handler clears loadStoreStatusFinish, shows the progress dialog
 * and calls loadStoreStatusData, whose response either opens a screen, shows a dialog or shows a
 * toast. Every exit of that path must set loadStoreStatusFinish back to true and dismiss the
 * dialog, or later taps on those tiles are ignored. onResume reloads shopkeeper, prompt and
 * ownshopstate from preferences, and the goods branch and the header badge both read them.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.customView.CashFeeDialog;
import com.fenratix.delivery.customView.CashFeeDialogBuilder;
import com.fenratix.delivery.customView.MessageDialog;
import com.fenratix.delivery.customView.MessageDialogBuilder;
import com.fenratix.delivery.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺界面：店铺、商品、订单、消息等功能的入口
 */
public class MyStoreActivity extends BaseActivity {

	@ViewInject(R.id.img_header_back)
	ImageView img_header_back;
	@ViewInject(R.id.tv_header_text)
	TextView tv_tit;

	@ViewInject(R.id.psyTextView)
	TextView psyTextView;

	@ViewInject(R.id.openShopButton)
	Button openShopButton;

	@ViewInject(R.id.tipImageView)
	ImageView tipImageView;

	/**
	 * Dial number built in onCreate from ServicePhone with every hyphen removed, so "400-555-0100"
	 * becomes "4005550100".
	 */
	String Phone;
	Dialog progressDialog = null;

	@ViewInject(R.id.searchProcessTextView)
	TextView searchProcessTextView;

	private String userid;
	private String ServicePhone;
	/**
	 * True while no status request is in flight; the three gated tiles only start a request when
	 * it is true.
	 */
	boolean loadStoreStatusFinish = true;
	private String ownshopstate;
	String shopkeeper ;
	String staffname;
	PopupWindow mPopupWindow;
	private View viewPop;
	String prompt;

	TextView setStoreTextView;
	TextView setGoodsTextView;

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
	}


	@Override
	@SuppressLint("NewApi")
	public void initView() {

	}

	private Handler guideHandler = new Handler();
	/**
	 * When run, shows the first guide step only if the isSetStore preference is still false, which
	 * is also its default.
	 */
	private Runnable guideRunnable = new Runnable() {

		public void run() {
			Boolean isSetStore = (Boolean) PreferenceUtils.getPreference(MyStoreActivity.this.getApplication(), "isSetStore", false);
			if (!isSetStore) {
				initPop(0);
				setListererPop();
			}
		}

	};

	// 初始化Pop窗口
	final void initPop(int index) {
		viewPop = View.inflate(this, R.layout.pop_store_function_guide, null);
		setStoreTextView = (TextView) viewPop.findViewById(R.id.setStoreTextView); 
		setGoodsTextView = (TextView) viewPop.findViewById(R.id.setGoodsTextView); 
		if (index == 0) {
			setGoodsTextView.setVisibility(View.GONE);
			setStoreTextView.setVisibility(View.VISIBLE);
		}
		if (index == 1) {
			setStoreTextView.setVisibility(View.GONE);
			setGoodsTextView.setVisibility(View.VISIBLE);
		}
		mPopupWindow = new PopupWindow(viewPop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(tv_tit, Gravity.NO_GRAVITY, 0, 0);
	}

	
	/**
	 * Must run after initPop, because it uses the text views and popup that initPop assigns.
	 * Tapping the store step records isSetStore and moves on to the goods step. Tapping the goods
	 * step closes the popup and records isSetStore again.
	 */
	final void setListererPop() {
		setStoreTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtils.putPreference(MyStoreActivity.this, "isSetStore", true);
				setStoreTextView.setVisibility(View.GONE);
				setGoodsTextView.setVisibility(View.VISIBLE);
			} 
		});
		setGoodsTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				PreferenceUtils.putPreference(MyStoreActivity.this, "isSetStore", true);
			} 
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		// Fills the @ViewInject fields; every view access below depends on this call running
		// first.
		ViewUtils.inject(this);
		psyTextView.setVisibility(View.VISIBLE);
		img_header_back.setVisibility(View.GONE);
		tv_tit.setText("我的店铺");

		iv_share_tv.setTextSize(16);// 设置字体大小
		iv_header_more.setVisibility(View.GONE);
		// userid is read only here, and an empty value is treated as logged out by every click
		// handler.
		userid = (String) PreferenceUtils.getPreference(this, "userid", "");
		ServicePhone = (String) PreferenceUtils.getPreference(this, "ServicePhone", "400-555-0100");
		if(ServicePhone.contains("-")){
			Phone = ServicePhone.replace("-", "");;
		}else{
			Phone = ServicePhone;
		}

	}

	/**
	 * Store tile (type 1). The flag check drops repeated taps while a request is in flight. The
	 * flag is also cleared before the call, so a second tap cannot slip in before onStart.
	 */
	@OnClick(R.id.share_get_money_TextView)
	public void share_get_money_TextView(View v) {
		if (TextUtils.isEmpty(userid)) {
			startActivity(LoginActivity.class);
		} else {
			if (loadStoreStatusFinish) {
				loadStoreStatusFinish = false;
				showProgress();
				loadStoreStatusData("亲,需要先通过客服认证后才能进入店铺页面哦,现在拨打电话联系客服通过认证吧?", 1);
			}
		}
	}

	/**
	 * Order tile (type 3), gated by login and by the same in-flight flag as the store tile.
	 */
	@OnClick(R.id.dingdanchaxunLinearLayout)
	public void dingdanchaxunLinearLayout(View v) {
		if (TextUtils.isEmpty(userid)) {
			startActivity(LoginActivity.class);
		} else {
			if (loadStoreStatusFinish) {
				loadStoreStatusFinish = false;
				showProgress();
				loadStoreStatusData("亲,需要先通过客服认证后才能进入订单页面哦,现在拨打电话联系客服通过认证吧?", 3);
			}
		}
	}

	/**
	 * Goods tile (type 2); in the success branch this type also depends on the shopkeeper value
	 * loaded in onResume.
	 */
	@OnClick(R.id.clickshangpin)
	public void clickshangpin(View v) {
		if (TextUtils.isEmpty(userid)) {
			startActivity(LoginActivity.class);
		} else {
			if (loadStoreStatusFinish) {
				loadStoreStatusFinish = false;
				showProgress();
				loadStoreStatusData("亲,需要先通过客服认证后才能进入商品页面哦,现在拨打电话联系客服通过认证吧?", 2);
			}
		}
	}

	/**
	 * Both guide tiles open OperateGuideActivity and differ only in the number passed through
	 * addFlags, 6 here and 5 below.
	 */
	@OnClick(R.id.peisongxuzhiLinearLayout)
	public void peisongxuzhiLinearLayout(View v) {
		Intent intent = new Intent(this, OperateGuideActivity.class);
		intent.addFlags(6);
		startActivity(intent);
	}

	@OnClick(R.id.yaoqingrenLinearLayout)
	public void clickyaoqingren(View v) {
		Intent intent = new Intent(this, OperateGuideActivity.class);
		intent.addFlags(5);
		startActivity(intent);
	}

	@OnClick(R.id.yinxiaoLinearLayout)
	public void yinxiaoLinearLayout(View v) {
		startActivity(new Intent(MyStoreActivity.this, DpgliYxtgActivity.class));
	}

	@OnClick(R.id.xinshouLinearLayout)
	public void xinshouLinearLayout(View v) {
		Intent intent = new Intent(MyStoreActivity.this, DpH5XsbdActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.messageLinearLayout)
	public void messageLinearLayout(View v) {
		if (TextUtils.isEmpty(userid)) {
			startActivity(LoginActivity.class);
		} else {
			startActivity(new Intent(MyStoreActivity.this, DpXiaoxiActivity.class));
		}
	}

	@OnClick(R.id.dianpudianpingLinearLayout)
	public void dianpudianpingLinearLayout(View v) {
		if (TextUtils.isEmpty(userid)) {
			startActivity(LoginActivity.class);
		} else {
			startActivity(new Intent(MyStoreActivity.this, StoreCommentActivity.class));
		}
	}

	@OnClick(R.id.moreLinearLayout)
	public void moreLinearLayout(View v) {
		Intent intent = new Intent(MyStoreActivity.this, YMoreActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the logged-in or logged-out home page, chosen by whether userid is empty.
	 */
	@OnClick(R.id.psyTextView)
	public void psyTextView(View v) {
		if (!TextUtils.isEmpty(userid)) {
			startActivity(new Intent(MyStoreActivity.this, HomePageActivity.class));
		} else {
			startActivity(new Intent(MyStoreActivity.this, No_loginHomeActivity.class));
		}
	}

	/**
	 * Opening a shop needs a login; without one the user goes to LoginActivity.
	 */
	@OnClick(R.id.openShopButton)
	public void openShopButton(View v) {
		if (!TextUtils.isEmpty(userid)) {
			Intent intent = new Intent(MyStoreActivity.this, OpenShopH5Activity.class);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} else {
			startActivity(new Intent(MyStoreActivity.this, LoginActivity.class));
		}
	}

	@OnClick(R.id.searchProcessTextView)
	public void searchProcessTextView(View v) {
		if (!TextUtils.isEmpty(userid)) {
			startActivity(new Intent(MyStoreActivity.this, DpdpSearchProcessActivity.class));
		} else {
			startActivity(new Intent(MyStoreActivity.this, LoginActivity.class));
		}
	}

	/**
	 * 弹出拨打客服电话的对话框
	 */
	public void callCustomService(String tipMessage) {
		// Sized to the full screen width. The positive button dials Phone directly rather than
		// opening the dialer, and either button closes the dialog.
		final CashFeeDialogBuilder builder = new CashFeeDialogBuilder(this);
		builder.setWidth(getScreenWidth());
		builder.setMessage(tipMessage);


		builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + Phone)); // CALL_PHONE权限
				startActivity(intent);
				dialog.dismiss();
			}


		});
			builder.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}

		});
		CashFeeDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	// 查询认证状态，根据状态跳转到对应页面
	public void loadStoreStatusData(final String tipMessage, final int type) {
		// Asks the server for the staff's certification status and routes by it: "2" opens cash
		// account setup, "1" opens real-name verification, "3" offers a call to customer service,
		// "0" opens the screen chosen by type (1 store, 2 goods, 3 orders). tipMessage is the text shown
		// in the call prompt.
		DeliveryApi.getInstance().getStaffStatus("", new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				// Clears the flag again, so it stays false even if the request was started without
				// the click handlers.
				loadStoreStatusFinish = false;
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				// A network failure always releases the flag and hides the progress dialog before
				// showing the toast.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				loadStoreStatusFinish = true;
				toastShow("服务器连接失败，请检查网络连接或稍后再试");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				JSONObject jobj = null;
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that is not valid JSON leaves jobj null; the gate is released with no
				// message shown.
				if (jobj == null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					loadStoreStatusFinish = true;
					return;
				}
				String succ = jobj.optString("succ");
				String msg = jobj.optString("msg");
				// A succ value of "0" marks a successful reply; any other value shows the server's
				// msg.
				if ("0".equals(succ)) {
					JSONObject jsonobj = jobj.optJSONObject("result");
					String status = jsonobj.optString("status");
					if ("2".equals(status)) {
						staffname = jsonobj.optString("staffname");
						// staffname is stored before posting, so cashAccountRunnable can read it.
						// Statuses 2 and 1 hand off to statusHandler after 10 ms, and the runnable
						// then releases the flag and the dialog.
						statusHandler.postDelayed(cashAccountRunnable, 10);
					} else if ("1".equals(status)) {
						statusHandler.postDelayed(realNameRunnable, 10);
					} else if ("3".equals(status)) {
						// The call prompt is given the tip text that the tapped tile supplied.
						callCustomService(tipMessage);
						loadStoreStatusFinish = true;
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else if ("0".equals(status)) {
						if (type == 1) {
							// The application-wide cachedList is emptied before the store
							// management screen opens.
							DeliveryApplication.getInstance().cachedList.clear();
							startActivity(DpgliActivity.class);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} else if (type == 2) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// 店主进入商品页，否则提示先设置店铺
							if (shopkeeper.equals("1")) {
								startActivity(GoodsActivity.class);
							} else {
								if (TextUtils.isEmpty(prompt)) {
									storeNoCompleteTip("请先设置店铺信息");
								} else {
									storeNoCompleteTip(prompt);
								}
							}
						} else if (type == 3) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// 进入订单搜索页面
							startActivity(ShopOrderSearchActivity.class);
						}
						// Releases the gate for every type under status "0", including types other
						// than 1, 2 and 3.
						loadStoreStatusFinish = true;
					} else {
						// An unknown status shows the server message and releases the gate.
						toastShow(msg);
						loadStoreStatusFinish = true;
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {
					toastShow(msg);
					loadStoreStatusFinish = true;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
	}

	private Handler shopManageHandler = new Handler();
	/**
	 * When run, opens DpgliActivity with the same extra true argument used by storeNoCompleteTip,
	 * then hides the progress dialog.
	 */
	private Runnable shopManageRunnable = new Runnable() {
		public void run() {
			startActivity(DpgliActivity.class, true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Creates the dialog once and reuses it on later calls. Back can cancel it but a touch outside
	 * cannot. Cancelling does not stop the request, so gated taps stay blocked until a response
	 * arrives.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.TRANSDIALOG);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_white);
			progressDialog.setContentView(R.layout.trans_dialog);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so changes saved by screens opened from here are used when
		// the user returns.
		shopkeeper = (String) PreferenceUtils.getPreference(getApplicationContext(), "shopkeeper", "");
		prompt = (String) PreferenceUtils.getPreference(getApplicationContext(), "prompt", "");
		ownshopstate = (String) PreferenceUtils.getPreference(getApplicationContext(), "ownshopstate", "");
		// The badge shows only for shop owners. ownshopstate "0" and "1" each pick a drawable, and
		// any other value keeps the previous background.
		if (shopkeeper.equals("1")) {
			tipImageView.setVisibility(View.VISIBLE);
			if (ownshopstate.equals("0")) {
				tipImageView.setBackgroundResource(R.drawable.image_yingyezhong);
			} else if (ownshopstate.equals("1")) {
				tipImageView.setBackgroundResource(R.drawable.image_zhantingyingye);
			}
		} else {
			tipImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created during construction on the main thread, so the posted runnables run on the UI thread
	 * and can start activities and touch the dialog.
	 */
	Handler statusHandler = new Handler();
	/**
	 * Opens cash account setup with staffname as the default bank user name, then releases the
	 * gate and the dialog.
	 */
	Runnable cashAccountRunnable = new Runnable() {

		public void run() {
			Intent intent = new Intent(MyStoreActivity.this, SetCashAccount.class);
			intent.putExtra("defaultBankUserName", staffname);
			startActivity(intent);
			loadStoreStatusFinish = true;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Opens real-name verification with the extra true argument, then releases the gate and the
	 * dialog.
	 */
	Runnable realNameRunnable = new Runnable() {
		public void run() {
			startActivity(RealNameAuthenticationActivity.class, true);
			loadStoreStatusFinish = true;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	// 返回键时根据登录状态打开对应首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back launches the home page that matches the login state. The key is still passed to
		// super, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(userid)) {
				startActivity(new Intent(MyStoreActivity.this, HomePageActivity.class));
			} else {
				startActivity(new Intent(MyStoreActivity.this, No_loginHomeActivity.class));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Shown to non-owners from the goods path. "去设置" opens store management and "暂不设置" only closes
	 * the dialog; the dialog can also be cancelled.
	 */
	public void storeNoCompleteTip(String message){
		MessageDialogBuilder builder = new MessageDialogBuilder(this);
		builder.setWidth(getScreenWidth());
		builder.setMessage(message);
		
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(DpgliActivity.class, true);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MessageDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}



}
