/*
 * Parses the server's reply to a request made by HomePageActivity as JSON and reads its succ
 * field. A body that is not valid JSON is logged and ends the call. Network failures are ignored.
 */
package com.fenratix.delivery.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SuccCheckCallBack extends RequestCallBack<String>
{
  /**
   * Holds the last parsed reply and is replaced on each successful parse.
   */
  private JSONObject response;
  final HomePageActivity activity;

  SuccCheckCallBack(HomePageActivity activity)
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
    try
    {
      this.response = new JSONObject(responseInfo.result);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return;
    }
    String succ = this.response.optString("succ");
    this.response.optString("msg");
    if ("0".equals(succ))
    {
    }
  }
}
