/*
 * Turns a pull gesture on the review list into a LookCommentActivity.loadCommentData call for the
 * right page.
 */
package com.fenratix.delivery.activity;

import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class CommentRefreshListener implements OnRefreshListener<ListView>
{
	final LookCommentActivity activity;

	CommentRefreshListener( LookCommentActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Pull-down restarts at page 1. Pull-up requests pageno, which already points one past the
	 * last page shown.
	 */
	@Override
	public void onRefresh( PullToRefreshBase<ListView> refreshView )
	{
		// 下拉刷新
		if( refreshView.isHeaderShown() )
		{
			// pageno is reset before the request as well as passed in, so pull-ups after a
			// pull-down count on from page 1.
			activity.pageno = 1;
			activity.loadCommentData( activity.pageno );
		} else
		// 上拉加载更多
		if( refreshView.isFooterShown() )
		{
			activity.loadCommentData( activity.pageno );
			return;
		}
	}
}
