/*
 * Handles the server's reply to a stop-work request from HomePageActivity by putting its home
 * screen back into the off-duty state. A failed request is ignored. A reply that ResultUtils does
 * not count as success changes nothing. On success, push delivery stops, the work views are
 * hidden, pending runs are cancelled and the activity's popup is closed.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class StopWorkCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;

  StopWorkCallBack(HomePageActivity activity)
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
      Toast.makeText(this.activity, "", Toast.LENGTH_LONG).show();
      JPushInterface.stopPush(this.activity.getApplicationContext());
      // Only the start button stays visible. The work indicator has its animation cleared as well
      // as being hidden.
      this.activity.startWork_btn.setVisibility(View.VISIBLE);
      this.activity.tv_work.setVisibility(View.GONE);
      this.activity.tv_work.clearAnimation();
      this.activity.tv_work_text.setVisibility(View.GONE);
      this.activity.stopWork_btn.setVisibility(View.GONE);
      this.activity.hpage_allorder.setVisibility(View.GONE);
      this.activity.qiangdan_work.setVisibility(View.GONE);
      this.activity.qiangdan_work1.setVisibility(View.GONE);
      // The handler may not exist yet. When it does, queued runs of noordersoneRunnable are
      // removed so they cannot fire after work has stopped.
      if (this.activity.noordersoneHandler != null)
        this.activity.noordersoneHandler.removeCallbacks(this.activity.noordersoneRunnable);
      this.activity.closePop();
    }
  }
}
