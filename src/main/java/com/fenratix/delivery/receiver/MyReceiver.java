/*
 * Listens for connectivity broadcasts and shows a long toast when the device has no active
 * network.
 */
package com.fenratix.delivery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 
 * 有关联网的广播 广播接收器, 用于监听网络状态.
 *
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//得到管理网络连接
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//使用NetworkInfo描述手机上的网络
		NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		//判断是否有可用网络
		if(manager.getActiveNetworkInfo()==null){
			// A null active network means no connection of any type, so this toast appears on each
			// such broadcast.
			Toast.makeText(context, "亲,网络已经断开连接~~", Toast.LENGTH_LONG).show();
		}
	}
}
