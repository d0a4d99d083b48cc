package com.fenratix.delivery.activity;

import android.view.View;

class HomePageActivity$4
  implements View.OnClickListener
{
  final HomePageActivity activity;

  HomePageActivity$4(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.qiangdan(this.activity.notifyOrder.orderid);
  }
}
