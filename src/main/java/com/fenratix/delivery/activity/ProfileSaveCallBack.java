/*
 * Response handler for saving a profile change on PersonalInfo. flagCode picks the avatar (0) or
 * name (1) messages. A success reply either closes the screen, or locks the name field and reloads
 * the profile through loadData. A refused save shows the server's msg.
 */
package com.fenratix.delivery.activity;

import android.text.TextUtils;
import android.view.View;

import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handler for a profile save. flagCode picks the messages: 0 is avatar, 1 is name. Any
 * other value gets no failure toast.
 */
class ProfileSaveCallBack extends RequestCallBack<String> {
	final PersonalInfo activity;
	/**
	 * Holds the name passed in. It is only tested for emptiness, when deciding whether to close
	 * the screen.
	 */
	final String userName;
	final int flagCode;

	ProfileSaveCallBack(PersonalInfo activity, String modifyName, int flagCode) {
		this.activity = activity;
		userName = modifyName;
		this.flagCode = flagCode;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (flagCode == 1) {
			activity.toastShow("保存姓名失败,请您检查网络连接或稍后再试");
		} else if (flagCode == 0) {
			activity.toastShow("上传头像失败,请您检查网络连接或稍后再试");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply is treated as a failed save, so it gets the same flagCode toast.
			onFailure(null, e.getMessage());
			return;
		}
		String msg = jsonObject.optString("msg");
		if (ResultUtils.isSuccess(result)) {
			// If the screen was opened with homeFlag "0" and a name was saved, it closes instead
			// of refreshing.
			if ("0".equals(activity.getIntent().getStringExtra("homeFlag")) && (!TextUtils.isEmpty(userName))) {
				activity.finish();
				activity.toastShow("保存成功");
			} else {
				if (flagCode == 1) {
					activity.toastShow("保存姓名成功");
					activity.nameBiIcon.setVisibility(View.VISIBLE);
					// After a name save, the edit icon comes back and the keyboard is hidden from
					// the name field.
					KeyboardUtil.hideKeyboard(activity.userName, activity);
				} else if (flagCode == 0) {
					activity.toastShow("上传头像成功");
				}
				// The name field is locked again and the profile reloaded so the view matches what
				// the server now holds.
				activity.userName.setFocusable(false);
				activity.userName.setFocusableInTouchMode(false);
				activity.userName.clearFocus();
				activity.userName.setCursorVisible(false);
				activity.loadData();
			}
		} else {
			// A refused save leaves the field and the screen as they are.
			activity.toastShow(msg);
		}
	}
}
