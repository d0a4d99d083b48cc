package com.fenratix.delivery.activity;

import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class LookCommentActivity$1 implements OnRefreshListener<ListView>
{
	final LookCommentActivity activity;

	LookCommentActivity$1( LookCommentActivity activity1 )
	{
		super();
		activity = activity1;
	}

	/**
	 * Pull-down restarts at page 1. Pull-up requests pageno, which already points one past the
	 * last page shown.
	 */
	@Override
	public void onRefresh( PullToRefreshBase<ListView> pulltorefreshbase )
	{
		// 下拉刷新
		if( pulltorefreshbase.isHeaderShown() )
		{
			activity.pageno = 1;
			activity.loadCommentData( activity.pageno );
		} else
		// 上拉加载更多
		if( pulltorefreshbase.isFooterShown() )
		{
			activity.loadCommentData( activity.pageno );
			return;
		}
	}
}
