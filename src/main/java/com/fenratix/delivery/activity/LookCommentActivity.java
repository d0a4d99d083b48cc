/*
 * Shows a paged, pull-to-refresh list of reviews with a header view that carries a comment count.
 * initView sets the layout, injects views, hides the header's "more" icon, and adds the inflated
 * comment_header to the inner ListView. initData resets paging to page 1, requests that page,
 * turns on pulling at both ends with their labels and a timestamp, and attaches a
 * CommentRefreshListener bound to this activity. loadCommentData is the single request path: it
 * builds the page JSON and passes it to DeliveryApi.getReviews together with a CommentPageCallBack
 * that holds this activity and the page number.
 */
package com.fenratix.delivery.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.CommentAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看配送员评论
 */
public class LookCommentActivity extends BaseActivity {

	@ViewInject(R.id.listView1)
	PullToRefreshListView commentListView;

	@ViewInject(R.id.tv_header_text)
	TextView tv_tit;

	/**
	 * Not injected: it is looked up inside the inflated header in initView, so it stays null until
	 * initView has run.
	 */
	TextView commentNum;

	@ViewInject(R.id.noCommentLinearLayout)
	LinearLayout noCommentLinearLayout;
	
	public CommentAdapter adapter;

	public static final String DATA_LOAD_FAILED_LOGO = "--";

	public int pageno = 1;

	private View comment_header;

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_header_back)
	public void finsh(View v) {
		finish();
	}

	@Override
	public void initView() {
		BaseSetContentView(R.layout.activity_look_comment);
		ViewUtils.inject(this);
		iv_header_more.setVisibility(View.GONE);
		tv_tit.setText("配送员评论");
		comment_header = View.inflate(this, R.layout.comment_header, null);
		commentListView.getRefreshableView().addHeaderView(comment_header);
		// The lookup must come after inflation, because the count TextView lives in comment_header
		// and not in the activity layout.
		commentNum = (TextView) comment_header.findViewById(R.id.commentNum);
		
	}

	@Override
	public void initData() {
		// Resetting to 1 here makes every initData call restart from the first page, whatever page
		// was loaded before.
		pageno = 1;
		this.loadCommentData(pageno);

		// BOTH allows pull-down (start labels below) and pull-up (end labels below) on the same
		// list.
		commentListView.setMode(Mode.BOTH);
		// 上下拉刷新的时候,要显示的文字
		// 下拉刷新
		ILoadingLayout startLabels = commentListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		// 上拉加载更多
		ILoadingLayout endLabels = commentListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

		// Computed once during setup, combining abbreviated date and time, so the label shows when
		// the screen was set up rather than the last refresh.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		commentListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		commentListView.setOnRefreshListener(new CommentRefreshListener(this));

	}

	@Override
	public void setListener() {

	}


	public void loadCommentData(final int page) {

		JSONObject object = new JSONObject();
		try {
			// The page goes out as a string, e.g. page 3 gives {"pageno":"3"}; if put fails, the
			// trace is printed and the request is still sent.
			object.put("pageno", page + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback receives this activity and the requested page number.
		DeliveryApi.getInstance().getReviews(object.toString(),
				new CommentPageCallBack(this, page));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
