/*
 * Fills in today's order count and earnings on HomePageActivity from the reply to a statistics
 * request. Both values come from the reply's result object and are written to two pairs of views,
 * so both places that show them agree. Earnings go through PriceFormatter, and the count is shown
 * as received.
 */
package com.fenratix.delivery.activity;

import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class TodayStatsCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;

  TodayStatsCallBack(HomePageActivity activity)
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
    String result = responseInfo.result;
    if (ResultUtils.isSuccess(result))
      try
      {
        JSONObject json = new JSONObject(result);
        JSONObject resultJson = json.optJSONObject("result");
        String orderCount = resultJson.optString("countorderid");
        String earnings = resultJson.optString("earnings");
        this.activity.todaycapedno_tv.setText(orderCount + "");
        this.activity.todayincome_tv.setText(PriceFormatter.formatPrice(earnings));
        this.activity.todaycapedno_tv_home.setText(orderCount + "");
        this.activity.todayincome_tv_home.setText(PriceFormatter.formatPrice(earnings));
      }
      catch (JSONException e)
      {
        // A body that is not valid JSON is only logged and leaves the views as they were.
        e.printStackTrace();
      }
  }
}
