/*
 * Handles HomePageActivity's nearby-order request. On a successful reply that lacks a fixed text
 * marker, it stores the first order of the "result" array in the activity's notifyOrder. It then
 * opens the order popup unless one is already showing. Failures and empty arrays leave the
 * activity unchanged.
 */
package com.fenratix.delivery.activity;

import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NearbyOrderCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;

  NearbyOrderCallBack(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(HttpException e, String msg)
  {
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    // Replies carrying this fixed text are skipped even when marked successful.
    if ((ResultUtils.isSuccess(responseInfo.result)) && (!responseInfo.result.contains("\u9644\u8fd1\u6682\u65f6\u6ca1\u6709\u8ba2")))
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
      // The "result" field holds the order array as a string, which is parsed again below.
      String result = json.optString("result");
      Gson gson = new Gson();
      JSONObject firstOrder = null;
      try
      {
        JSONArray orders = new JSONArray(result);
        if ((orders == null) || (orders.length() == 0))
          return;
        firstOrder = orders.getJSONObject(0);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        return;
      }
      this.activity.notifyOrder = gson.fromJson(firstOrder.toString(), Order.class);
      // A popup already on screen is kept, but notifyOrder still changes, so a grab tap uses the
      // newest order.
      if ((this.activity.mPopupWindow == null) || (!this.activity.mPopupWindow.isShowing()))
        this.activity.alertloadJpushDataPop();
    }
  }
}
