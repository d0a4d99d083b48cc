/*
 * Handles HomePageActivity's order-detail request. A successful reply's "result" is read by Gson
 * as a single Order into notifyOrder. The popup opens only when none is showing and stopWork_btn
 * is visible.
 */
package com.fenratix.delivery.activity;

import android.view.View;

import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class NewOrderDetailCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;

  NewOrderDetailCallBack(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(HttpException e, String msg)
  {
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    if (ResultUtils.isSuccess(responseInfo.result))
    {
      JSONObject json = null;
      try
      {
        json = new JSONObject(responseInfo.result);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      String result = json.optString("result");
      Gson gson = new Gson();
      // Unlike the nearby list, the result here is one order object, not an array.
      this.activity.notifyOrder = gson.fromJson(result, Order.class);
      // When stopWork_btn is not visible, the order is still stored in notifyOrder, but no popup
      // opens.
      if (((this.activity.mPopupWindow == null) || (!this.activity.mPopupWindow.isShowing())) && (this.activity.stopWork_btn.getVisibility() == View.VISIBLE))
        this.activity.alertloadJpushDataPop();
    }
  }
}
