/*
 * Parses the barcode lookup reply on the UI thread and navigates from it. When succ is "0" and
 * result.code is "1", it opens GooddetailActivity with the Gson-decoded product and finishes the
 * search screen. When succ is "0" with any other code, it hides the keyboard and opens
 * ScanCodeNoGoodsActivity carrying the typed barcode. Any other succ value changes nothing.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.KeyboardUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

class GoodsResponseRunnable implements Runnable{

	final GoodsRequestCallBack callback;
	final ResponseInfo<String> response;
	String json;
	
	
	
	GoodsResponseRunnable(GoodsRequestCallBack callback, ResponseInfo<String> response) {
		this.callback = callback;
		this.response = response;
		// The response body is captured when the runnable is built, and run parses that captured
		// text.
		json = response.result;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String succ = jsonObj.getString("succ");
			if (json != null && "0".equals(succ)) {
				JSONObject resultObject = jsonObj.optJSONObject("result");
				String code = resultObject.optString("code");
				if ("1".equals(code)) {
					JSONObject productObject = resultObject.optJSONObject("product");
					NewOps.Product product = new Gson().fromJson(productObject.toString(), NewOps.Product.class);
					Intent intent = new Intent(callback.activity, GooddetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("product", product);
					intent.putExtras(bundle);
					callback.activity.startActivity(intent);
					// Finishing after the start removes the search screen from the back stack, so
					// back from the detail screen skips it.
					callback.activity.finish();
				} else {
					KeyboardUtil.hideKeyboard(callback.activity.insertNumEditText, callback.activity.getApplicationContext());
					Intent intent = new Intent(callback.activity, ScanCodeNoGoodsActivity.class);
					intent.putExtra("tiaomaCode", callback.activity.insertNumEditText.getText().toString().trim());
					callback.activity.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Malformed JSON, a missing succ key (getString throws) and a missing result or
			// product object (null from optJSONObject) all end here; they are only logged, and the
			// user sees nothing.
			e.printStackTrace();
		}
	}

}
