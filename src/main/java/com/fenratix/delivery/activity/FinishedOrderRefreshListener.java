/*
 * Turns pull-to-refresh gestures on the finished-order list into page requests through
 * MeAllFinishOrderActivity.loadOrderDetailData.
 */
package com.fenratix.delivery.activity;

import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class FinishedOrderRefreshListener implements OnRefreshListener<ListView>
{
	final MeAllFinishOrderActivity activity;

	FinishedOrderRefreshListener( MeAllFinishOrderActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Pull-down restarts at page 1. Pull-up requests pageno, which already points past the last
	 * loaded page.
	 */
	@Override
	public void onRefresh( PullToRefreshBase<ListView> refreshView )
	{
		// 下拉刷新
		if( refreshView.isHeaderShown() )
		{
			// pageno is reset before the request, so the reply's page is 1 and it replaces the
			// adapter.
			activity.pageno = 1;
			activity.loadOrderDetailData( activity.pageno );
		} else
		// 上拉加载更多
		if( refreshView.isFooterShown() )
		{
			// Only FinishedOrderPageCallBack advances pageno, so a pull-up after a failed or empty
			// page asks for the same page again.
			activity.loadOrderDetailData( activity.pageno );
			return;
		}
	}
}
