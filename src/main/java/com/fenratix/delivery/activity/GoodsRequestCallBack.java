/*
 * Receives the barcode lookup reply for InsertNumAddGoodsActivity. A failure shows the activity's
 * custom toast. A success is wrapped in a GoodsResponseRunnable and posted to the UI thread, where
 * parsing and navigation happen.
 */
package com.fenratix.delivery.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GoodsRequestCallBack extends RequestCallBack<String>{

	final InsertNumAddGoodsActivity activity;
	
	GoodsRequestCallBack(InsertNumAddGoodsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFailure(HttpException e, String msg) {
		activity.toastShow("服务器连接失败，请检查网络状态或稍后再试");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.runOnUiThread(new GoodsResponseRunnable(this, responseInfo));
	}

}
