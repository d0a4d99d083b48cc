/*
 * Shows a paged, pull-to-refresh list of finished orders. initView sets the layout, injects views,
 * hides the "more" icon and sets the title. initData resets paging to page 1, requests that page,
 * enables pulling at both ends with their labels and a timestamp, and attaches a
 * FinishedOrderRefreshListener bound to this activity. loadOrderDetailData is the single request
 * path: it wraps the page number in JSON and calls DeliveryApi.getOrderMoney with a
 * FinishedOrderPageCallBack holding this activity and that page.
 */
package com.fenratix.delivery.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.FinishedOrderAdapter;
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
 * 查看全部完成订单
 */
public class MeAllFinishOrderActivity extends BaseActivity {

	@ViewInject(R.id.listView1)
	PullToRefreshListView orderListView;

	@ViewInject(R.id.tv_header_text)
	TextView tv_tit;

	@ViewInject(R.id.noOrderLinearLayout)
	LinearLayout noOrderLinearLayout;

	/**
	 * Public, along with pageno, so objects outside this class can read and update them.
	 */
	public FinishedOrderAdapter adapter;

	public static final String DATA_LOAD_FAILED_LOGO = "--";
	public int pageno = 1;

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
		this.BaseSetContentView(R.layout.activity_me_all_finish_order);
		ViewUtils.inject(this);
		iv_header_more.setVisibility(View.GONE);
		tv_tit.setText("完成订单");
	}

	@Override
	public void initData() {
		// Resetting to 1 makes each initData call restart paging from the first page.
		pageno = 1;
		this.loadOrderDetailData(pageno);
		// BOTH enables both the pull-down labels and the pull-up labels configured below.
		orderListView.setMode(Mode.BOTH);
		// 上下拉刷新的时候,要显示的文字
		// 下拉刷新
		ILoadingLayout startLabels = orderListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		// 上拉加载更多
		ILoadingLayout endLabels = orderListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

		// Formatted once at setup with date and time in abbreviated form; nothing in this class
		// updates it after a refresh.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		orderListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		orderListView.setOnRefreshListener(new FinishedOrderRefreshListener(this));

	}
	
	@Override
	public void setListener() {

	}

	public void loadOrderDetailData(final int page) {

        JSONObject object = new JSONObject();
		try {
			// The page number is sent as a string, e.g. page 2 gives {"pageno":"2"}; on a
			// JSONException the trace is printed and the request still goes out.
			object.put("pageno", page+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback is given this activity and the page that was asked for.
		DeliveryApi.getInstance().getOrderMoney(object.toString(), new FinishedOrderPageCallBack(this, page));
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
