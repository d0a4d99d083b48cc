/*
 * Shows one of three paged reward lists in a pull-to-refresh list, chosen by the intent's flag
 * extra: 4 for delivery rewards, 5 for new-user rewards, 6 for recharge rewards. initData relies
 * on initView having run first, because initView reads the flag and finds the views the loaders
 * use. Each loader requests one page from DeliveryApi and parses the body with Gson into
 * Yaoqingdelivery. Page 1 builds a fresh adapter, and later pages append to the existing one. A
 * pull from the top restarts at page 1, while a pull from the bottom requests pageIndex, which
 * moves forward only after a page is shown.
 */
package com.fenratix.delivery.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.InviteDepositAdapter;
import com.fenratix.delivery.activity.adapter.InviteMoneyAdapter;
import com.fenratix.delivery.activity.adapter.InviteMoneyListAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Yaoqingdelivery;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

public class YaoqingdeliveryActivity extends BaseActivity {
	LinearLayout emptyLayout;
	TextView emptyText;
	PullToRefreshListView listView;
	/**
	 * Next page to request; set to 1 by initData and by a pull from the top, and incremented after
	 * each page that fills or extends the list.
	 */
	int pageIndex;
	InviteMoneyAdapter rechargeAdapter;
	InviteDepositAdapter deliveryAdapter;
	InviteMoneyListAdapter newUserAdapter;
	/**
	 * Value of the flag extra; any value other than 4, 5 or 6 loads nothing and leaves the header
	 * text unchanged.
	 */
	String flagType;
	/**
	 * Loads one page of new-user rewards. On page 1, an empty array result shows the empty layout
	 * instead of the list and leaves pageIndex at 1. Otherwise page 1 replaces the adapter, so a
	 * header refresh discards earlier rows, while a later page appends. For example, after page 1
	 * succeeds pageIndex is 2, a footer pull asks for page 2, and success there moves it to 3.
	 */
	void loadNewUserRewards(final int page) {
		DeliveryApi.getInstance().getInviteCustomer(page, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
				listView.onRefreshComplete();
				ToastUtils.show("获取数据失败，请检查网络状态或稍后再试");
			}
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (ResultUtils.isSuccess(result)) {
					if (page == 1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")) {
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						emptyText.setText("现在还没有邀请新用户奖励哦！");
					} else {
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Gson gson = new Gson();
						Yaoqingdelivery message  = gson.fromJson(result,Yaoqingdelivery.class);
						if (page == 1) {
							newUserAdapter = new InviteMoneyListAdapter(YaoqingdeliveryActivity.this, message.result);
							listView.setAdapter(newUserAdapter);
						} else {
							// An empty later page ends paging: the toast shows and the early
							// return keeps pageIndex unchanged, so the next footer pull asks for
							// the same page again.
							if (message != null && message.result.size() != 0) {
								newUserAdapter.addRecords(message.result);
								newUserAdapter.notifyDataSetChanged(); 
							} else {
								ToastUtils.show("没有更多的数据");
								listView.onRefreshComplete();
								return;
							}
						}
						pageIndex++;
						listView.onRefreshComplete();
					}
				} else {
					// A response that ResultUtils does not count as success only ends the refresh
					// animation and toasts, leaving the list as it was.
					listView.onRefreshComplete();
					ToastUtils.show("暂无更多数据~~");
				}
			}
		});
	}
	/**
	 * Same flow as loadNewUserRewards, with the recharge endpoint, InviteMoneyAdapter and its own
	 * empty text.
	 */
	void loadRechargeRewards(final int page) {
		DeliveryApi.getInstance().getChongzhiMoney(page, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
				listView.onRefreshComplete();
				ToastUtils.show("获取数据失败，请检查网络状态或稍后再试");
			}
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (ResultUtils.isSuccess(result)) {
					if (page == 1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")) {
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						emptyText.setText("现在还没有充值奖励哦！");
					} else {
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Gson gson = new Gson();
						Yaoqingdelivery message  = gson.fromJson(result,Yaoqingdelivery.class);
						if (page == 1) {
							rechargeAdapter = new InviteMoneyAdapter(YaoqingdeliveryActivity.this, message.result);
							listView.setAdapter(rechargeAdapter);
						} else {
							if (message != null && message.result.size() != 0) {
								rechargeAdapter.addRecords(message.result);
								rechargeAdapter.notifyDataSetChanged(); 
							} else {
								ToastUtils.show("没有更多的数据");
								listView.onRefreshComplete();
								return;
							}
						}
						pageIndex++;
						listView.onRefreshComplete();
					}
				} else {
					listView.onRefreshComplete();
					ToastUtils.show("暂无更多数据~~");
				}
			}
		});
	}
	/**
	 * Same flow again for delivery rewards, using getDeliveryInvite and InviteDepositAdapter.
	 */
	void loadDeliveryRewards(final int page) {
		DeliveryApi.getInstance().getDeliveryInvite(page, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
				listView.onRefreshComplete();
				ToastUtils.show("获取数据失败，请检查网络状态或稍后再试");
			}
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (ResultUtils.isSuccess(result)) {
					if (page == 1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")) {
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						emptyText.setText("现在还没有邀请配送员奖励哦！");
					} else {
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Gson gson = new Gson();
						Yaoqingdelivery message  = gson.fromJson(result,Yaoqingdelivery.class);
						if (page == 1) {
							deliveryAdapter = new InviteDepositAdapter(YaoqingdeliveryActivity.this, message.result);
							listView.setAdapter(deliveryAdapter);
						} else {
							if (message != null && message.result.size() != 0) {
								deliveryAdapter.addRecords(message.result);
								deliveryAdapter.notifyDataSetChanged(); 
							} else {
								ToastUtils.show("没有更多的数据");
								listView.onRefreshComplete();
								return;
							}
						}
						pageIndex++;
						listView.onRefreshComplete();
					}
				} else {
					listView.onRefreshComplete();
					ToastUtils.show("暂无更多数据~~");
				}
			}
		});
	}
	/**
	 * Resets paging and loads the first page for the current flag, then enables pulling from both
	 * ends with their labels.
	 */
	@Override public void initData() {
		pageIndex = 1;
		if ("4".equals(flagType)) loadDeliveryRewards(pageIndex);
		else if ("5".equals(flagType)) loadNewUserRewards(pageIndex);
		else if("6".equals(flagType)) loadRechargeRewards(pageIndex);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
    	//设置下拉刷新的文本
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        //设置上拉刷新文本
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载更多...");
    	//设置最后刷新时间 
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The last-updated label is set once, to the time initData ran, and is not refreshed after
        // later loads.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header pull resets pageIndex before loading so the page-1 branch rebuilds
				// the adapter; the footer pull reuses pageIndex as advanced by the last successful
				// load.
				if (refreshView.isHeaderShown()) {//下拉刷新
					pageIndex = 1;
					//加载数据显示
					if ("4".equals(flagType)) loadDeliveryRewards(pageIndex);
					else if ("5".equals(flagType)) loadNewUserRewards(pageIndex);
					else if("6".equals(flagType)) loadRechargeRewards(pageIndex);
				} else if (refreshView.isFooterShown()) {//上拉刷新
					if ("4".equals(flagType)) loadDeliveryRewards(pageIndex);
					else if ("5".equals(flagType)) loadNewUserRewards(pageIndex);
					else if("6".equals(flagType)) loadRechargeRewards(pageIndex);
				}
			}
		});
	}
	/**
	 * Reads the flag before setting the header so the title matches the chosen list; the layout
	 * must contain goodsmoney_lv, noMoneyLinearLayout and noteTextView.
	 */
	@Override public void initView() {
		BaseSetContentView(R.layout.activity_goodsmoney);
		flagType = getIntent().getStringExtra("flag");
		if ("4".equals(flagType)) tv_header_text.setText("邀请配送员奖励");
   		else if ("5".equals(flagType)) tv_header_text.setText("邀请新用户奖励");
   		else if("6".equals(flagType)) tv_header_text.setText("邀请充值奖励");
		listView = (PullToRefreshListView) findViewById(R.id.goodsmoney_lv);
		emptyLayout = (LinearLayout) findViewById(R.id.noMoneyLinearLayout);
		emptyText = (TextView) findViewById(R.id.noteTextView);
	}
	@Override public void setListener() {}
}
