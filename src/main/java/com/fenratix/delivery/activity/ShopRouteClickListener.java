/*
 * Opens directions from the courier's stored location to the shop, taken as the first
 * shopping-list item of activity.notifyOrder. It reads the same preferences as the
 * customer-address route and tries map apps in the same order: Amap by URI, then Baidu Map with
 * coordinates converted by CoordinateUtils.toBaiduLatLng, then RouteActivity. The shopping list
 * must hold at least one item, because every branch reads get(0).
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

// 商家规划路线
class ShopRouteClickListener implements OnClickListener{
	
	final HomePageActivity activity;
	
	ShopRouteClickListener(HomePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The shop's coordinates are the first cart item's GPS strings; a second or later item is
		// never routed to.
		String shopLatitude = activity.notifyOrder.getCart().getShoppinglist().get(0).gps
				.getLatitude();
		String shopLongitude = activity.notifyOrder.getCart().getShoppinglist().get(0).gps
				.getLongitude();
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
			// The origin and shop names are URI-encoded so Chinese text or '&' cannot split the
			// query, while the coordinates are appended raw.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("androidamap://route?sourceApplication="
							+ "爱跑腿商家版" + "&slat=" + mylatitude
							+ "&slon=" + mylongitude + "&sname="
							+ Uri.encode(address) + "&dlat=" + shopLatitude + "&dlon="
							+ shopLongitude + "&dname="
							+ Uri.encode(activity.notifyOrder.getCart().getShoppinglist().get(0).getAddr())
							+ "&dev=0&m=2&t=4"));

			// Restricts the intent to the Amap package so that app alone handles the route URI.
			intent.setPackage("com.autonavi.minimap");
			activity.startActivity(intent);
		} else if (activity.isInstallByread("com.baidu.BaiduMap")) {// 不存在高德地图
			// 有百度地图，
			// 由于现在用到的是高德定位，所以要把高德定位到的点变成百度的点
			String bdmylatLng = TextUtils.isEmpty(mylatitude) ? "" : CoordinateUtils.toBaiduLatLng(
					Double.parseDouble(mylatitude),
					Double.parseDouble(mylongitude));
			//把商家的高德点转为百度点
			String bdshopLatLng = CoordinateUtils.toBaiduLatLng(
					Double.parseDouble(shopLatitude),
					Double.parseDouble(shopLongitude));

			Intent intent = null;
			try {
				// The intent: URI names the bdapp scheme and the Baidu Map package after #Intent,
				// so getIntent builds an intent aimed straight at that app. The stored city is
				// passed unencoded as region.
				intent = Intent
						.getIntent("intent://map/direction?" + "origin="
								+ "latlng:" + bdmylatLng + "|"
								+ "name:" + Uri.encode(address)
								+ "&destination="
								+ "latlng:" + bdshopLatLng
								+ "|" + "name:"
								+ Uri.encode(activity.notifyOrder.getCart().getShoppinglist().get(0).getAddr())
								+ "&mode=walking&" + "region="
								+ city + "&src="
								+ "爱跑腿商家版"
								+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			activity.startActivity(intent);
		} else {
			// Unlike the customer-address route, only the shop is passed, as endLat/endLong, with
			// no starLat/starLong extras.
			Intent intent = new Intent(activity,
					RouteActivity.class);
			intent.putExtra(
					"endLat",
					activity.notifyOrder.getCart().getShoppinglist().get(0).gps
							.getLatitude());
			intent.putExtra(
					"endLong",
					activity.notifyOrder.getCart().getShoppinglist().get(0).gps
							.getLongitude());
			activity.startActivity(intent);
		}
		
	}

}
