/*
 * Applies one page of finished orders to MeAllFinishOrderActivity: it replaces or appends adapter
 * rows and advances pageno. It also switches between the list and the no-order placeholder and
 * always completes the pull-to-refresh. FinishedOrderRefreshListener creates a new instance for
 * each request, so page and orderList belong to that one request.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.fenratix.delivery.activity.adapter.FinishedOrderAdapter;
import com.fenratix.delivery.model.MeAllFinishOrderList;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of finished orders. page is captured at request time, so replace-versus-append
 * is decided by the page requested.
 */
class FinishedOrderPageCallBack extends RequestCallBack<String>
{

	final MeAllFinishOrderActivity activity;
	/**
	 * Equals the pageno passed to loadOrderDetailData when the request was made, even if pageno
	 * has changed since.
	 */
	final int page;

	FinishedOrderPageCallBack( MeAllFinishOrderActivity activity, int page )
	{
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onFailure( HttpException error, String msg )
	{
		// A toast and the pull is completed: pageno and the list already shown stay unchanged.
		activity.orderListView.onRefreshComplete();
		ToastUtils.show( "\u83B7\u53D6\u6570\u636E\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5\u6216\u7A0D\u540E\u518D\u8BD5" );
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	@SuppressLint("NewApi")
	public void onSuccess( ResponseInfo<String> responseInfo )
	{
		String jsonString = responseInfo.result;
		JSONObject jsonObjectFORsucc = null;
		try
		{
			jsonObjectFORsucc = new JSONObject( jsonString );
		}
		catch( JSONException jsonexception )
		{
			jsonexception.printStackTrace();
		}
		// Success means the raw field "succ" equals the string "0". A body that cannot be parsed
		// leaves the object null and takes the placeholder branch.
		if( jsonObjectFORsucc != null && "0".equals( jsonObjectFORsucc.optString( "succ" ) ) )
		{
			// The list is shown before parsing and switched back to the placeholder below if page 1
			// is null or empty. A later page that is null or empty ends in "no more data".
			activity.noOrderLinearLayout.setVisibility( View.GONE );
			activity.orderListView.setVisibility( View.VISIBLE );
			// The whole body is parsed as MeAllFinishOrderList, not only a result field, and
			// getResult() gives that page's orders.
			orderList = new Gson().fromJson( jsonString, MeAllFinishOrderList.class );
			if( page == 1 && orderList.getResult() == null )
			{
				activity.noOrderLinearLayout.setVisibility( View.VISIBLE );
				activity.orderListView.setVisibility( View.GONE );
				activity.orderListView.onRefreshComplete();
				return;
			}
			// Page 1 replaces the adapter, discarding earlier appended pages. Later pages append.
			if( page == 1 )
			{
				if( orderList.getResult().size() == 0 )
				{
					activity.noOrderLinearLayout.setVisibility( View.VISIBLE );
					activity.orderListView.setVisibility( View.GONE );
					activity.orderListView.onRefreshComplete();
					return;
				}
				// A new adapter is built, so rows from earlier pages disappear when page 1
				// reloads.
				activity.adapter = new FinishedOrderAdapter( activity, orderList.getResult() );
				activity.orderListView.setAdapter( activity.adapter );
			} else
			{
				if( orderList.getResult() == null || orderList.getResult().size() == 0 )
				{
					ToastUtils.show( "\u6CA1\u6709\u66F4\u591A\u7684\u6570\u636E" );
					activity.orderListView.onRefreshComplete();
					return;
				}
				// Appends to the existing adapter, which is present because a later page is only
				// requested after page 1 has succeeded and advanced pageno.
				activity.adapter.addOrders( orderList.getResult() );
				activity.adapter.notifyDataSetChanged();
			}
			// Advances only after a non-empty page has been added.
			activity.pageno++;
			// Example: after a pull-down, page 1 succeeds and pageno becomes 2. The next pull-up
			// asks for 2, and a non-empty reply makes pageno 3.
			activity.orderListView.onRefreshComplete();
			return;
		} else
		{
			// A non-success reply shows the placeholder only while no page is loaded; loaded pages
			// stay in the list, which can be pulled again.
			activity.orderListView.onRefreshComplete();
			// adapter is only null when no page has ever loaded, so the placeholder replaces an
			// empty list but never hides loaded orders.
			if( activity.adapter == null )
			{
				activity.noOrderLinearLayout.setVisibility( View.VISIBLE );
				activity.orderListView.setVisibility( View.GONE );
			}
			return;
		}
	}

	/**
	 * Filled by onSuccess for this request only; each request has its own callback object, so
	 * pages do not share it.
	 */
	private MeAllFinishOrderList orderList;
}
