/*
 * Handles one order-list response for HomePageActivity. The body is read as JSON, and a succ other
 * than "0" shows the server's msg. On success the orders from Newgetdeliveryorders1 either replace
 * the list (pageType 1) or are appended. pageno is bumped after each accepted response.
 */
package com.fenratix.delivery.activity;

import android.widget.Toast;

import com.fenratix.delivery.activity.adapter.OrderListAdapter;
import com.fenratix.delivery.model.Newgetdeliveryorders1;
import com.fenratix.delivery.model.Order;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class DeliveryOrdersCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;
  /**
   * 1 means a fresh load that replaces the adapter; any other value appends.
   */
  final int pageType;

  DeliveryOrdersCallBack(HomePageActivity activity, int pageType)
  {
    this.activity = activity;
    this.pageType = pageType;
  }

  @Override
  public void onFailure(HttpException e, String msg)
  {
    this.activity.orderlist_lv.onRefreshComplete();
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    String result = responseInfo.result;
    JSONObject json = null;
    try
    {
      // A body that is not JSON is logged and then dropped at the null check below.
      json = new JSONObject(result);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    if (json == null)
      return;
    // A succ of "0" marks success; the body is then parsed a second time, by Gson, for the order
    // list.
    if (!"0".equals(json.optString("succ")))
    {
      if (responseInfo.result.contains(""))
      {
        String msg = json.optString("msg");
        Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
        this.activity.orderlist_lv.onRefreshComplete();
      }
      else
      {
        if (result.contains("\u60a8\u8fd8\u6ca1\u6709\u62a2\u8fc7\u8ba2\u5355") && (this.activity.pageno == 1))
        {
          this.activity.adapter.clearOrders();
          this.activity.adapter.notifyDataSetChanged();
          this.activity.adapter.noData = true;
        }
        Toast.makeText(this.activity, "\u4eb2,\u60a8\u8fd8\u6ca1\u6709\u66f4\u591a\u7684\u6570\u636e!", 400).show();
        this.activity.orderlist_lv.onRefreshComplete();
      }
      return;
    }
    List<Order> orders = new Gson().fromJson(result, Newgetdeliveryorders1.class).result;
    if (this.pageType == 1)
    {
      this.activity.adapter = new OrderListAdapter(this.activity, orders);
      this.activity.orderlist_lv.setAdapter(this.activity.adapter);
    }
    else
    {
      // An empty append leaves pageno unchanged, so the next pull-up asks for the same page again.
      if ((orders == null) || (orders.size() == 0))
      {
        Toast.makeText(this.activity, "\u6ca1\u6709\u66f4\u591a\u7684\u6570\u636e", Toast.LENGTH_LONG).show();
        this.activity.orderlist_lv.onRefreshComplete();
        return;
      }
      this.activity.adapter.addOrders(orders);
      this.activity.adapter.notifyDataSetChanged();
    }
    // Example: a pageno of 2 before an accepted append becomes 3.
    this.activity.pageno = (1 + this.activity.pageno);
    this.activity.orderlist_lv.onRefreshComplete();
  }
}
