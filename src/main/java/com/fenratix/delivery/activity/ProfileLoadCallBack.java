/*
 * Response handler for the profile fetch on PersonalInfo. A reply is parsed as JSON, and a parse
 * error is treated like a network failure. A reply with succ "2" only shows a toast. Otherwise a
 * success result replaces activity.userMessage and is posted on the EventBus, then the avatar,
 * name and phone views are refilled from whichever userMessage the activity now holds.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.UserMessage;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Handles the profile fetch. It stores the parsed UserMessage on the activity and fills the
 * avatar, name and phone views.
 */
class ProfileLoadCallBack extends RequestCallBack<String> {
	/**
	 * This callback writes the activity's userMessage and its header image, name and phone views.
	 */
	final PersonalInfo activity;

	ProfileLoadCallBack(PersonalInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.toastShow("获取数据失败,请您检查网络连接或稍后再试");
		// On failure the default avatar and the "--" placeholder are shown in place of profile
		// data.
		activity.headerImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.image));
		activity.userPhoneNum.setText("--");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint({ "NewApi" })
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// Passing a null error to onFailure gives a malformed reply the same toast, default
			// avatar and "--" phone as a lost connection.
			onFailure(null, e.getMessage());
			return;
		}
		// succ "2" only shows the server message. Nothing else on the screen is changed.
		if (jsonObject.optString("succ").equals("2")) {
			activity.toastShow(jsonObject.optString("msg"));
		} else {
			// A failed result keeps the earlier userMessage, so the views below are refilled from
			// the last profile that loaded.
			if (ResultUtils.isSuccess(response.result)) {
				String profileJson = jsonObject.optString("result");
				com.google.gson.Gson gs = new com.google.gson.Gson();
				// The "result" member is read as a string and then parsed again by Gson into
				// UserMessage.
				activity.userMessage = gs.fromJson(profileJson, UserMessage.class);
				// Posting the new profile lets any EventBus subscriber pick up the change without
				// fetching it again.
				EventBus.getDefault().post(activity.userMessage);
			} else {
				activity.toastShow(jsonObject.optString("msg"));
			}
			BitmapUtils bitmapUtils = new BitmapUtils(activity);
			if (activity.userMessage != null) {
				// An empty image URL falls back to the default drawable. An empty name or phone
				// leaves the current text as it is.
				if (!TextUtils.isEmpty(activity.userMessage.getUserimage())) {
					// BitmapUtils fetches the picture from the URL and sets it on the view once it
					// has loaded.
					bitmapUtils.display(activity.headerImageView, activity.userMessage.getUserimage());
				} else {
					activity.headerImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.image));
				}
				if (!TextUtils.isEmpty(activity.userMessage.getUsername())) {
					activity.userName.setText(activity.userMessage.getUsername());
				}
				if (!TextUtils.isEmpty(activity.userMessage.getPhonenumber())) {
					activity.userPhoneNum.setText(activity.userMessage.getPhonenumber());
				}
			} else {
				// No profile has loaded yet, so only the avatar falls back to the default; the
				// name and phone keep their text.
				activity.headerImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.image));
			}
			// The dialog is dismissed only after the views are filled.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
