/*
 * Handles the response to one review-page request from LookCommentActivity. It parses the body
 * with Gson, then fills or extends the activity's list, sets the review count on page 1 and swaps
 * in the no-comment placeholder when page 1 is empty. It writes straight into the activity's
 * fields: adapter, pageno, the list and the placeholder views.
 */
package com.fenratix.delivery.activity;

import android.view.View;

import com.fenratix.delivery.activity.adapter.CommentAdapter;
import com.fenratix.delivery.model.CommentList;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Handles one page of reviews. page is fixed when the request is made, so responses are judged by
 * the page they asked for, not the current pageno.
 */
class CommentPageCallBack extends RequestCallBack<String>
{

	final LookCommentActivity activity;
	final int page;

	CommentPageCallBack( LookCommentActivity activity, int page )
	{
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onFailure( HttpException error, String msg )
	{
		ToastUtils.show( "\u83B7\u53D6\u6570\u636E\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5\u6216\u7A0D\u540E\u518D\u8BD5" );
		// pageno is unchanged, so the next pull-up retries the same page.
		activity.commentListView.onRefreshComplete();
	}

	@Override
	public void onSuccess( ResponseInfo<String> responseInfo )
	{
		String jsonString = responseInfo.result;
		// Parsed before the success check so the failure branch can still show commentList.msg.
		try
		{
			commentList = new Gson().fromJson( jsonString, CommentList.class );
		} catch( JsonSyntaxException e )
		{
			// A body that is not valid JSON for CommentList goes through onFailure with a null
			// error, which gives the network-failure toast.
			onFailure( null, e.getMessage() );
			return;
		}
		// Success is read from the raw string, not from the parsed object.
		if( ResultUtils.isSuccess( jsonString ) )
		{
			// 第一页时显示评论总数
			if( page == 1 && commentList.getResult() != null )
				activity.commentNum.setText( "(" + commentList.getResult().getSize() + ")" );
			// An empty or absent first page swaps the list for the no-comment placeholder. The
			// header count has already been set above when there is a result.
			if( page == 1 && ( commentList.getResult() == null || commentList.getResult().getReviewVO().size() == 0 ) )
			{
				activity.noCommentLinearLayout.setVisibility( View.VISIBLE );
				activity.commentListView.setVisibility( View.GONE );
				return;
			}
			activity.noCommentLinearLayout.setVisibility( View.GONE );
			activity.commentListView.setVisibility( View.VISIBLE );
			// Page 1 replaces the adapter, dropping appended pages. Later pages append to the
			// existing adapter.
			if( page == 1 )
			{
				activity.adapter = new CommentAdapter( activity, commentList.getResult().getReviewVO() );
				activity.commentListView.setAdapter( activity.adapter );
			} else
			{
				if( commentList.getResult() == null || commentList.getResult().getReviewVO().size() == 0 )
				{
					ToastUtils.show( "\u6CA1\u6709\u66F4\u591A\u7684\u6570\u636E" );
					activity.commentListView.onRefreshComplete();
					return;
				}
				// Appends to the adapter that a page-1 response created, so a later page needs a
				// page-1 response to have arrived first.
				activity.adapter.addComments( commentList.getResult().getReviewVO() );
				activity.adapter.notifyDataSetChanged();
			}
			// Advances only after a non-empty page has been added.
			activity.pageno++;
			activity.commentListView.onRefreshComplete();
			return;
		} else
		{
			// On a server refusal its msg is toasted and pageno stays.
			ToastUtils.show( commentList.msg );
			activity.commentListView.onRefreshComplete();
			return;
		}
	}
	/**
	 * Filled anew for each response; it is a field only so both branches of onSuccess read the
	 * same parse.
	 */
	private CommentList commentList;
}
