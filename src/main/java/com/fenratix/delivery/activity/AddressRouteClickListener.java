/*
 * Opens directions from the courier's stored location to the customer address of
 * activity.notifyOrder, which must be set before the click. The destination comes from the order's
 * address GPS; the origin coordinates, origin name and city come from preferences. The first
 * installed map app is used: Amap through an androidamap route URI, else Baidu Map through an
 * intent URI after both points are converted with CoordinateUtils.toBaiduLatLng, else the in-app
 * RouteActivity. An empty stored origin is sent to Baidu Map as an empty latlng instead of being
 * parsed.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenratix.delivery.util.CoordinateUtils;
import com.fenratix.delivery.util.PreferenceUtils;

import java.net.URISyntaxException;

/**
 * 
 * @Title: 商家到客户的路径规划的点击事件
 *
 */
class AddressRouteClickListener implements OnClickListener{
	
	/**
	 * Gives the listener notifyOrder, isInstallByread and startActivity from the home screen.
	 */
	final HomePageActivity activity;
	
	AddressRouteClickListener(HomePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String addressLatitude = activity.notifyOrder.getAddress().getGps()
				.getLatitude();
		String addressLongitude = activity.notifyOrder.getAddress().getGps()
				.getLongitude();
		// Each preference falls back to "" when no value has been stored, and the value is placed
		// into the URIs unchanged.
		String mylatitude = (String) PreferenceUtils.getPreference(
				activity.getApplicationContext(), "latitude", "");
		String mylongitude = (String) PreferenceUtils.getPreference(
				activity.getApplicationContext(), "longitude", "");
		String address = (String) PreferenceUtils.getPreference(
				activity.getApplicationContext(), "gdaddress", "");
		String city = (String) PreferenceUtils.getPreference(
				activity.getApplicationContext(), "city", "");
		// 先检测是否安装了第三方的应用
		if (activity.isInstallByread(("com.autonavi.minimap"))) {// 有高德地图
			// Only the two names go through Uri.encode, because spaces, '&' or Chinese characters
			// would otherwise break the query; the coordinates are numeric strings and are
			// appended raw.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("androidamap://route?sourceApplication="
							+ "爱跑腿商家版" + "&slat=" + mylatitude
							+ "&slon=" + mylongitude + "&sname="
							+ Uri.encode(address) + "&dlat=" + addressLatitude + "&dlon="
							+ addressLongitude + "&dname="
							+ Uri.encode(activity.notifyOrder.getAddress().getAddr())
							+ "&dev=0&m=2&t=4"));

			// Binds the view intent to the Amap package so no other handler of the androidamap
			// scheme can resolve it.
			intent.setPackage("com.autonavi.minimap");
			activity.startActivity(intent);
		} else if (activity.isInstallByread("com.baidu.BaiduMap")) {// 不存在高德地图
			// 有百度地图，
			// 由于现在用到的是高德定位，所以要把高德定位到的点变成百度的点
			String bdmylatLng = TextUtils.isEmpty(mylatitude) ? "" : CoordinateUtils.toBaiduLatLng(
					Double.parseDouble(mylatitude),
					Double.parseDouble(mylongitude));
			// 把客户地址的高德点转为百度点
			String bdaddressLatLng = CoordinateUtils.toBaiduLatLng(
					Double.parseDouble(addressLatitude),
					Double.parseDouble(addressLongitude));
			Intent intent = null;
			try {
				// Intent.getIntent parses the intent: URI. The section after #Intent sets the
				// bdapp scheme and the Baidu Map package, and city is appended as region without
				// encoding.
				intent = Intent
						.getIntent("intent://map/direction?" + "origin="
								+ "latlng:" + bdmylatLng + "|" + "name:"
								+ Uri.encode(address) + "&destination=" + "latlng:"
								+ bdaddressLatLng + "|" + "name:"
								+ Uri.encode(activity.notifyOrder.getAddress().getAddr())
								+ "&mode=walking&" + "region=" + city + "&src="
								+ "爱跑腿商家版"
								+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			activity.startActivity(intent);
		} else {
			// Fallback path. The customer address becomes endLat/endLong and the first
			// shopping-list item's GPS becomes starLat/starLong, so the cart must hold at least
			// one item or get(0) throws IndexOutOfBoundsException.
			Intent intent = new Intent(activity,
					RouteActivity.class);
			intent.putExtra("endLat",
					activity.notifyOrder.address.getGps().getLatitude());
			intent.putExtra("endLong",
					activity.notifyOrder.address.getGps().getLongitude());
			intent.putExtra(
					"starLat",
					activity.notifyOrder.cart.getShoppinglist().get(0).gps
							.getLatitude());
			intent.putExtra(
					"starLong",
					activity.notifyOrder.cart.getShoppinglist().get(0).gps
							.getLongitude());
			activity.startActivity(intent);
		}
		
	}

}
