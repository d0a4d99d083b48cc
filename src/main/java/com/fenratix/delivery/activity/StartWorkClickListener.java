/*
 * Passes a click on the view it is attached to straight to startWork on the HomePageActivity given
 * at construction.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class StartWorkClickListener
  implements View.OnClickListener
{
  final HomePageActivity activity;

  StartWorkClickListener(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.startWork();
  }
}
