/*
 * Dismisses the home page's popup, held in activity.pop, when the popup's background view pop1 is
 * tapped.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class EdmBackgroundClickListener
  implements View.OnClickListener
{
  final EdmPopupCallBack callback;

  EdmBackgroundClickListener(EdmPopupCallBack callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    this.callback.activity.pop.dismiss();
  }
}
