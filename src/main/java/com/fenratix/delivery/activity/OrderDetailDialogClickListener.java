/*
 * Handles a click on the order detail screen by building a ShareDialog whose own button dismisses
 * it and sends the order's id to DeliveryApi.putOrder. A LoadingDialog shows while the request
 * runs. The handler then toasts the server's msg or a fixed failure text, and finishes the
 * activity only when ResultUtils reports success. Both dialogs are held in fields of the activity,
 * and the callbacks read those fields when they fire.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.Toast;

import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.customView.ShareDialog;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailDialogClickListener implements View.OnClickListener {
	OrderDetailDialogClickListener(AlearyOrderDetailActivity activity) {
		orderDetailActivity = activity;
	}
	final AlearyOrderDetailActivity orderDetailActivity;
	@Override public void onClick(View view) {
		// Kept in the activity's popup field so the inner handler dismisses this same instance.
		orderDetailActivity.popup = new ShareDialog(orderDetailActivity, new View.OnClickListener() {
   			@Override public void onClick(View v) {
   				orderDetailActivity.popup.dismiss();
   				JSONObject json = new JSONObject();
   				try {
   					// order is a static field of the activity; if put throws, the exception is
   					// only printed and an empty object is sent.
   					json.put("orderid", AlearyOrderDetailActivity.order.orderid);
   				} catch (JSONException e) {
   					e.printStackTrace();
   				}
   				DeliveryApi.getInstance().putOrder(json.toString(), new RequestCallBack<String>() {
   					private String message;
   					@Override public void onFailure(HttpException error,
   							String msg) {
						Toast.makeText(orderDetailActivity.getApplicationContext(), "放单失败，请稍后重试", Toast.LENGTH_LONG).show();
						if (orderDetailActivity.dialog != null && orderDetailActivity.dialog.isShowing()) orderDetailActivity.dialog.dismiss();
   					}
   					// A loading dialog that is still showing is closed before a new one replaces
   					// it, so only one stays on screen.
   					@Override public void onStart() {
   						if (orderDetailActivity.dialog != null && orderDetailActivity.dialog.isShowing()) orderDetailActivity.dialog.dismiss();
   				   		orderDetailActivity.dialog = new LoadingDialog(orderDetailActivity);
   				   		orderDetailActivity.dialog.show();
   						super.onStart();
   					}
   					@Override public void onSuccess(ResponseInfo<String> responseInfo) {
   						if (orderDetailActivity.dialog != null && orderDetailActivity.dialog.isShowing()) orderDetailActivity.dialog.dismiss();
   						String result = responseInfo.result;
   						try {
   							JSONObject jsonObject = new JSONObject(result);
   							// message stays null if the body is not valid JSON, and optString
   							// gives an empty string when msg is absent.
   							message = jsonObject.optString("msg");
   						} catch (JSONException e) {
   							e.printStackTrace();
   						}
   						if(ResultUtils.isSuccess(result)) {
   							Toast.makeText(orderDetailActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
   							orderDetailActivity.finish();
   						} else Toast.makeText(orderDetailActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
   					}
   				});
			}
   		});
	}
}
