/*
 * Parses a JSON array string into one Bank per element, kept in array order.
 */
package com.fenratix.delivery.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 解析银行列表
public class BankList {

	public ArrayList<Bank> bankList = new ArrayList<Bank>();

	@SuppressLint("NewApi")
	public BankList(String json) throws JSONException {
		// Any element that is not a JSON object makes the constructor throw, so no list is built
		// from a bad payload.
		JSONArray jsonArr = new JSONArray(json);
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			Bank bank = new Bank();

			// optString gives an empty string for a missing key, so missing or empty keys are
			// skipped and that Bank field stays null.
			if (!TextUtils.isEmpty(jsonObj.optString("checkbank"))) {
				bank.setBankid(jsonObj.optString("checkbank"));
			}
			if (!TextUtils.isEmpty(jsonObj.optString("bankname"))) {
				bank.setBankName(jsonObj.optString("bankname"));
			}
			if (!TextUtils.isEmpty(jsonObj.optString("bankimg"))) {
				bank.setBankLogo(jsonObj.optString("bankimg"));
			}
			bankList.add(bank);
		}
	}
}
