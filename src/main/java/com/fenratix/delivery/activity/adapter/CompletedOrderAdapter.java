/*
 * Binds finished orders to list rows, one CompletedOrderViewHolder per row, and opens
 * FinishOrderDetailActivityNew when a row is tapped. Each bind fills in customer and shop details,
 * fees, the delivery window, a payment label, status and time taken. Rows are grouped under a
 * finish-day header that appears only when the day differs from the row above. Each bind also
 * starts an asynchronous walking-route search from the customer to the first shop through
 * RouteSearch. When the result comes back, the distance is written into the row only if the row
 * still shows that order.
 */
package com.fenratix.delivery.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.FinishOrderDetailActivityNew;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CompletedOrderAdapter extends BaseAdapter {
	private DisplayImageOptions imageOptions ;
	Context context;
	private List<Order> orders;
	/**
	 * Replaced on every route search, so only the most recently started search is referenced here.
	 */
	private RouteSearch routeSearch;
	/**
	 * Last successful walking result stored by a route callback, from whichever row answered last.
	 */
	WalkRouteResult walkRouteResult;
	public boolean ready = false;
	Order selectedOrder;
	int position = 0;
	/**
	 * The adapter keeps the caller's list, not a copy. A null list becomes an empty one, so orders
	 * is never null afterward.
	 */
	public CompletedOrderAdapter(Context context, List<Order> orders) {
		this.orders = orders==null?new ArrayList<Order>():orders;
		this.context = context;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();
	}
	
	 /**
	  * Each call replaces routeSearch, and the result arrives later on the given listener.
	  */
	 public void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint, OnRouteSearchListener onRouteSearchListener) {
		 routeSearch = new RouteSearch(context);
		 
		   // The listener is set before the query starts, so it is in place when the asynchronous
		   // result arrives.
		   routeSearch.setRouteSearchListener(onRouteSearchListener);
		   RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		   RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);//第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
		   routeSearch.calculateWalkRouteAsyn(query);//异步路径规划模式步行路径规划

		 }
	 
	 
	/**
	 * Appends to the same list the caller passed in. The caller must notify the list view to
	 * refresh.
	 */
	public void addOrders(List<Order> orders){
		// An empty list adds nothing, and a null argument makes addAll throw.
		this.orders.addAll(orders);
	}
	@Override
	public int getCount() {	
		return orders==null?0:orders.size();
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
		// Final so the route callback and click listener compare against, and pass on, this exact
		// order.
		final Order order = orders.get(position);
		CompletedOrderViewHolder holder;
		// A new row inflates the layout once and caches its views in a holder kept as the view's
		// tag. Recycled rows reuse the holder.
		if(convertView==null){
			
			holder = new CompletedOrderViewHolder(this);
			convertView=View.inflate(context, R.layout.item_qiang_new_ywc,
					null);
			holder.freeView = (TextView) convertView.findViewById(R.id.free);
			holder.orderStatusView = (TextView) convertView.findViewById(R.id.order_status_tv);
			holder.countView = (TextView) convertView.findViewById(R.id.count_tv);
			holder.usernameView = (TextView) convertView.findViewById(R.id.username_tv);
			holder.yuyuedaofuView = (TextView) convertView.findViewById(R.id.yuyuedaofu_tv);
			holder.addressView = (TextView) convertView.findViewById(R.id.address_tv);
			holder.shopAddressView = (TextView) convertView.findViewById(R.id.shop_address);
			holder.shopNameView = (TextView) convertView.findViewById(R.id.shop_name);
			holder.distanceView = (TextView) convertView.findViewById(R.id.juli_tv);
			holder.orderTimeView = (TextView) convertView.findViewById(R.id.order_time);
			holder.hdfkImage = (ImageView) convertView.findViewById(R.id.img_hdfk);
			holder.yuyueImage = (ImageView) convertView.findViewById(R.id.img_yuyue);
			holder.finishTimeView = (TextView) convertView.findViewById(R.id.wcsj);
			holder.deliveryDateView = (TextView) convertView.findViewById(R.id.deliverydate_tv);
			holder.deliveryEndDateView = (TextView) convertView.findViewById(R.id.deliveryenddate_tv);	
			holder.deliveryTimeLabel = (TextView) convertView.findViewById(R.id.ljps_tv);
			holder.ycView = (TextView) convertView.findViewById(R.id.yc);	
			holder.commentView = (TextView) convertView.findViewById(R.id.comment);	
			holder.moreView = (TextView) convertView.findViewById(R.id.more_tv);	
			
			convertView.setTag(holder);
			
		}else{
			holder = (CompletedOrderViewHolder) convertView.getTag();
		}
		
		//订单完成时间
		String finish_time = TextUtils.isEmpty(order.cosingtime) ? "" : DateUtils2.formatDay(Long.parseLong(order.cosingtime));
		String finish_time_yesterday = "";
		// The first row compares against an empty string, so it always shows its header unless
		// its closing time is empty or formatDay returns an empty string.
		if(position>0){
			finish_time_yesterday = TextUtils.isEmpty(orders.get(position-1).cosingtime) ? "" : DateUtils2.formatDay(Long.parseLong(orders.get(position-1).cosingtime));
		}else{
			finish_time_yesterday = "";
		}
		// Consecutive rows with the same finish day show the header only on the first. If rows 3
		// and 4 both format to the same day, row 4 hides it.
		if(finish_time_yesterday.equals(finish_time)){
			holder.finishTimeView.setVisibility(View.GONE);
		}else{
			holder.finishTimeView.setVisibility(View.VISIBLE);
			holder.finishTimeView.setText(finish_time);
		}
	
		
		holder.distanceView.setVisibility(View.VISIBLE);
		// A recycled row drops the distance of the order it showed before; a route result is
		// written only while the row still shows the order it was asked for.
		holder.distanceView.setText("");
		holder.distanceView.setTag(order);
		
		final String endLatitude = order.address.getGps().getLatitude();
		final String endLongitude = order.address.getGps().getLongitude();
		// A route is requested only when the first shop has GPS. The first argument is the
		// customer address and the second is the shop.
		if(order.getCart().getShoppinglist().get(0).gps!=null){
			selectedOrder=order;
			final String startLatitude = order.getCart().getShoppinglist().get(0).gps.getLatitude();
			final String startLongitude = order.getCart().getShoppinglist().get(0).gps.getLongitude();
			// The coordinates arrive as strings and are parsed with Double.parseDouble, which
			// throws on an empty or non-numeric value.
			searchWalkRoute(new LatLonPoint(Double.parseDouble(endLatitude),Double.parseDouble(endLongitude)), 
					new LatLonPoint(Double.parseDouble(startLatitude), Double.parseDouble(startLongitude)), new OnRouteSearchListener() {
				
				@Override
				public void onBusRouteSearched(BusRouteResult result, int errorCode) {
				}
				
				@Override
				public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				}
				
				@Override
				public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int error) {
					// A nonzero error leaves the distance text empty.
					if (error == 0 && holder.distanceView.getTag() == order) {
						if (walkRouteResult != null && walkRouteResult.getPaths() != null
								&& walkRouteResult.getPaths().size() > 0) {
							// The result is also kept on the adapter, overwriting whatever an
							// earlier row stored.
							CompletedOrderAdapter.this.walkRouteResult = walkRouteResult;
							// Only the first path is used, and its distance is taken in meters by
							// the thresholds below.
							float distance = CompletedOrderAdapter.this.walkRouteResult.getPaths().get(0).getDistance();
							// Distances of 1000 m or more are shown in km, rounded half-up to two
							// places. For example, 1234.5 m shows as 1.23km. Shorter distances are
							// truncated to whole meters, so 999.9 m shows as 999m.
							if(distance>=1000){
								double dd =(double)distance/1000;
								BigDecimal bd = new BigDecimal(dd);
								bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
								// After rounding, the value is printed as a double, so 2.5 km
								// shows as 2.5km rather than 2.50km.
								double dis =  bd.doubleValue();
								holder.distanceView.setText("相距"+dis+"km");
							}else{
								int distances = (int)distance;
								holder.distanceView.setText("相距"+distances+"m");
							}
						}else{
							// A successful search that returns no path shows a fixed
							// unknown-distance text.
							holder.distanceView.setText("相距未知~~");
						}
					}
				}				
			});
			
		}
		
		// The remark text and its label appear only when the cart comment is non-empty.
		if(!TextUtils.isEmpty(order.getCart().comment)){
			holder.moreView.setText(order.getCart().comment);
			holder.moreView.setVisibility(View.VISIBLE);
			holder.commentView.setVisibility(View.VISIBLE);
		}else{
			holder.moreView.setText("无");
			holder.moreView.setVisibility(View.GONE);
			holder.commentView.setVisibility(View.GONE);
		}
		// The freight shown is the system freight plus the fee, both parsed as ints. For example,
		// "500" and "300" give "800".
		int freightSys = Integer.parseInt(order.getCart().freightSys);
		int fee = Integer.parseInt(order.getCart().getFee());
		String k_free = (freightSys+fee)+"";
		holder.freeView.setText("¥"+PriceFormatter.formatPrice(k_free));	
		// The order total is formatted the same way as the freight.
		holder.countView.setText("¥"+PriceFormatter.formatPrice(order.getCart().getTotal()));
		holder.usernameView.setText(order.getAddress().getName());
		holder.addressView.setText(order.getAddress().getAddr());
		// Only the first shop in the cart is shown. The shopping list must hold at least one shop,
		// or get(0) throws.
		Shoppinglist shoppinglist = order.getCart().getShoppinglist().get(0);
		holder.shopAddressView.setText(shoppinglist.getAddr());
		holder.shopNameView.setText(order.getCart().getShoppinglist().get(0).getShopname());
		// The delivery start and end are numeric strings parsed to longs. The start is shown with
		// formatDate and the end with formatTime.
		holder.deliveryDateView.setText(DateUtils2.formatDate(Long.parseLong(order.getCart().getDeliverydate ())));
		holder.deliveryEndDateView.setText(DateUtils2.formatTime(Long.parseLong(order.getCart().deliveryEndDate )));
		
		// When the start and end times are equal, only the start is shown. The end view is made
		// INVISIBLE, so it still keeps its space.
		if(order.getCart().getDeliverydate().equals(order.getCart().deliveryEndDate)){
			holder.deliveryTimeLabel.setText("配送时间");
			holder.deliveryDateView.setVisibility(View.VISIBLE);	
			holder.deliveryEndDateView.setVisibility(View.INVISIBLE);
			holder.ycView.setVisibility(View.GONE);
		}else{
			holder.deliveryTimeLabel.setText("配送时间");
			holder.deliveryDateView.setVisibility(View.VISIBLE);	
			holder.deliveryEndDateView.setVisibility(View.VISIBLE);	
			holder.ycView.setVisibility(View.VISIBLE);
		}
		
		// Payment labels: paytype "1" without a reservation shows "货到付款". Other paytypes with a
		// reservation show "预约". paytype "1" with a reservation shows "预约到付".
		if(!DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))&& order.getPayment().getStatus() !=null &&"1".equals(order.getPayment().getStatus().paytype)){
			holder.yuyuedaofuView.setText("货到付款");
			holder.yuyuedaofuView.setVisibility(View.VISIBLE);
		}else if((order.getPayment().getStatus() == null || !"1".equals(order.getPayment().getStatus().paytype)) && DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate()))){
			holder.yuyuedaofuView.setText("预约");
			holder.yuyuedaofuView.setVisibility(View.VISIBLE);
		}else if(DateUtils2.isPreorder(Long.parseLong(order.getCart().getDeliverydate())) && "1".equals(order.payment.getStatus().paytype)){
			holder.yuyuedaofuView.setText("预约到付");
			holder.yuyuedaofuView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the label's space in the row.
			holder.yuyuedaofuView.setVisibility(View.INVISIBLE);
		}
		// A missing payment status leaves both codes null, and then neither status branch below
		// matches.
		String cancelstatus = order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().cancelstatus;
	
		String confirmstatus = order.getPayment().getStatus() == null ? null : order.getPayment().getStatus().confirmstatus;
		// In both branches the fixed label is overwritten at once, so the view shows getDetail().
		if("2".equals(confirmstatus)|| "3".equals(confirmstatus)){
			holder.orderStatusView.setText("已完成");
			holder.orderStatusView.setText(order.getPayment().getStatus().getDetail());
		}else if("3".equals(cancelstatus)){
			holder.orderStatusView.setText("已取消");
			holder.orderStatusView.setText(order.getPayment().getStatus().getDetail());
		}
		// Time taken is considered only for confirm codes 2 and 3. It also needs both times set
		// and a status text that is not one of the two pending labels.
		if("2".equals(confirmstatus) || "3".equals(confirmstatus)){
			// Empty time strings are caught here, so the parse in the else branch only sees
			// non-empty values.
			if(TextUtils.isEmpty(order.cosingtime) 
					|| TextUtils.isEmpty(order.deliverystocktime)
					|| "已接单".equals(holder.orderStatusView.getText().toString())
					|| "已预约".equals(holder.orderStatusView.getText().toString())){
				holder.orderTimeView.setVisibility(View.GONE);
				
			}else{
				holder.orderTimeView.setVisibility(View.VISIBLE);
				long now = System.currentTimeMillis();
				// The times are in seconds. The difference is turned into whole minutes with
				// truncation. For example, a gap of 1830 s shows 30 minutes.
				long total=(Long.parseLong(order.cosingtime)*1000-Long.parseLong(order.deliverystocktime)*1000)/60000;
				holder.orderTimeView.setText("用时："+total+"分钟");
				// The label is hidden if either time is null, empty or "0", even though the
				// minutes were already set.
				if(order.deliverystocktime==null||"".equals(order.deliverystocktime)||"0".equals(order.deliverystocktime)||order.cosingtime==null||"".equals(order.cosingtime)||"0".equals(order.cosingtime)){
					holder.orderTimeView.setVisibility(View.GONE);
				}else{
					holder.orderTimeView.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// Any other status hides the time taken, which also hides a value left from a recycled
			// row.
			holder.orderTimeView.setVisibility(View.GONE);
		}

		
		// The listener is replaced on every bind, so a recycled row opens the order it now shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FinishOrderDetailActivityNew.class);
				
				Bundle bundle=new Bundle();
				// The detail screen gets the distance text as currently shown, plus the whole
				// order, which is passed as a Serializable.
				intent.putExtra("juli_tv", holder.distanceView.getText().toString());
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
	
}
