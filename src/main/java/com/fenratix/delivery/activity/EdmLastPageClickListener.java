package com.fenratix.delivery.activity;

import android.view.View;

/**
 * Dismisses the home page popup when the last page of its pager is tapped. EdmPageChangeListener
 * attaches it only while that page is selected.
 */
class EdmLastPageClickListener
  implements View.OnClickListener
{
  final EdmPageChangeListener listener;

  EdmLastPageClickListener(EdmPageChangeListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(View v)
  {
    this.listener.callback.activity.pop.dismiss();
  }
}
