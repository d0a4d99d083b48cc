/*
 * Shows the details of an order that is open for grabbing and lets the courier grab it. initView
 * inflates a header layout, binds its views and attaches it to the product list. It also sets the
 * two route buttons. initData must run after initView because it fills those views: it reads the
 * Order from the launching Intent, fills the header, and builds an expandable list with one group
 * per shop, each shop's products as children. setListener sends the grab request for the stored
 * order. The order field is shared state: each click listener reads it when clicked, not when
 * attached.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.OrderDetailReadAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.CoordinateUtils;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PhoneUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 可抢订单
 */
public class CanOrderDetailActivityNew extends BaseActivity {


	private TextView shopNameView;
	private TextView shopAddressView;
	TextView shopPhoneView;
	private TextView userNameView;
	private TextView addressView;
	private TextView receiverPhoneView;
	private TextView routeQhView;
	private TextView routeView;
	/**
	 * Static, so these hold the views of whichever instance last ran initView, and other classes
	 * can reach them without a reference to the activity.
	 */
	public static TextView orderStatusView, submitButton;
	private TextView customerPayView;
	private TextView orderTimeView;
	private TextView systemRewardView;
	View headerView;
	private ExpandableListView productsList;
	OrderDetailReadAdapter adapter;
	/**
	 * Filled by initData from the "order" extra; every click listener reads it when clicked.
	 */
	Order order;
	private TextView deliveryDateView;
	private TextView payTypeView;
	private TextView orderNumberView;
	private TextView distanceView;
	private TextView deliveryEndDateView;
	private TextView separatorView;
	public String flag;

	/**
	 * 判断手机上是否安装了某个app
	 */
	final boolean isAppInstalled(String packageName) {
		// An app counts as installed when the package manager knows the package.
		try {
			// Flags 0 asks for no extra package details; only whether the lookup throws matters.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Reads the extras and fills every header view, so it needs initView to have bound them first;
	 * otherwise the setText calls hit null fields.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		String juli = intent.getStringExtra("juli_tv");
		order = (Order) intent.getSerializableExtra("order");
		distanceView.setText(juli);
		// With no comment text, both the value and its label are hidden.
		TextView comment = (TextView) headerView.findViewById(R.id.more_tv);
		if (!TextUtils.isEmpty(order.getCart().comment)) {
			comment.setText(order.getCart().comment);
		} else {
			comment.setText("无");
			comment.setVisibility(View.GONE);
			headerView.findViewById(R.id.comment).setVisibility(View.GONE);
		}
		// Both delivery times arrive as numeric strings; Long.parseLong throws
		// NumberFormatException on null or empty text.
		deliveryDateView.setText(DateUtils2.formatDate(Long.parseLong(order.getCart().getDeliverydate())));
		deliveryEndDateView.setText(DateUtils2.formatTime(Long.parseLong(order.getCart().deliveryEndDate)));
		// Equal start and end show one time. The end view goes INVISIBLE and keeps its space,
		// while the separator goes GONE and collapses.
		if (order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate)) {
			deliveryDateView.setVisibility(View.VISIBLE);
			deliveryEndDateView.setVisibility(View.INVISIBLE);
			separatorView.setVisibility(View.GONE);
		} else {
			deliveryDateView.setVisibility(View.VISIBLE);
			deliveryEndDateView.setVisibility(View.VISIBLE);
			separatorView.setVisibility(View.VISIBLE);
		}
		// Worked cases: a same-day order with paytype "1" gets the first label. A preorder with a
		// null status or another paytype gets the second. A preorder with paytype "1" can only
		// reach the third branch, where the status is non-null. A same-day order without paytype
		// "1" hides the label.
		if (!DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))
				&& order.getPayment().getStatus() != null && "1".equals(order.getPayment().getStatus().paytype)) {//当天的订单
			payTypeView.setText("货到付款");
			payTypeView.setVisibility(View.VISIBLE);
		} else if ((order.getPayment().getStatus() == null || !"1".equals(order.getPayment().getStatus().paytype))
				&& DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))) {//非当天订单
			payTypeView.setText("预约");
			payTypeView.setVisibility(View.VISIBLE);
		}  else if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))
				&& "1".equals(order.payment.getStatus().paytype)) {//非当天订单
			payTypeView.setText("预约到付");
			payTypeView.setVisibility(View.VISIBLE);
		} else {
			payTypeView.setVisibility(View.INVISIBLE);
		}
		if (DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))) {
			orderStatusView.setText("预约");
		} else {
			orderStatusView.setText("待接单");
		}
		orderNumberView.setText("订单编号：" + order.orderidview);
		// The order time is optional; without it the row is removed from the layout.
		if (order.createdate != null) {
			orderTimeView.setText("下单时间:" + DateUtils2.formatDateTime(Long.parseLong(order.createdate)));
		} else {
			orderTimeView.setVisibility(View.GONE);
		}
		String fee = order.getCart().getFee();//顾客支付
		String freightSys = order.getCart().freightSys;//系统奖励
		// Both amounts are integer strings, a missing or empty one counting as 0, and actualPay is
		// their sum as a string: fee "500" plus freightSys "200" gives "700". It is "0" only when the
		// two add to zero.
		String actualPay = ((TextUtils.isEmpty(fee) ? 0 : Integer.parseInt(fee)) + (TextUtils.isEmpty(freightSys) ? 0 : Integer.parseInt(freightSys))) + "";//客户实际付（即收取顾客配送费）

		// Fee and reward are set first, then overridden below. With fee "0" and freightSys "300",
		// the first view shows the reward text and the second is hidden. With both empty,
		// actualPay is "0" and the last block shows "￥0.00".
		customerPayView.setText("顾客支付：￥" + PriceFormatter.formatPrice(fee));
		systemRewardView.setText("系统奖励：￥" + PriceFormatter.formatPrice(freightSys));
		if (TextUtils.isEmpty(fee) || "0".equals(fee)) {
			customerPayView.setText("系统奖励：￥" + PriceFormatter.formatPrice(freightSys));
			systemRewardView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(freightSys) || "0".equals(freightSys)) {
			systemRewardView.setVisibility(View.GONE);
		}
		if ("0".equals(actualPay)) {
			customerPayView.setVisibility(View.VISIBLE);
			systemRewardView.setVisibility(View.GONE);
			customerPayView.setText("￥0.00");
		}
		// The header shows only the first shop, so the shopping list needs at least one entry.
		shopNameView.setText(order.getCart().getShoppinglist().get(0).getShopname());
		shopAddressView.setText(order.getCart().getShoppinglist().get(0).getAddr());
		//商家电话
		if (!TextUtils.isEmpty(order.getCart().getShoppinglist().get(0).shopphone)) {
			shopPhoneView.setText(order.getCart().getShoppinglist().get(0).shopphone);
			shopPhoneView.setVisibility(View.VISIBLE);
		} else {
			shopPhoneView.setVisibility(View.GONE);
		}
		// The listener reads the number at click time from the order, not from the view text.
		shopPhoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtils.dialPhone(CanOrderDetailActivityNew.this, order.getCart().getShoppinglist().get(0).shopphone);
			}
		});
		userNameView.setText(order.getAddress().getName());
		addressView.setText(order.getAddress().getAddr());
		receiverPhoneView.setText(order.getAddress().getMobile());
		receiverPhoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtils.dialPhone(CanOrderDetailActivityNew.this, order.getAddress().getMobile());
			}
		});

		// Builds parallel lists: group i is shop i, and products.get(i) holds that shop's products
		// as its children.
		List<Shoppinglist> shoppinglist = order.getCart().getShoppinglist();// 大的
		List<List<Products>> products = new ArrayList<List<Products>>();// 小的
		// 循环遍历获取子商品信息集合
		for (int i = 0; i < shoppinglist.size(); i++) {
			products.add(shoppinglist.get(i).getProducts());
		}

		// Passing null removes the default expand/collapse arrow on each group.
		productsList.setGroupIndicator(null);
		adapter = new OrderDetailReadAdapter(shoppinglist, products, this, order);
		productsList.setAdapter(adapter);
		// Expands every group so all products show without a tap.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			productsList.expandGroup(i);
		}
	}

	/**
	 * Binds views and attaches the header to the list. It also sets the route listeners, which
	 * only dereference order when clicked, after initData has run.
	 */
	@Override
	public void initView() {
		BaseSetContentView(R.layout.activity_can_order_detail_new);
		headerView = View.inflate(this, R.layout.include_keqiangdetail, null);
		deliveryDateView = (TextView) headerView.findViewById(R.id.deliverydate_tv);
		separatorView = (TextView) headerView.findViewById(R.id.yc);
		deliveryEndDateView = (TextView) headerView.findViewById(R.id.deliveryenddate_tv);
		distanceView = (TextView) headerView.findViewById(R.id.juli_tv);
		tv_header_text.setText("订单详情");
		customerPayView = (TextView) headerView.findViewById(R.id.gukezf_tv_free);// 收取顾客（客户实际付）
		systemRewardView = (TextView) headerView.findViewById(R.id.xtjiangli);// 系统奖励
		orderStatusView = (TextView) headerView.findViewById(R.id.order_status_tv);
		routeQhView = (TextView) headerView.findViewById(R.id.luxian_tv_qh);
		routeView = (TextView) headerView.findViewById(R.id.luxian_tv);
		payTypeView = (TextView) headerView.findViewById(R.id.yuyuedaofu_tv);
		// Route to the shop. The start point comes from stored preferences, whose defaults are
		// empty. The code tries one map app package, then a second, and otherwise opens
		// RouteActivity.
		routeQhView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String eLatitude = order.getCart().getShoppinglist().get(0).gps.getLatitude();
				String eLongitude = order.getCart().getShoppinglist().get(0).gps.getLongitude();
				String sLatitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
				String sLongitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
				String saddress = (String) PreferenceUtils.getPreference(getApplicationContext(), "gdaddress", "");
				String city = (String) PreferenceUtils.getPreference(getApplicationContext(), "city", "");
				// Coordinates go into the URI as stored; the two place names are URI-encoded.
				// setPackage limits the intent to that one app.
				if (isAppInstalled("com.autonavi.minimap")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication="
							+ "示例配送端" + "&" + "slat=" + sLatitude + "&slon=" + sLongitude + "&sname=" + Uri.encode(saddress) + "&dlat="
							+ eLatitude + "&dlon=" + eLongitude + "&dname=" + Uri.encode(order.getCart().getShoppinglist().get(0).getAddr())
							+ "&dev=0&m=2&t=4"));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else if (isAppInstalled("com.baidu.BaiduMap")) {
					Intent intent = null;
					// Both points are converted through CoordinateUtils first. An empty stored
					// latitude leaves the origin coordinates empty instead of converting them.
					String stLatitude = TextUtils.isEmpty(sLatitude) ? "" : CoordinateUtils.toBaiduLatLng(Double.parseDouble(sLatitude), Double.parseDouble(sLongitude));
					String enLatitude = CoordinateUtils.toBaiduLatLng(Double.parseDouble(eLatitude), Double.parseDouble(eLongitude));
					try {
						// Parses an intent: URI string; its #Intent;...;end suffix sets the scheme
						// and target package.
						intent = Intent.getIntent("intent://map/direction?"//
								+ "origin=latlng:" + stLatitude + "|name:" + Uri.encode(saddress) + "&"//
								+ "destination=latlng:" + enLatitude + "|name:"
								+ Uri.encode(order.getCart().getShoppinglist().get(0).getAddr()) + "&"//
								+ "mode=walking&"// 出行方式
								+ "region=" + city + "&src=" + "示例配送端" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				} else {
					// The in-app fallback gets only the shop as a destination, with no start
					// extras.
					Intent intent = new Intent(CanOrderDetailActivityNew.this, RouteActivity.class);
					intent.putExtra("endLat", order.getCart().getShoppinglist().get(0).gps.getLatitude());
					intent.putExtra("endLong", order.getCart().getShoppinglist().get(0).gps.getLongitude());
					startActivity(intent);
				}
			}
		});

		// Same choice of map apps as the shop route, but the destination is the receiver's
		// address. The fallback passes the shop as start and the receiver as end.
		routeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String eLatitude = order.getAddress().getGps().getLatitude();
				String eLongitude = order.getAddress().getGps().getLongitude();
				String sLatitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "latitude", "");
				String sLongitude = (String) PreferenceUtils.getPreference(getApplicationContext(), "longitude", "");
				String saddress = (String) PreferenceUtils.getPreference(getApplicationContext(), "gdaddress", "");
				String city = (String) PreferenceUtils.getPreference(getApplicationContext(), "city", "");
				if (isAppInstalled("com.autonavi.minimap")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication="
							+ "示例配送端" + "&" + "slat=" + sLatitude + "&slon=" + sLongitude + "&sname=" + Uri.encode(saddress) + "&dlat="
							+ eLatitude + "&dlon=" + eLongitude + "&dname=" + Uri.encode(order.getAddress().getAddr()) + "&dev=0&m=2&t=4"));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else if (isAppInstalled("com.baidu.BaiduMap")) {
					Intent intent = null;
					String stLatitude = TextUtils.isEmpty(sLatitude) ? "" : CoordinateUtils.toBaiduLatLng(Double.parseDouble(sLatitude), Double.parseDouble(sLongitude));
					String enLatitude = CoordinateUtils.toBaiduLatLng(Double.parseDouble(eLatitude), Double.parseDouble(eLongitude));
					try {
						intent = Intent.getIntent("intent://map/direction?"//
								+ "origin=latlng:" + stLatitude + "|name:" + Uri.encode(saddress) + "&"//
								+ "destination=latlng:" + enLatitude + "|name:" + Uri.encode(order.getAddress().getAddr()) + "&"//
								+ "mode=walking&"// 出行方式
								+ "region=" + city + "&src=" + "示例配送端" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(CanOrderDetailActivityNew.this, RouteActivity.class);
					intent.putExtra("starLat", order.cart.getShoppinglist().get(0).gps.getLatitude());
					intent.putExtra("starLong", order.cart.getShoppinglist().get(0).gps.getLongitude());
					intent.putExtra("endLat", order.address.getGps().getLatitude());
					intent.putExtra("endLong", order.address.getGps().getLongitude());
					startActivity(intent);
				}
			}
		});
		// These views are bound after the listeners, which is fine because no listener above
		// refers to them.
		shopNameView = (TextView) headerView.findViewById(R.id.shop_name);
		shopAddressView = (TextView) headerView.findViewById(R.id.shop_address);
		shopPhoneView = (TextView) headerView.findViewById(R.id.shop_phone);
		userNameView = (TextView) headerView.findViewById(R.id.username_tv);
		addressView = (TextView) headerView.findViewById(R.id.address_tv);
		receiverPhoneView = (TextView) headerView.findViewById(R.id.shouhuo_phone);
		// The list belongs to the activity layout. The header is added here, before initData sets
		// the adapter.
		productsList = (ExpandableListView) findViewById(R.id.products_lv);
		productsList.addHeaderView(headerView);
		// The grab button and order time view come from the activity layout, not the header.
		submitButton = (TextView) findViewById(R.id.tv_but);
		orderNumberView = (TextView) headerView.findViewById(R.id.order_time);
		orderTimeView = (TextView) findViewById(R.id.xiadan_time_tv);
	}

	/**
	 * Wires the grab button; each tap sends a fresh grab request for the current order.
	 */
	@Override
	public void setListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request body is a JSON object holding only the order id.
				JSONObject json = new JSONObject();
				try {
					json.put("orderid", order.getOrderid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// grabOrder takes the body as a string and reports through the callback; this
				// activity does nothing else until it answers.
				DeliveryApi.getInstance().grabOrder(json.toString(), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Called when the request itself fails, as opposed to a server-side
						// refusal.
						Toast.makeText(CanOrderDetailActivityNew.this, "连接服务器失败!", 300).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// On success the caller gets result code 0, the value of
						// Activity.RESULT_CANCELED, and the screen closes.
						if (ResultUtils.isSuccess(responseInfo.result)) {
							Toast.makeText(CanOrderDetailActivityNew.this, "接单成功!请按\"配送中\"查看", Toast.LENGTH_LONG).show();
							setResult(0);
							finish(true);
						} else {
							// On refusal the server's "msg" field is shown. If the body is not
							// JSON, msg stays empty and an empty toast appears.
							String msg = "";
							try {
								msg = new JSONObject(responseInfo.result).optString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Toast.makeText(CanOrderDetailActivityNew.this, msg, 300).show();
						}
					}
				});
			}
		});
	}
}
