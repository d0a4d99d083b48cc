package com.fenratix.delivery.activity;

import android.view.View;

class HomePageActivity$3
  implements View.OnClickListener
{
  final HomePageActivity activity;

  HomePageActivity$3(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.startWork();
  }
}
