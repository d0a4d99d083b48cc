package com.fenratix.delivery.activity;

import android.view.View;

class HomePageActivity$24$5$1
  implements View.OnClickListener
{
  final HomePageActivity$24$5 listener;

  HomePageActivity$24$5$1(HomePageActivity$24$5 listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(View v)
  {
    this.listener.callback.activity.pop.dismiss();
  }
}
