package com.fenratix.delivery.activity;

import android.view.View;

class HomePageActivity$24$2
  implements View.OnClickListener
{
  final HomePageActivity$24 callback;

  HomePageActivity$24$2(HomePageActivity$24 callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    this.callback.activity.pop.dismiss();
  }
}
