/*
 * Turns a JSON array text into OrderIncomeDetail records, one per element and in array order. A
 * text that is not a JSON array throws JSONException.
 */
package com.fenratix.delivery.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细列表
 *
 */
public class OrderIncomeDetailList {

    /**
     * Filled only by the constructor. The list is public and mutable, so later additions are not
     * prevented.
     */
    public ArrayList<OrderIncomeDetail> orderIncomeDetailList = new ArrayList<OrderIncomeDetail>();

    public OrderIncomeDetailList(String responseArray) throws JSONException {
        JSONArray array = new JSONArray(responseArray);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            OrderIncomeDetail orderIncome = new OrderIncomeDetail();

            // JSON keys differ from field names: liushuihao goes to cashNum and tixianmoney goes
            // to deposit. optString returns an empty string for a missing key, and
            // TextUtils.isEmpty then skips the setter. For example,
            // {"tixianmoney":"","detail":"x"} leaves deposit null and sets detail to x.
            if (!TextUtils.isEmpty(object.optString("liushuihao"))) {
                orderIncome.setCashNum(object.optString("liushuihao"));
            }
            if (!TextUtils.isEmpty(object.optString("creationDate"))) {
                orderIncome.setCreationDate(object.optString("creationDate"));
            }
            if (!TextUtils.isEmpty(object.optString("tixianmoney"))) {
                orderIncome.setDeposit(object.optString("tixianmoney"));
            }
            if (!TextUtils.isEmpty(object.optString("detail"))) {
                orderIncome.setDetail(object.optString("detail"));
            }
            if (!TextUtils.isEmpty(object.optString("shouxumoney"))) {
                orderIncome.setShouxumoney(object.optString("shouxumoney"));
            }
            if (!TextUtils.isEmpty(object.optString("withdrawaltype"))) {
                orderIncome.setWithdrawaltype(object.optString("withdrawaltype"));
            }
            orderIncomeDetailList.add(orderIncome);
        }
    }
}
