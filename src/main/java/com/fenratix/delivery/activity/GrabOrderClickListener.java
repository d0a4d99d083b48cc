/*
 * Click handler that asks HomePageActivity to grab an order, reading the order id from the
 * activity's notifyOrder at the moment of the click.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class GrabOrderClickListener
  implements View.OnClickListener
{
  final HomePageActivity activity;

  GrabOrderClickListener(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.qiangdan(this.activity.notifyOrder.orderid);
  }
}
