/*
 * Pull-to-refresh handler for the home order list. It restyles the header and footer labels,
 * stamps the current date and time as the last update, and then reloads through
 * loadNewgetdeliveryorders1.
 */
package com.fenratix.delivery.activity;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;

class OrderListRefreshListener
  implements PullToRefreshBase.OnRefreshListener<ListView>
{
  final HomePageActivity activity;

  OrderListRefreshListener(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // Every label is set blank except the footer's release label, so only a pull up shows text.
    ILoadingLayout startLabels = this.activity.orderlist_lv.getLoadingLayoutProxy(true, false);
    startLabels.setPullLabel("");
    startLabels.setRefreshingLabel("");
    startLabels.setReleaseLabel("");
    ILoadingLayout endLabels = this.activity.orderlist_lv.getLoadingLayoutProxy(false, true);
    endLabels.setPullLabel("");
    endLabels.setRefreshingLabel("");
    endLabels.setReleaseLabel("\u653e\u5f00\u52a0\u8f7d\u66f4\u591a...");
    String label = DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    if (refreshView.isHeaderShown())
    {
      // A header pull restarts at page 1. A footer pull sends pageno unchanged, so this listener
      // never advances the page itself.
      this.activity.pageno = 1;
      this.activity.loadNewgetdeliveryorders1(this.activity.pageno);
    }
    else if (refreshView.isFooterShown())
    {
      this.activity.loadNewgetdeliveryorders1(this.activity.pageno);
    }
  }
}
