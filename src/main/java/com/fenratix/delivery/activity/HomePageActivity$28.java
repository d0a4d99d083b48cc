package com.fenratix.delivery.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class HomePageActivity$28 extends RequestCallBack<String>
{
  final HomePageActivity activity;

  HomePageActivity$28(HomePageActivity activity)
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
