package com.fenratix.delivery.activity;

import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class MeAllFinishOrderActivity$1 implements OnRefreshListener<ListView>
{
	final MeAllFinishOrderActivity activity;

	MeAllFinishOrderActivity$1( MeAllFinishOrderActivity activity1 )
	{
		super();
		activity = activity1;
	}

	/**
	 * Pull-down restarts at page 1. Pull-up requests pageno, which already points past the last
	 * loaded page.
	 */
	@Override
	public void onRefresh( PullToRefreshBase<ListView> pulltorefreshbase )
	{
		// 下拉刷新
		if( pulltorefreshbase.isHeaderShown() )
		{
			activity.pageno = 1;
			activity.loadOrderDetailData( activity.pageno );
		} else
		// 上拉加载更多
		if( pulltorefreshbase.isFooterShown() )
		{
			activity.loadOrderDetailData( activity.pageno );
			return;
		}
	}
}
