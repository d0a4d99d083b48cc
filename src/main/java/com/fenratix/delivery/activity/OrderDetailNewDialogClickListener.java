/*
 * Handles a click on the new order detail screen by building a ShareDialog, kept in the activity's
 * progressDialog field. That dialog's button dismisses it and sends the order's id to
 * DeliveryApi.putOrder. The LoadingDialog for the request is kept in popupDialog; it is replaced
 * on start and closed on success or failure. The server's msg or a fixed failure text is toasted,
 * and the activity finishes only when ResultUtils reports success.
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

class OrderDetailNewDialogClickListener implements View.OnClickListener {
	OrderDetailNewDialogClickListener(AlearyOrderDetailActivityNew activity) {
		orderDetailNewActivity = activity;
	}
	final AlearyOrderDetailActivityNew orderDetailNewActivity;
	@Override public void onClick(View view) {
		orderDetailNewActivity.progressDialog = new ShareDialog(orderDetailNewActivity, new View.OnClickListener() {
   			@Override public void onClick(View v) {
   				orderDetailNewActivity.progressDialog.dismiss();
   				JSONObject json = new JSONObject();
   				try {
   					// order is static on the activity; a failing put is only printed, which leaves
   					// an empty object to send.
   					json.put("orderid", AlearyOrderDetailActivityNew.order.orderid);
   				} catch (JSONException e) {
   					e.printStackTrace();
   				}
   				DeliveryApi.getInstance().putOrder(json.toString(), new RequestCallBack<String>() {
   					private String message;
   					@Override public void onFailure(HttpException error,
							String msg) {
   						Toast.makeText(orderDetailNewActivity.getApplicationContext(), "放单失败，请稍后重试", Toast.LENGTH_LONG).show();
						if (orderDetailNewActivity.popupDialog != null && orderDetailNewActivity.popupDialog.isShowing()) orderDetailNewActivity.popupDialog.dismiss();
					}
   					@Override public void onStart() {
   						// Closing a loading dialog that is still showing before creating a new one
   						// keeps a single one on screen.
   						if (orderDetailNewActivity.popupDialog != null && orderDetailNewActivity.popupDialog.isShowing()) orderDetailNewActivity.popupDialog.dismiss();
   						orderDetailNewActivity.popupDialog = new LoadingDialog(orderDetailNewActivity);
   						orderDetailNewActivity.popupDialog.show();
   						super.onStart();
   					}
   					@Override public void onSuccess(ResponseInfo<String> responseInfo) {
   						if (orderDetailNewActivity.popupDialog != null && orderDetailNewActivity.popupDialog.isShowing()) orderDetailNewActivity.popupDialog.dismiss();
   						String result = responseInfo.result;
   						try {
   							JSONObject jsonObject = new JSONObject(result);
   							// If the body is not valid JSON, message stays null for the toasts
   							// below.
   							message = jsonObject.optString("msg");
   						} catch (JSONException e) {
   							e.printStackTrace();
   						}
   						if(ResultUtils.isSuccess(result)) {
   							Toast.makeText(orderDetailNewActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
   							orderDetailNewActivity.finish();
   						} else Toast.makeText(orderDetailNewActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
   					}
   				});
			}
   		});
	}
}
