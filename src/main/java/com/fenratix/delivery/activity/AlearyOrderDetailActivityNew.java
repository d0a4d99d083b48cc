/*
 * Shows a courier's already-accepted order: initView inflates a header and footer around an
 * expandable product list and fills the delivery window and payment notice, initData fills times,
 * status, fees, shop and receiver details and attaches handlers, and setListener wires the confirm
 * and cancel buttons. The order arrives as a serializable intent extra and is kept in a static
 * field, as are the status label and both buttons, so the server callbacks for status change,
 * password confirmation and cancellation update them directly. Route buttons open an installed map
 * app or fall back to RouteActivity, and the share icon sends a webpage link through the WeChat
 * SDK. initData reads views assigned in initView, so initView must run first.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.activity.adapter.OrderDetailEditAdapter;
import com.fenratix.delivery.customView.CancelOrderDialog;
import com.fenratix.delivery.customView.ShareDialog;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.customView.ShareListener;
import com.fenratix.delivery.customView.SharePopupWindow;
import com.fenratix.delivery.customView.VerifyCodeDialog;
import com.fenratix.delivery.customView.VerifyCodeSuccessDialog;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.CoordinateUtils;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.EncryptUtil;
import com.fenratix.delivery.util.PhoneUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent in initView can pass this activity as the
 * receiver of SDK requests and responses.
 */
public class AlearyOrderDetailActivityNew extends BaseActivity implements IWXAPIEventHandler {

	private ExpandableListView productsList;
	/**
	 * Static, so it holds the order of the most recently created instance; payWithPassword,
	 * updateDeliveryStatus and every click handler read this field rather than a per-instance
	 * copy.
	 */
	public static Order order ;
	/**
	 * Static so the network callbacks can reach these views; they refer to the views of the last
	 * instance whose initView ran.
	 */
	public static TextView orderStatusText;
	public static  TextView confirmButton ,cancelButton;
	/**
	 * Inflated from include_psz_detail and added as the list header; most detail TextViews are
	 * looked up inside it rather than in the content view.
	 */
	View headerView ;
	/**
	 * Inflated from include_detail_time and added as the list footer; it holds the create, accept
	 * and delivery time rows.
	 */
	private View   timeView;
	private TextView shopNameText ,shopAddressText ,shopPhoneText ,usernameText ,addressText,receiverPhoneText;
	private TextView freeFeeText,jiangliText;
	private TextView juliText;
	private TextView routeText;
	private TextView yuyueText;
	private TextView messageText;
	ShareDialog progressDialog;
	LoadingDialog popupDialog;
	private TextView deliveryDateText;
	private TextView deliveryEndDateText;
	private TextView createTimeText;
	private TextView ycText;
	/**
	 * Encrypted user id placed in the share link; assigned in initView only when a userid
	 * preference is stored.
	 */
	String did;
	private TextView orderTimeText;
	private TextView acceptTimeText;
	private TextView deliveryTimeText;
	private Runnable refreshTask;
	Handler handler;
	private RelativeLayout activityView;

    OrderDetailEditAdapter productAdapter ;

	LinearLayout messageLayout;
	TextView tv2Text;
	public  String flag;
	public static IWXAPI wxApi=null;
	/**
	 * Filled asynchronously by loadUserName and read as the share message description, so a share
	 * made before the reply arrives sees whatever the field held then.
	 */
	String username;

	TextView dispatchText;
	public  TextView beihuoText;

	/**
	 * Created in the confirmDelivery onStart callback and dismissed in both the failure and
	 * success callbacks.
	 */
	VerifyCodeSuccessDialog loadingDialog;


	private TextView routeQhText;

	/**
	 * Posts an empty JSON object to getDeliverProfile and, on a success result, stores
	 * result.username; a transport failure or a parse error leaves username unchanged.
	 */
	private void loadUserName() {
		JSONObject jo = new JSONObject();
		DeliveryApi.getInstance().getDeliverProfile(jo.toString(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (ResultUtils.isSuccess(result)) {
					try {
						JSONObject joa = new JSONObject(result);
						JSONObject jo = joa.optJSONObject("result");
						username = jo.optString("username");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	/**
	 * 获得压缩后的图片数据
	 * @param bmp 需要压缩的图片
	 * @param needRecycle 是否需要回收
	 */
	public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output; the array holds
		// the fully encoded image.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress has written every byte into the stream, so the returned
		// array stays valid.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		// Closing a ByteArrayOutputStream has no effect; the try exists only because close
		// declares IOException.
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//判断是否已安装某应用
	final boolean isAppInstalled(String uri){
		// getPackageInfo throws NameNotFoundException for a package that is not installed, which
		// is turned into false; any other exception propagates.
		try {
			getPackageManager().getPackageInfo(uri, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sends the order id and the entered password to confirmDelivery; on success the confirmed
	 * order is handed on to BalanceActivity.
	 */
	final void payWithPassword(String password) {

		DeliveryApi.getInstance().confirmDelivery(order.orderid, password, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(AlearyOrderDetailActivityNew.this, "", Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();
				loadingDialog.stopAnimation();
			}

			@Override
			public void onStart() {
				// Created here because onStart runs before the request is sent, so both later
				// callbacks find loadingDialog already set.
				loadingDialog = new VerifyCodeSuccessDialog(AlearyOrderDetailActivityNew.this);
				loadingDialog.startAnimation();
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismiss();
				loadingDialog.stopAnimation();
				String result = responseInfo.result;
				// On success hides both buttons and the bottom bar so this screen offers no second
				// confirmation, saves the formatted cart total, then opens BalanceActivity with
				// the order.
				if (ResultUtils.isSuccess(result)) {
					orderStatusText.setText("");
					confirmButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					findViewById(R.id.bottom_ll).setVisibility(View.GONE);

					// order.orderid + "" turns the id into the preference key, so each order keeps
					// its own saved total and confirming the same order again overwrites it.
					PreferenceUtils.putPreference(getApplicationContext(), order.orderid + "", PriceFormatter.formatPrice(order.cart.getTotal()) + "");
					startActivity(new Intent(AlearyOrderDetailActivityNew.this, BalanceActivity.class).putExtra("orderkey", order));
				} else {
					Toast.makeText(AlearyOrderDetailActivityNew.this, ResultUtils
							.getMessage(result), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 修改配送状态
	 * @param deliveryStatus 配送状态
	 */
	public  void updateDeliveryStatus(final String deliveryStatus) {
		// Builds {orderid, deliveryStatus} and posts it to modifyOrderState; a JSONException while
		// building only prints, and the request is still sent with whatever keys were put.
		JSONObject jo = new JSONObject();
		try {
			jo.put("orderid", order.orderid);
			jo.put("deliveryStatus",deliveryStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeliveryApi.getInstance().modifyOrderState(jo.toString(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(AlearyOrderDetailActivityNew.this, "", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (ResultUtils.isSuccess(result)) {
					// Status 3 refreshes the product list, relabels the confirm button and hides
					// the dispatch and stock labels.
					if("3".equals(deliveryStatus)) {
                        if(productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
						Toast.makeText(AlearyOrderDetailActivityNew.this, "修改状态成功!", Toast.LENGTH_LONG).show();
						orderStatusText.setText("");
						confirmButton.setText("");
						dispatchText.setVisibility(View.GONE);
						beihuoText.setVisibility(View.GONE);

					} else if("4".equals(deliveryStatus)) {

					}


				} else {
					// A server-side refusal shows the message ResultUtils extracts from the
					// response body.
					Toast.makeText(AlearyOrderDetailActivityNew.this, ResultUtils
							.getMessage(result), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Set to true in onDestroy; public so other code holding this activity can check it.
	 */
	public boolean destroyed = false;
	/**
	 * Cancel reason sent to cancelDeliverOrder: -1 until a cancel dialog opens, then 3 by default
	 * and 1 to 4 according to the checked radio button.
	 */
	int cancelId = -1;

	/**
	 * Fills the views found in initView from the static order and attaches route, dial and list
	 * handlers; every field it touches is assigned in initView.
	 */
	@Override
	public void initData() {

		flag = getIntent().getStringExtra("flag");
		orderTimeText.setText(order.orderidview+"");

		if (null != order.createdate) {
			// createdate is parsed as a long, so it must be a numeric string; only a null value
			// hides the row.
			createTimeText.setText(DateUtils2.formatDateTime(Long.parseLong(order.createdate)) + "");
		}else{
			createTimeText.setVisibility(View.GONE);
		}

		// deliverytime has no null check, so it must always hold a number here.
		acceptTimeText.setText(DateUtils2.formatDateTime(Long.parseLong(order.deliverytime))+"");

		// Null, empty and "0" all mean there is no stocking time, so the row is hidden instead of
		// formatting 0.
		if(order.deliverystocktime == null || "".equals(order.deliverystocktime) || "0".equals(order.deliverystocktime)) {
			deliveryTimeText.setVisibility(View.GONE);
		} else {
			deliveryTimeText.setText(DateUtils2.formatDateTime(Long.parseLong(order.deliverystocktime))+"");
		}

		// A missing payment status makes all three flags null, so below only the preorder branch
		// can change the views; otherwise they keep what initView set.
		String dispatchstatus = order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().dispatchstatus;
		String confirmstatus = order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().confirmstatus;

		String receipts=order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().receipts;
		// Checks run top to bottom: a preorder with a time window beats receipts, receipts beats
		// confirmstatus 2 or 3, and only after those does dispatchstatus decide; e.g. a preorder
		// whose deliverydate differs from deliveryEndDate shows only the cancel button whatever
		// its dispatch state.
		if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))&&!order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate)) {
			orderStatusText.setText("");
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		} else if("1".equals(receipts)){
			orderStatusText.setText("");
			confirmButton.setText("");
			cancelButton.setVisibility(View.GONE);
			beihuoText.setVisibility(View.GONE);
		} else if("2".equals(confirmstatus) || "3".equals(confirmstatus)) {
			orderStatusText.setText("");
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			beihuoText.setVisibility(View.GONE);
		} else {
			// dispatchstatus 1 shows cancel and the stock label, 2 and 3 relabel confirm and keep
			// cancel, 3 also hides the dispatch label, and 4 hides every action.
			if("4".equals(dispatchstatus)) {
				orderStatusText.setText("");
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				beihuoText.setVisibility(View.GONE);
			} else if("3".equals(dispatchstatus)) {
				dispatchText.setVisibility(View.GONE);
				orderStatusText.setText("");
				confirmButton.setText("");
				cancelButton.setVisibility(View.VISIBLE);
				beihuoText.setVisibility(View.GONE);
			} else if("2".equals(dispatchstatus)) {
				orderStatusText.setText("");
				confirmButton.setText("");
				cancelButton.setVisibility(View.VISIBLE);
				beihuoText.setVisibility(View.GONE);
			} else if("1".equals(dispatchstatus)) {
				orderStatusText.setText("");
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				beihuoText.setVisibility(View.VISIBLE);
			}
		}

		String fee = order.getCart().getFee();//配送费

		String freightSys = order.getCart().freightSys;//系统奖励
		// Adds fee and freightSys as integers, treating empty as 0; e.g. fee 500 and freightSys
		// 200 give "700", while 0 and 0 give "0" and trigger the last branch below.
		// Integer.parseInt throws on a decimal string.
		String total=""+((TextUtils.isEmpty(fee) ? 0 : Integer.parseInt(fee)) + (TextUtils.isEmpty(freightSys) ? 0 : Integer.parseInt(freightSys)));

		freeFeeText.setText(PriceFormatter.formatPrice(fee)+"");
		jiangliText.setText(PriceFormatter.formatPrice(freightSys) + "");

		// With no fee the bonus is shown in the fee slot and the separate bonus views are hidden,
		// so the amount is not shown twice.
		if (TextUtils.isEmpty(fee)||"0".equals(fee)) {

			freeFeeText.setText(PriceFormatter.formatPrice(freightSys)+"");
			jiangliText.setVisibility(View.GONE);
			tv2Text.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(freightSys)||"0".equals(freightSys)) {
			jiangliText.setVisibility(View.GONE);
		}
		// Applied last, so a zero total overrides both earlier branches.
		if ("0".equals(total)) {
			freeFeeText.setVisibility(View.VISIBLE);
			jiangliText.setVisibility(View.GONE);

			tv2Text.setVisibility(View.GONE);
			freeFeeText.setText("");
		}

		// Only the first shop of the shopping list is shown; with a null or empty list the shop
		// fields keep their layout text.
		if(order.getCart().getShoppinglist() != null && order.getCart().getShoppinglist().size() > 0){
			shopNameText.setText(order.getCart().getShoppinglist().get(0).getShopname());
			shopAddressText.setText(order.getCart().getShoppinglist().get(0).getAddr());

			if (!TextUtils.isEmpty(order.getCart().getShoppinglist().get(0).shopphone)) {
				shopPhoneText.setText(order.getCart().getShoppinglist().get(0).shopphone);
				shopPhoneText.setVisibility(View.VISIBLE);
			} else {
				shopPhoneText.setVisibility(View.GONE);
			}
		}
//去取货点
		routeQhText.setOnClickListener(new View.OnClickListener() {
			// Needs a non-empty shopping list at click time; the first shop's GPS coordinates
			// become the route destination.
			@Override
			public void onClick(View v) {
				//商家的位置
				String lat = order.getCart().getShoppinglist().get(0).gps.getLatitude();
				String lng = order.getCart().getShoppinglist().get(0).gps.getLongitude();
				//自己的位置
				String myLat = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
				String myLng = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
				//自己位置的地址
				String startPointAddress = (String) PreferenceUtils.getPreference(getApplicationContext(), "gdaddress", "");
				String city = (String) PreferenceUtils.getPreference(getApplicationContext(), "city", "");


				// Tries the first map app package, then the second, and otherwise opens
				// RouteActivity with only the destination coordinates.
				if (isAppInstalled("com.autonavi.minimap")) {
					// Builds a route URI in that app's own scheme; the addresses are URI-encoded
					// while the coordinates are appended as stored.
					StringBuffer stringBuffer  = new StringBuffer()
							.append("androidamap://route?sourceApplication=")
							.append("示例应用")
							.append("&slat=").append(myLat)
							.append("&slon=").append(myLng)
							.append("&sname=").append(Uri.encode(startPointAddress))
							.append("&dlat=").append(lat)
							.append("&dlon=").append(lng)
							.append("&dname=").append(Uri.encode(order.getCart().getShoppinglist().get(0).getAddr()))
							.append("&dev=").append("0")
							.append("&m=").append("2")
							.append("&t=").append("4");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
					// setPackage pins the intent to that app, so no chooser appears.
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else if (isAppInstalled("com.baidu.BaiduMap")) {

					// Both points are converted with toBaiduLatLng for the second app; an empty
					// stored latitude leaves the origin blank, while the destination is always
					// converted.
					String firstLatlng = TextUtils.isEmpty(myLat) ? "" : CoordinateUtils.toBaiduLatLng(Double.parseDouble(myLat),Double.parseDouble(myLng));
					String secondLatlng = CoordinateUtils.toBaiduLatLng(Double.parseDouble(lat),Double.parseDouble(lng));
					Intent intent = null;
					try {
						// Intent.getIntent parses the intent: URI string, whose fragment carries
						// the scheme and target package.
						intent = Intent.getIntent("intent://map/direction?origin=latlng:" + firstLatlng + "|name:"+ Uri.encode(startPointAddress)+"&destination=latlng:" +
								secondLatlng + "|name:" + Uri.encode(order.getCart().getShoppinglist().get(0).getAddr()) + "&mode=walking&region=" + city + "&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				} else {
					// The fallback screen receives the end coordinates only, read again from the
					// first shop's GPS.
					Intent intent =new Intent( AlearyOrderDetailActivityNew.this,RouteActivity.class);
					intent.putExtra("endLat",order.getCart().getShoppinglist().get(0).gps.getLatitude());

					intent.putExtra("endLong",order.getCart().getShoppinglist().get(0).gps.getLongitude());

					startActivity(intent);
				}

			}
		});


		shopPhoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the first shop's phone; initData shows this view only when that number is
				// non-empty.
				String number = order.getCart().getShoppinglist().get(0).shopphone;
				PhoneUtils.dialPhone(AlearyOrderDetailActivityNew.this, number);
			}
		});
		usernameText.setText(order.getAddress().getName());
		addressText.setText(order.getAddress().getAddr());
		receiverPhoneText.setText(order.getAddress().getMobile());
		receiverPhoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.dialPhone(AlearyOrderDetailActivityNew.this, order.getAddress().getMobile());
			}
		});

		// Same three-way map choice as the pickup route, with the receiver address GPS as the
		// destination.
		routeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//收货人的位置
				String lat = order.getAddress().getGps().getLatitude();
				String lng = order.getAddress().getGps().getLongitude();
				//自己的位置
				String myLat = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
				String myLng = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
				//自己位置的地址
				String startPointAddress = (String) PreferenceUtils.getPreference(getApplicationContext(), "gdaddress", "");
				String city = (String) PreferenceUtils.getPreference(getApplicationContext(), "city", "");


				if (isAppInstalled("com.autonavi.minimap")) {
					StringBuffer stringBuffer  = new StringBuffer()
							.append("androidamap://route?sourceApplication=")
							.append("示例应用")
							.append("&slat=").append(myLat)
							.append("&slon=").append(myLng)
							.append("&sname=").append(Uri.encode(startPointAddress))
							.append("&dlat=").append(lat)
							.append("&dlon=").append(lng)
							.append("&dname=").append(Uri.encode(order.getAddress().getAddr()))
							.append("&dev=").append("0")
							.append("&m=").append("2")
							.append("&t=").append("4");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else if (isAppInstalled("com.baidu.BaiduMap")) {

					String firstLatlng, secondLatlng;

					firstLatlng = TextUtils.isEmpty(myLat) ? "" : CoordinateUtils.toBaiduLatLng(Double.parseDouble(myLat),Double.parseDouble(myLng));
					secondLatlng = CoordinateUtils.toBaiduLatLng(Double.parseDouble(lat),Double.parseDouble(lng));

					Intent intent = null;
					try {
						intent = Intent.getIntent("intent://map/direction?origin=latlng:" + firstLatlng + "|name:"+ Uri.encode(startPointAddress)+"&destination=latlng:" +
								secondLatlng + "|name:" + Uri.encode(order.getAddress().getAddr()) + "&mode=walking&region=" + city + "&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(AlearyOrderDetailActivityNew.this, RouteActivity.class);
					// Unlike the pickup fallback, passes the lat and lng strings already read
					// above.
					intent.putExtra("endLat", lat);

					intent.putExtra("endLong", lng);

					startActivity(intent);
				}
			}
		});


		// A null shopping list becomes an empty one, so the adapter gets zero groups instead of
		// null.
		List<Shoppinglist> shoppinglist = order.getCart().getShoppinglist() != null ? order.getCart().getShoppinglist() : new ArrayList<Shoppinglist>();
		// products holds one child list per shop in the same order as shoppinglist, which is how
		// the adapter pairs group i with its items.
		List<List<Products>> products = new ArrayList<List<Products>>();
			for (int i = 0; i < shoppinglist.size(); i++) {
				products.add(shoppinglist.get(i).getProducts());
			}

			// Passing null removes the default group arrow; the loop below expands every group so
			// all items show at once.
			productsList.setGroupIndicator(null);
              productAdapter = new OrderDetailEditAdapter(
					shoppinglist, products, AlearyOrderDetailActivityNew.this, order);
		productsList.setAdapter(productAdapter);
			int groupCount = productAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				productsList.expandGroup(i);
			}
		// The username is fetched last and arrives asynchronously; it is used only in the share
		// message.
		loadUserName();

	}

	/**
	 * Reads the order from the intent before any view is filled, inflates the header and footer,
	 * and looks up every view that initData and setListener use.
	 */
	@Override
	public void initView() {
		BaseSetContentView(R.layout.activity_aleary_order_detail_new);
		order = (Order) getIntent().getSerializableExtra("order");
		tv_header_text.setText("");
		headerView = View.inflate(this, R.layout.include_psz_detail, null);
		timeView = View.inflate(this, R.layout.include_detail_time,null);
		juliText = (TextView) headerView.findViewById(R.id.juli_tv);
		final String juli = getIntent().getStringExtra("juli_tv");
		juliText.setText(juli);

		// 取货点
		routeQhText = (TextView) headerView.findViewById(R.id.luxian_tv_qh);
		// 送货点
		routeText = (TextView) headerView.findViewById(R.id.luxian_tv);

		yuyueText = (TextView) headerView.findViewById(R.id.yuyuedaofu_tv);
		messageLayout = (LinearLayout) headerView.findViewById(R.id.message_ll);
		messageText = (TextView) headerView.findViewById(R.id.message);
		tv2Text = (TextView) headerView.findViewById(R.id.TextView2);
		// beihuoText and dispatchText come from the content view, not the header.
		beihuoText = (TextView) findViewById(R.id.beihuo_tv);


		// The cases cross isPreorder with paytype 1: a non-preorder with paytype 1 and a preorder
		// with paytype 1 both show tv2Text, a preorder with another or missing paytype hides it,
		// and anything else hides the whole notice.
		if ((!DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))) && order.getPayment().getStatus() != null && "1".equals(order.getPayment().getStatus().paytype)){
			yuyueText.setText("");
			yuyueText.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
			tv2Text.setVisibility(View.VISIBLE);
			messageText.setText("");
		} else if ((order.getPayment().getStatus() == null || !"1".equals(order.getPayment().getStatus().paytype)) && DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))) {
			yuyueText.setText("");
			yuyueText.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
			messageText.setText("");
			tv2Text.setVisibility(View.GONE);
		} else if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate())) && "1".equals(order.payment.getStatus().paytype)) {
			yuyueText.setText("");
			messageText.setText("");
			yuyueText.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
			tv2Text.setVisibility(View.VISIBLE);
		} else {
			yuyueText.setVisibility(View.INVISIBLE);
			messageLayout.setVisibility(View.GONE);
			tv2Text.setVisibility(View.GONE);
		}

		deliveryDateText = (TextView) headerView.findViewById(R.id.deliverydate_tv);
		ycText = (TextView) headerView.findViewById(R.id.yc);
		deliveryEndDateText = (TextView) headerView.findViewById(R.id.deliveryenddate_tv);

		iv_share_tv.setVisibility(View.VISIBLE);
		dispatchText = (TextView) findViewById(R.id.fangdanTextView);

		TextView more = (TextView) headerView.findViewById(R.id.more_tv);

		//备注
		if(TextUtils.isEmpty(order.getCart().comment)){
			more.setVisibility(View.GONE);
			headerView.findViewById(R.id.comment).setVisibility(View.GONE);
		}else{
			more.setText(order.getCart().comment == null ? "" : order.getCart().comment);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AlearyOrderDetailActivityNew.this, CommentActivity.class).putExtra("comment", order.getCart().comment));
				}
			});
		}
		orderStatusText = (TextView) headerView.findViewById(R.id.order_status_tv);
		// The window start is shown as a date and the end as a time; when both strings are equal
		// the end and the separator are hidden, leaving a single value.
		deliveryDateText.setText(DateUtils2.formatDate(Long.parseLong(order.getCart().getDeliverydate())));
		deliveryEndDateText.setText(DateUtils2.formatTime(Long.parseLong(order.getCart().deliveryEndDate)));

		if (order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate)) {
			deliveryDateText.setVisibility(View.VISIBLE);
			deliveryEndDateText.setVisibility(View.INVISIBLE);
			ycText.setVisibility(View.GONE);
		} else {
			deliveryDateText.setVisibility(View.VISIBLE);
			deliveryEndDateText.setVisibility(View.VISIBLE);
			ycText.setVisibility(View.VISIBLE);
		}

		freeFeeText = (TextView) headerView.findViewById(R.id.gukezf_tv_free);
		jiangliText = (TextView) headerView.findViewById(R.id.xtjiangli);

		shopNameText = (TextView) headerView.findViewById(R.id.shop_name);
		shopAddressText = (TextView) headerView.findViewById(R.id.shop_address);
		shopPhoneText = (TextView) headerView.findViewById(R.id.shop_phone);

		usernameText = (TextView) headerView.findViewById(R.id.username_tv);
		addressText = (TextView) headerView.findViewById(R.id.address_tv);
		receiverPhoneText = (TextView) headerView.findViewById(R.id.shouhuo_phone);

		productsList = (ExpandableListView) findViewById(R.id.products_lv);
		// Header and footer are added here, before initData calls setAdapter, which older platform
		// versions require.
		productsList.addHeaderView(headerView);
		productsList.addFooterView(timeView);

		confirmButton = (TextView) findViewById(R.id.tv_but);
		cancelButton = (TextView) findViewById(R.id.quxiao_but);
		// Cancel starts hidden; initData shows it for the states that allow cancelling.
		cancelButton.setVisibility(View.GONE);
		orderTimeText = (TextView) headerView.findViewById(R.id.order_time);
		createTimeText = (TextView) timeView.findViewById(R.id.xiadan_time_tv);
		acceptTimeText = (TextView) timeView.findViewById(R.id.jiedan_time_tv);
		deliveryTimeText = (TextView) timeView.findViewById(R.id.peisong_time_tv);

		activityView = (RelativeLayout) findViewById(R.id.activity_view);

		dispatchText.setOnClickListener(new OrderDetailNewDialogClickListener(AlearyOrderDetailActivityNew.this));

		// 微信分享
		String userid = (String) PreferenceUtils.getPreference(this, "userid", "");
		if(!"".equals(userid)) {
			did = EncryptUtil.encrypt(userid);
		}
		final String encryptedOrderId = EncryptUtil.encrypt(order.orderid);

		// The API object is created and registered here, and handleIntent lets this activity
		// receive any SDK callback carried by the launching intent.
		final IWXAPI api = WXAPIFactory.createWXAPI(AlearyOrderDetailActivityNew.this, "", false);
		api.registerApp("");
		api.handleIntent(getIntent(), this);
		// The popup offers two targets that build the same webpage message and differ only in
		// scene: a chat session or the timeline.
		iv_share_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharePopupWindow sharePopupWindow = new SharePopupWindow(getApplicationContext(), new ShareListener() {
					@Override
					public void onWeixinClick() {
						if (!api.isWXAppInstalled()) {
							Toast.makeText(AlearyOrderDetailActivityNew.this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
						} else {
							WXWebpageObject webpage = new WXWebpageObject();
							String url = DeliveryApi.deliverMobileUrl + "?";
							// The link is the mobile base URL, then did=, the encrypted user id
							// and the encrypted order id concatenated with no separator between
							// the last two.
							String the_code = "did=" + did + "" + encryptedOrderId;
							webpage.webpageUrl = url + the_code;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = "" + order.orderidview;
							msg.description = "" + username;

							// The app icon is decoded on every share and recycled right after
							// encoding, since bitmapToBytes is called with true.
							msg.thumbData = AlearyOrderDetailActivityNew.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The current time in milliseconds gives each request its own
							// transaction id.
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);

						}
					}

					@Override
					public void onPyqClick() {
						if (!api.isWXAppInstalled()) {
							Toast.makeText(AlearyOrderDetailActivityNew.this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
						} else {
							WXWebpageObject webpage = new WXWebpageObject();
							String url = DeliveryApi.deliverMobileUrl + "?";
							String the_code = "did=" + did + "" + encryptedOrderId;
							webpage.webpageUrl = url + the_code;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = "" + order.orderidview;
							msg.description = "" + username;

							msg.thumbData = AlearyOrderDetailActivityNew.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);

						}
					}
				});

				// Anchored to the bottom of the activity's root layout.
				sharePopupWindow.showAtLocation((View) findViewById(R.id.activity_view), Gravity.BOTTOM, 0, 0);

			}
		});



	}

	/**
	 * Marks the instance destroyed and removes refreshTask from handler when both are set, so it
	 * cannot run after the activity is gone.
	 */
	@Override
	protected void onDestroy() {

		destroyed = true;

		if (handler != null && refreshTask != null) {

			handler.removeCallbacks(refreshTask);

		}
		super.onDestroy();
	}


	/**
	 * Prints an empty line and does nothing else.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

		System.out.println();
	}

	/**
	 * Prints an empty line and does nothing else.
	 */
	@Override
	public void onResp(BaseResp baseResp) {

		System.out.println();
	}

	/**
	 * Wires the two bottom buttons; the confirm button's current text picks its action, which is
	 * why initData and updateDeliveryStatus relabel it.
	 */
	@Override
	public void setListener() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".contains(confirmButton.getText().toString())) {
					// 修改配送状态
					updateDeliveryStatus("");
				} else if("".contains(confirmButton.getText().toString())) {
					// 输入密码后确认订单
					final VerifyCodeDialog verifyDialog = new VerifyCodeDialog(AlearyOrderDetailActivityNew.this);
					// The 300 ms delay gives the dialog time to appear before focus is forced onto
					// the password grid; the task runs on the Timer's own thread.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							verifyDialog.passwordView.forceInputViewGetFocus();
						}
					}, 300);
					// onInputFinish fires once the grid is full; the dialog closes and the
					// password goes straight to payWithPassword.
					verifyDialog.passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
						@Override
						public void onInputFinish(String psw) {
							verifyDialog.dismiss();
							payWithPassword(psw);
						}

						@Override
						public void onTextChanged(String psw) {

						}
					});

				}
			}
		});
		// Opens the cancel dialog, tracks the chosen reason in cancelId, and on confirm posts
		// cancelid, orderid and the free-text comment to cancelDeliverOrder.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CancelOrderDialog cancelDialog = new CancelOrderDialog(AlearyOrderDetailActivityNew.this);
				cancelDialog.show();
				// Checking radioButton3 before the listener is attached does not notify it, so
				// cancelId is set to 3 by hand.
				cancelDialog.radioButton3.setChecked(true);
				cancelId = 3;
				cancelDialog.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (cancelDialog.radioButton1.getId() == checkedId) {
							cancelId = 1;
						} else if (cancelDialog.radioButton2.getId() == checkedId) {
							cancelId = 2;
						} else if (cancelDialog.radioButton3.getId() == checkedId) {
							cancelId = 3;
						} else if (cancelDialog.radioButton4.getId() == checkedId) {
							cancelId = 4;
						}
					}
				});
				cancelDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is closed before the request is sent, so the response
						// callbacks usually find it already dismissed.
						if (cancelDialog != null) {
							if (cancelDialog.isShowing())
								cancelDialog.dismiss();
						}
						//取消订单
						JSONObject jo = new JSONObject();
						try {
							jo.put("cancelid", cancelId);
							jo.put("orderid", order.orderid);
							jo.put("comment", cancelDialog.editText.getText().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DeliveryApi.getInstance().cancelDeliverOrder(jo.toString(), new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String msg) {
								Toast.makeText(AlearyOrderDetailActivityNew.this, "", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// Success closes this screen with finish(); a refusal keeps it
								// open and shows the server's message.
								if (ResultUtils.isSuccess(result)) {
									Toast.makeText(AlearyOrderDetailActivityNew.this, "取消订单成功~!!", Toast.LENGTH_LONG).show();
									if (cancelDialog != null) {
										if (cancelDialog.isShowing())
											cancelDialog.dismiss();
									}
									finish();
								} else {
									if (cancelDialog != null) {
										if (cancelDialog.isShowing())
											cancelDialog.dismiss();
									}
									Toast.makeText(AlearyOrderDetailActivityNew.this, ResultUtils
											.getMessage(result), Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				});

			}
		});



	}

}
