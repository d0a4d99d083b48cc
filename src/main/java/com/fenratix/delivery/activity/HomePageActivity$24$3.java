package com.fenratix.delivery.activity;

import android.view.View;

class HomePageActivity$24$3
  implements View.OnClickListener
{
  final HomePageActivity$24 callback;

  HomePageActivity$24$3(HomePageActivity$24 callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    this.callback.activity.pop.dismiss();
  }
}
