/*
 * Shows orders that can be grabbed as list rows. Each row shows the customer and shop, fees,
 * delivery times, the customer's comment and an appointment label. For each bound row it starts an
 * asynchronous walking-route search from the customer's address to the first shop, and writes the
 * distance into the row when the result arrives. Tapping the grab label posts the order id to
 * DeliveryApi and then makes the hosting NewOrderListFargmentActivity refresh its list. Tapping
 * the row opens CanOrderDetailActivityNew with the order and the distance text shown at that
 * moment.
 */
package com.fenratix.delivery.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.CanOrderDetailActivityNew;
import com.fenratix.delivery.activity.NewOrderListFargmentActivity;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<Order> orders;
	/**
	 * Replaced by a new RouteSearch on every searchWalkRoute call, so it always refers to the
	 * search started last.
	 */
	private RouteSearch routeSearch;
	/**
	 * Last successful walking result written by any row's callback; rows read their own distance
	 * from the callback argument, not from this field.
	 */
	WalkRouteResult walkRouteResult;
	Context context;
	int position = 0;
	private DisplayImageOptions imageOptions;

	/**
	 * Runs asynchronously: the listener's onWalkRouteSearched fires later, after getView has
	 * returned, so the listener must not assume the row still shows the same order.
	 */
	public void searchWalkRoute(LatLonPoint start, LatLonPoint end,RouteSearch.OnRouteSearchListener listener) {
		routeSearch = new RouteSearch(context);
		routeSearch.setRouteSearchListener(listener);
		
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start,end);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, RouteSearch.WalkDefault);
		routeSearch.calculateWalkRouteAsyn(query);
	}
	/**
	 * Set to the most recent order bound with shop coordinates; each such getView call overwrites
	 * it.
	 */
	Order currentOrder;
	public OrderAdapter(Context context, List<Order> orders) {

		// A null list becomes an empty one, so addOrders and getView can use the list without null
		// checks.
		if (orders == null) {
			orders = new ArrayList<Order>();
		}
		this.orders = orders;
		this.context = context;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends into the list given to the constructor; the caller must call notifyDataSetChanged to
	 * show the new rows.
	 */
	public void addOrders(List<Order> list) {
		orders.addAll(list);
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {

		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the route, grab and row-click listeners created below can reach this row's
		// views.
		final OrderViewHolder holder;
		final Order order = orders.get(position);
		if (convertView == null) {

			holder = new OrderViewHolder(this);

			convertView = View.inflate(context,
					R.layout.item_qiang_new_keqiang, null);
			holder.freeView = (TextView) convertView.findViewById(R.id.free);

			
			
			holder.orderStatusView = (TextView) convertView
					.findViewById(R.id.order_status_tv);
			holder.countView = (TextView) convertView
					.findViewById(R.id.count_tv);
			holder.usernameView = (TextView) convertView
					.findViewById(R.id.username_tv);
			holder.appointmentView = (TextView) convertView
					.findViewById(R.id.yuyuedaofu_tv);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.shopAddressView = (TextView) convertView
					.findViewById(R.id.shop_address);
			holder.shopNameView = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.juli_tv);

			holder.grabView = (TextView) convertView
					.findViewById(R.id.tv_qiangdan);

			holder.payImageView = (ImageView) convertView
					.findViewById(R.id.img_hdfk);
			holder.appointmentImageView = (ImageView) convertView
					.findViewById(R.id.img_yuyue);

			holder.deliveryDateView = (TextView) convertView
					.findViewById(R.id.deliverydate_tv);

			holder.deliveryEndDateView = (TextView) convertView
					.findViewById(R.id.deliveryenddate_tv);

			holder.deliveryTagView = (TextView) convertView
					.findViewById(R.id.ljps_tv);


			holder.ycView = (TextView) convertView.findViewById(R.id.yc);
			
			holder.commentLabelView=(TextView) convertView.findViewById(R.id.comment);
			holder.moreView = (TextView) convertView.findViewById(R.id.more_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		holder.distanceView.setVisibility(View.VISIBLE);
		// A recycled row drops the distance of the order it showed before; a route result is
		// written only while the row still shows the order it was asked for.
		holder.distanceView.setText("");
		holder.distanceView.setTag(order);

		// Coordinates arrive as strings and are parsed with Double.parseDouble, so a non-numeric
		// value throws NumberFormatException during binding.
		final String latitude = order.address.getGps().getLatitude();
		final String longitude = order.address.getGps().getLongitude();
		// Only the first shopping-list entry is used as the shop; the row needs at least one
		// entry, and rows whose shop has no gps get no distance search.
		if (order.getCart().getShoppinglist().get(0).gps != null) {
           currentOrder=order;
			String shopLatitude = order.getCart()
					.getShoppinglist().get(0).gps.getLatitude();
			String shopLongitude = order.getCart()
					.getShoppinglist().get(0).gps.getLongitude();
			searchWalkRoute(new LatLonPoint(Double.parseDouble(latitude),Double.parseDouble(longitude)),
							new LatLonPoint(Double.parseDouble(shopLatitude),Double.parseDouble(shopLongitude)),
							new RouteSearch.OnRouteSearchListener() {

								@Override
								public void onBusRouteSearched(
										BusRouteResult result, int errorCode) {
								}

								@Override
								public void onDriveRouteSearched(
										DriveRouteResult result, int errorCode) {
								}

								@Override
								public void onWalkRouteSearched(
										WalkRouteResult results, int errorCode) {

									// A result is written only when the error code is zero and the
									// row is still tagged with this exact order object, compared
									// by identity.
									if (errorCode == 0 && holder.distanceView.getTag() == order) {
										if (results != null
												&& results.getPaths() != null
												&& results.getPaths().size() > 0) {
											walkRouteResult = results;

											float distance = walkRouteResult
													.getPaths().get(0)
													.getDistance();// 以米为单位的路程

											// Distances of 1000 m or more are shown in km, rounded
											// half-up to two places, e.g. 1534.6 m → 1.5346 →
											// 1.53. Shorter ones are truncated to whole metres,
											// e.g. 876.9 → 876.
											if (distance >= 1000) {

												BigDecimal decimal = new BigDecimal(
														distance / 1000.0);
												double km = decimal.setScale(2,
														BigDecimal.ROUND_HALF_UP)
														.doubleValue();
												holder.distanceView.setText(""
														+ km + ""); // 显示km
											} else {
												holder.distanceView
														.setText(""
																+ (int) distance
																+ ""); // 显示m
											}
										} else {
											// No path in a successful result leaves the distance
											// blank rather than keeping stale text.
											holder.distanceView.setText("");
										}
									}
								}
							});
		}
		
		// With no comment, both the comment label and its text are GONE, so the row collapses
		// instead of leaving blank space.
		if(!TextUtils.isEmpty(order.getCart().comment)){
			holder.moreView.setVisibility(View.VISIBLE);
			holder.commentLabelView.setVisibility(View.VISIBLE);
			holder.moreView.setText(order.getCart().comment);
		}else{
			holder.moreView.setText("");
			holder.moreView.setVisibility(View.GONE);
			holder.commentLabelView.setVisibility(View.GONE);
		}
		
		// Freight and fee are integer strings summed before formatting, e.g. "500" + "200" → "700"
		// passed to PriceFormatter. Non-integer text throws NumberFormatException.
		int freight = Integer.parseInt(order.getCart().freightSys);
		int fee = Integer.parseInt(order.getCart().getFee());
		int sum = freight + fee;

		String total = "" + sum;
		holder.freeView.setText("" + PriceFormatter.formatPrice(total));
		holder.countView.setText("" + PriceFormatter.formatPrice(order.getCart().getTotal()));

		holder.usernameView.setText(order.getAddress().getName());
		holder.addressView.setText(order.getAddress().getAddr());

		Shoppinglist shoppinglist = order.getCart().getShoppinglist().get(0);
		holder.shopAddressView.setText(shoppinglist.getAddr());
		holder.shopNameView.setText(order.getCart().getShoppinglist().get(0)
				.getShopname());

		// Delivery start and end are numeric strings parsed to long before DateUtils2 formats
		// them.
		holder.deliveryDateView.setText(DateUtils2.formatDate(Long.parseLong(order.getCart().getDeliverydate())));
		holder.deliveryEndDateView
				.setText(DateUtils2.formatTime(Long.parseLong(order.getCart().deliveryEndDate)));

		// Compared as strings: an equal start and end means a single time, so the end view is
		// INVISIBLE (keeping its space) and the yc view is GONE.
		if (order.getCart().getDeliverydate()
				.equals(order.getCart().deliveryEndDate)) {
			holder.deliveryTagView.setText("");
			holder.deliveryDateView.setVisibility(View.VISIBLE);
			holder.deliveryEndDateView.setVisibility(View.INVISIBLE);
			holder.ycView.setVisibility(View.GONE);

		} else {
			holder.deliveryTagView.setText("");
			holder.deliveryDateView.setVisibility(View.VISIBLE);
			holder.deliveryEndDateView.setVisibility(View.VISIBLE);
			holder.ycView.setVisibility(View.VISIBLE);
		}

		// Made visible first because a recycled row may have been hidden by the last branch. Trace
		// of the branches: not today with paytype "1" → first; today with no status or another
		// paytype → second; today with paytype "1" → third, where status is known to be non-null.
		// Only a non-today order with no status or another paytype falls through and is hidden.
		holder.appointmentView.setVisibility(View.VISIBLE);
		if (!DateUtils2.isToday(Long.parseLong(order.getCart().getDeliverydate()))
				&& order.getPayment().getStatus() != null
				&& "1".equals(order.getPayment().getStatus().paytype)) {

			holder.appointmentView.setText("");

		} else if ((order.getPayment().getStatus() == null || !("1".equals(order.getPayment().getStatus().paytype)))
				&& DateUtils2
						.isToday(Long.parseLong(order.getCart().getDeliverydate()))) {

			holder.appointmentView.setText("");
		}

		else if ((DateUtils2.isToday(Long.parseLong(order.getCart()
				.getDeliverydate())) && "1".equals(order.payment.getStatus().paytype))) {

			holder.appointmentView.setText("");
		} else {

			holder.appointmentView.setVisibility(View.INVISIBLE);
		}

		// Sends {"orderid": id} to DeliveryApi. Failures are ignored. An unparsable reply returns
		// silently. Any "succ" other than "0" toasts the server's "msg". Both replied outcomes
		// reload page 1 of the host activity's order list, so the context must be a
		// NewOrderListFargmentActivity.
		holder.grabView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderid", order.getOrderid());

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				DeliveryApi.getInstance().grabOrder(jsonObject.toString(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								JSONObject grabOrder = null;
								try {
									grabOrder = new JSONObject(responseInfo.result);
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								if (!("0").equals(grabOrder.optString("succ"))) {
									String message = grabOrder.optString("msg");
									Toast.makeText(context, message, 300)
											.show();
									((NewOrderListFargmentActivity) context).orderList
											.refresh(1);

								} else {
									Toast.makeText(context,
											"接单成功!请按\"配送中\"查看",
											Toast.LENGTH_LONG).show();
									((NewOrderListFargmentActivity) context).orderList
											.refresh(1);

								}

							}

						});
			}
		});
		// Passes the distance text as shown when tapped; it is empty if the route result has not
		// arrived or was rejected. Starts the detail screen with request code 1 through the
		// hosting activity.
		convertView.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,CanOrderDetailActivityNew.class);
				
				Bundle bundle=new Bundle();
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				intent.putExtra("flag", "");
				intent.putExtra("juli_tv", holder.distanceView.getText().toString());
				((NewOrderListFargmentActivity)context).startActivityForResult(intent, 1);
			}
		});
		
		return convertView;
	}

}
