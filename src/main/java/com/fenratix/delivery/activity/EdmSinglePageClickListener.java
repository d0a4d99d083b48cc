/*
 * Dismisses the home page popup when its only page is tapped; it is used when the popup holds a
 * single element.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class EdmSinglePageClickListener
  implements View.OnClickListener
{
  final EdmPopupCallBack callback;

  EdmSinglePageClickListener(EdmPopupCallBack callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    this.callback.activity.pop.dismiss();
  }
}
