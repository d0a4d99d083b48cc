/*
 * Moves the popup's pager from its first page to its second when that first view is tapped.
 * EdmPopupCallBack sets it on element 0 only when there are two pages.
 */
package com.fenratix.delivery.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class EdmNextPageClickListener
  implements View.OnClickListener
{
  final EdmPopupCallBack callback;
  final ViewPager homePageViewPager;

  EdmNextPageClickListener(EdmPopupCallBack callback, ViewPager homePageViewPager)
  {
    this.callback = callback;
    this.homePageViewPager = homePageViewPager;
  }

  @Override
  public void onClick(View v)
  {
    // Only page 0 advances. A tap on this view while another page is current does nothing.
    if (this.homePageViewPager.getCurrentItem() == 0)
      this.homePageViewPager.setCurrentItem(1);
  }
}
