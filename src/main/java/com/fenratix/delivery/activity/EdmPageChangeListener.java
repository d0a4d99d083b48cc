/*
 * Watches the popup pager's page changes so that only the last page closes the popup when tapped.
 * viewContainter is the same element list the pager shows, so its last entry is the last page.
 */
package com.fenratix.delivery.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

class EdmPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final EdmPopupCallBack callback;
  final List viewContainter;

  EdmPageChangeListener(EdmPopupCallBack callback, List viewContainter)
  {
    this.callback = callback;
    this.viewContainter = viewContainter;
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    // With two elements, selecting position 1 (size − 1) makes a tap on the last view dismiss the
    // popup, and selecting position 0 clears that listener again. A single page never fires this,
    // so its click is set up in EdmPopupCallBack.
    if (position == this.viewContainter.size() - 1)
      ((View)this.viewContainter.get(this.viewContainter.size() - 1)).setOnClickListener(new EdmLastPageClickListener(this));
    else
      ((View)this.viewContainter.get(this.viewContainter.size() - 1)).setOnClickListener(null);
  }
}
