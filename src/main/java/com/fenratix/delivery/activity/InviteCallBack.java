/*
 * Handles the inviter submission reply for InviteActivity. A failure shows a toast only when the
 * exception code is 0, using the no-network text if the device is offline and the server text
 * otherwise. On success the code branches on the succ field: "0" saves the number under
 * "inviterphonenumber" and opens YMoreActivity; "1" shows the server's msg; "2" asks the user to
 * log in and opens LoginActivity; any other value shows a generic failure. Every branch hides the
 * keyboard first.
 */
package com.fenratix.delivery.activity;

import android.widget.Toast;

import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.NetworkUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class InviteCallBack extends RequestCallBack<String>{
	
	final InviteActivity activity;
	
	
	
	InviteCallBack(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		// Failures with any non-zero exception code end silently.
		if (e.getExceptionCode() == 0) {
			if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
				Toast.makeText(activity.getApplicationContext(), "亲,请您检查网络连接~~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "服务器连接失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = info.result;
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// An answer that is not JSON has no succ, so it ends in the failure branch below.
			json = new JSONObject();
		}
		// optString returns "" for a missing key, so a reply without succ falls through to the
		// generic failure branch instead of throwing.
		String statuse = json.optString("succ");
		String msg = json.optString("msg");
		if ("0".equals(statuse)) {
			KeyboardUtil.hideKeyboard(activity.phoneEditText, activity.getApplicationContext());
			// Saves the number captured at click time, which is the value the server just
			// accepted.
			PreferenceUtils.putPreference(activity, "inviterphonenumber", activity.phoneNumber);
			Toast.makeText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
			activity.startActivity(YMoreActivity.class);
		} else if ("1".equals(statuse)) {
			KeyboardUtil.hideKeyboard(activity.phoneEditText, activity.getApplicationContext());
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		} else if ("2".equals(statuse)) {
			KeyboardUtil.hideKeyboard(activity.phoneEditText, activity.getApplicationContext());
			Toast.makeText(activity.getApplicationContext(), "请您先登录", Toast.LENGTH_LONG).show();
			activity.startActivity(LoginActivity.class);
		} else {
			KeyboardUtil.hideKeyboard(activity.phoneEditText, activity.getApplicationContext());
			Toast.makeText(activity.getApplicationContext(), "邀请人提交失败", Toast.LENGTH_LONG).show();
		}
	}

}
