/*
 * Request callback for HomePageActivity calls whose answer is not used: both success and failure
 * are dropped, and the stored activity is never read.
 */
package com.fenratix.delivery.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class IgnoredResultCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;

  IgnoredResultCallBack(HomePageActivity activity)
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
  }
}
