package com.fenratix.delivery.activity;

import com.fenratix.delivery.R;

class HomePageActivity$24$1
  implements Runnable
{
  final HomePageActivity$24 callback;

  HomePageActivity$24$1(HomePageActivity$24 callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.activity.pop.showAtLocation(this.callback.activity.findViewById(R.id.root), 17, 0, 0);
  }
}
