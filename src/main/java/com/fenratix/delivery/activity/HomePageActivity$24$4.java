package com.fenratix.delivery.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class HomePageActivity$24$4
  implements View.OnClickListener
{
  final HomePageActivity$24 callback;
  final ViewPager homePageViewPager;

  HomePageActivity$24$4(HomePageActivity$24 callback, ViewPager homePageViewPager)
  {
    this.callback = callback;
    this.homePageViewPager = homePageViewPager;
  }

  @Override
  public void onClick(View v)
  {
    if (this.homePageViewPager.getCurrentItem() == 0)
      this.homePageViewPager.setCurrentItem(1);
  }
}
