/*
 * Shows the home page popup centred over the activity's root view; EdmPopupCallBack posts it after
 * a 500 ms delay.
 */
package com.fenratix.delivery.activity;

import android.view.Gravity;
import android.view.View;

import com.fenratix.delivery.R;

class EdmPopupShowRunnable
  implements Runnable
{
  final EdmPopupCallBack callback;

  EdmPopupShowRunnable(EdmPopupCallBack callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.activity.pop.showAtLocation((View) this.callback.activity.findViewById(R.id.root), Gravity.CENTER, 0, 0);
  }
}
