/*
 * Shows the shop's on-sale goods as tag groups in a pull-to-refresh list, fetched page by page
 * through queryUp and parsed with Gson into NewOps. Each answer also stores limit and total counts
 * and the shop name in preferences, toggles a tip line and sets a footer from the response's
 * detail text. Shop categories are fetched separately into a static list that every instance
 * shares and that the category popup reads. Paging state (pageNumber, action, categoryPage) works
 * as a cycle: page 1 replaces the adapter's tags, later pages append, and an EventBus event with
 * action 1 reloads from categoryPage after calling removePage on it.
 */
package com.fenratix.delivery.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.adapter.GoodsTagAdapter;
import com.fenratix.delivery.customView.CategoryPopupWindow;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.util.NetworkUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.model.NewOps.CategoryOne;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

@SuppressLint("ValidFragment")
public class GoodsOnSaleFragment extends BaseFragment {
	/**
	 * Instances built with an action serve as EventBus payloads, and onEventMainThread reads their
	 * action field.
	 */
	public GoodsOnSaleFragment(int action) {
		this.action = action;
	}

	public GoodsOnSaleFragment() {
	}

	private View rootView;
	PullToRefreshListView listView;
	GoodsTagAdapter adapter;
	TextView tipText;
	RelativeLayout homeLayout;
	RelativeLayout loadingLayout;
	/** 菜单分类的标头TextView */
	private TextView allGoodsTextView;
	/** 菜单分类的弹出Pop */
	private CategoryPopupWindow categoryPopup;
	private LinearLayout codeTextLayout;
	ImageView backToTopButton;
	/** 没有商品时显示 */
	TextView noShopText;
	/** 显示商品列表布局 */
	RelativeLayout goodsLayout;

	String detailText;//footer的内容
	private TextView footerText;
	private LinearLayout footerLayout;
	public static boolean loadFinished = false;//加载完成

	@Override
	public void onClickEvent(View view) {
	}

	private void initViews() {
		backToTopButton = (ImageView) rootView.findViewById(R.id.iv_top);
		homeLayout = (RelativeLayout) rootView.findViewById(R.id.goodsHomeRelativeLayout);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.pb_homeRelativeLayout);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.home_listview);
		// Needs listView to be found already, and runs before any setAdapter call made for this
		// view.
		addFooter();
		backToTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the current adapter again makes the list start from its first row, which
				// is how this button scrolls to the top.
				listView.setAdapter(adapter);
			}
		});

		tipText = (TextView) rootView.findViewById(R.id.tipTextView);

		goodsLayout = (RelativeLayout) rootView.findViewById(R.id.goodsRelativeLayout);
		allGoodsTextView = (TextView) rootView.findViewById(R.id.allGoodsTextView);
		noShopText = (TextView) rootView.findViewById(R.id.noshopTextView);
		codeTextLayout = (LinearLayout) rootView.findViewById(R.id.codetextLinearLayout);

		tipText.setVisibility(View.GONE);
		codeTextLayout.setOnClickListener(new CodeTextClickListener(this));
		tipText.setOnClickListener(new TipClickListener(this));
		setScrollListener();

		listView.setMode(Mode.BOTH);
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

		// OnRefreshListener2 gives a separate callback for each direction. Pulling down restarts
		// at page 1, and pulling up asks for pageNumber, which only grows after a non-empty page.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				loadProducts(pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadProducts(pageNumber);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.goods_on_sale_fragment, null);
		initViews();
		// A view made again gets the adapter that outlived the old one.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		// Every new view reloads products from page 1 and fetches the static category list again.
		reload();
		loadCategories();
		return rootView;
	}

	@Override
	public void initData() {

	}

	int pageNumber = 1;
	int action = 0;
	int categoryPage = 1;

	public void setCategoryPage(int categoryPage) {
		this.categoryPage = categoryPage;
	}

	/**
	 * 显示Toast
	 * 
	 * @param content
	 */
	public void showToast(String content) {
		ToastUtils.show(content);
	}

	/**
	 * 加载商品
	 */
	public void reload() {
		pageNumber = 1;
		loadProducts(pageNumber);
	}

	// 获取所有分类Categories
	public static List<CategoryOne> categories;

	/**
	 * A failure is ignored and categories keeps its old value. Only the result field is parsed as
	 * NewOps here, while product answers parse the whole response.
	 */
	public static void loadCategories() {
		DeliveryApi.getInstance().getShopCategory("", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject response = new JSONObject(responseInfo.result);
					String succ = response.optString("succ");
					if ("0".equals(succ)) {
						String json = response.optString("result");
						String msg = response.optString("msg");
						NewOps ops = new Gson().fromJson(json, NewOps.class);
						categories = ops.getCategoryOnes();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 分页获取商品
	 * 
	 * @param page
	 */
	@SuppressWarnings("deprecation")
	public void loadProducts(final int page) {
		// Static flag shared by all instances. It is false while a request is pending, and set
		// true on failure, on success while attached and when the network is unavailable.
		loadFinished = false;
		// Without an activity nothing is sent, and loadFinished stays false from the line above.
		if (getActivity() != null) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				DeliveryApi.getInstance().queryUp(page+ "", new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						listView.onRefreshComplete();
						loadingLayout.setVisibility(View.GONE);
						loadFinished = true;
						// Codes of 404 or more give the maintenance toast and 0 gives the
						// connection toast; any other code, e.g. 403, shows no message.
						if (error.getExceptionCode() >= 404) {
							showToast("程序猿小哥儿正在维护服务器呢，一会再来吧");
						} else if (error.getExceptionCode() == 0) {
							showToast("哎呀，与服务器失联了，检查一下网络，重新试试吧");
						}
					}

					@Override
					public void onStart() {
						// GoodsActivity.showLoading is used up here. It shows the spinner for the
						// first request after it is set, then is cleared so later requests run
						// without the spinner.
						if (GoodsActivity.showLoading) {
							loadingLayout.setVisibility(View.VISIBLE);
						}
						GoodsActivity.showLoading = false;
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An answer that comes after the fragment was detached is dropped.
						if (getActivity() == null) {
							return;
						}
						// The spinner is hidden and loadFinished is set before parsing, so a
						// malformed answer still counts as finished.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								loadFinished = true;
							}
						});
						try {
							JSONObject response = new JSONObject(responseInfo.result);
							String succ = response.optString("succ");
							String msg = response.optString("msg");
							if ("0".equals(succ)) {
								// The whole response is parsed, not just its result field, so
								// ops.getResult() holds the flag, counts, page size, list and
								// detail.
								NewOps ops = new Gson().fromJson(response.toString(), NewOps.class);
								if (ops.getResult().getFlag()) {
									tipText.setVisibility(View.VISIBLE);
								} else {
									tipText.setVisibility(View.GONE);
								}
								// The counts are stored on every successful answer, even when the
								// page turns out to be empty.
								PreferenceUtils.putPreference(getActivity(), "limitcount", ops.getResult().getLimitcount());
								PreferenceUtils.putPreference(getActivity(), "totalcount", ops.getResult().getTotalcount());

								// An empty later page leaves pageNumber unchanged, so the next
								// pull-up tries the same page again.
								if (page > 1 && (ops.getResult().getList() == null || ops.getResult().getList().size() == 0)) {
									ToastUtils.show("没有更多数据");
									listView.onRefreshComplete();
									return;
								}
								// The shop name comes from the first product of the first tag. If
								// that tag has no products the stored name is left unchanged, and
								// an empty list stores an empty name.
								if (ops.getResult().getList() != null && ops.getResult().getList().size() > 0) {
									if (ops.getResult().getList().get(0).getProductlist().size() > 0) {
										if (ops.getResult().getList().get(0).getProductlist().get(0).getShopname() != null) {
											PreferenceUtils.putPreference(getActivity(), "shopName", ops.getResult().getList().get(0).getProductlist().get(0).getShopname());
										} else {
											PreferenceUtils.putPreference(getActivity(), "shopName", "");
										}
									}
								} else {
									PreferenceUtils.putPreference(getActivity(), "shopName", "");
								}
								
								// An empty first page shows the server's msg in place of the goods
								// layout, on the grey background.
								if (page == 1 && (ops.getResult().getList() == null || ops.getResult().getList().size() == 0)) {
									noShopText.setVisibility(View.VISIBLE);
									noShopText.setText(msg);
									goodsLayout.setVisibility(View.GONE);
									homeLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
									listView.onRefreshComplete();
									return;
								} else {
									homeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
									noShopText.setVisibility(View.GONE);
									goodsLayout.setVisibility(View.VISIBLE);
									if (page == 1) {
										action = 0;
										if (adapter == null) {
											// The adapter reads shopName from preferences after
											// the lines above have written it, so it gets this
											// answer's name. The adapter is built once, and later
											// page-1 answers swap its tags list.
											adapter = new GoodsTagAdapter(getActivity(), ops.getResult().getList(), (String) PreferenceUtils.getPreference(getActivity(), "shopId", ""), (String) PreferenceUtils.getPreference(getActivity(), "shopName", ""), ops.getResult().getPagesize());
											listView.setAdapter(adapter);
										} else {
											adapter.tags.clear();
											adapter.tags = ops.getResult().getList();
											adapter.notifyDataSetChanged();
										}
									} else {
										// After an action-1 event, the page being reloaded is
										// removed once through removePage before the fresh tags
										// are appended; e.g. categoryPage 3 loads page 3, removes
										// page 3, appends the new tags, then pageNumber becomes 4.
										if (action == 1) {
											adapter.removePage(categoryPage);
											action = 0;
										}

										adapter.addTags(ops.getResult().getList());
										adapter.notifyDataSetChanged();
									}
									// Only a non-empty answer advances the page and refreshes the
									// footer text.
									pageNumber ++;
									detailText = ops.getResult().getDetail();
									updateFooter();
								}
							} else {
								// A non-zero succ only shows the server's message; the list and
								// pageNumber stay as they were.
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success, after a non-zero succ or after a JSON error. The
						// empty-page branches above end the refresh themselves and return early.
						listView.onRefreshComplete();
					}
				});
			} else {
				// With no network no request is sent; the refresh ends and loadFinished becomes
				// true at once.
				loadFinished = true;
				showToast("\u4eb2\uff0c\u7f51\u7edc\u60c5\u51b5\u4e0d\u592a\u597d\u5662\uff0c\u91cd\u65b0\u6253\u5f00\u7f51\u7edc\u8bd5\u8bd5");
				listView.onRefreshComplete();
			}
		}
	}

	public void setScrollListener() {
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The button appears once the first visible row index passes 2 and fades in by
				// steps: index 3 gives alpha 0.8, index 4 gives 0.9, and 5 or more gives 1.
				if (firstVisibleItem > 2) {
					backToTopButton.setVisibility(View.VISIBLE);
					if (firstVisibleItem == 3) {
						backToTopButton.setAlpha(0.8f);
					} else if (firstVisibleItem == 4) {
						backToTopButton.setAlpha(0.9f);
					} else {
						backToTopButton.setAlpha(1f);
					}
				} else {
					backToTopButton.setVisibility(View.GONE);
					backToTopButton.setAlpha(1f);
				}
			}
		});
	}

	/**
	 * 显示菜单
	 */
	public void showCategoryMenu() {
		// While categories is null, a tap only starts the fetch and shows nothing; a later tap,
		// after the answer has arrived, opens the popup.
		if (categories == null) {
			loadCategories();
		} else {
			if (categories.size() == 0) {
				showToast("暂无分类");
			} else {
				// The popup takes the shop id and name from preferences, so it carries the name
				// stored by the last product load.
				categoryPopup = new CategoryPopupWindow(getActivity(),
						(String) PreferenceUtils.getPreference(getActivity(), "shopId", ""),
						(String) PreferenceUtils.getPreference(getActivity(), "shopName", ""),
						categories);
				categoryPopup.showAsDropDown(allGoodsTextView, -2, -2);
			}
		}
	}

	/**
	 * 创建footer
	 */
	public void addFooter() {
		// The footer is built in code and added once per view; updateFooter later changes only its
		// text and visibility.
		footerText = new TextView(getActivity());
		footerText.setTextSize(13);
		footerText.setBackgroundColor(Color.parseColor("#f5f5f5"));
		footerText.setTextColor(Color.parseColor("#cccccc"));
		footerText.setPadding(42, 36, 30, 32);
		footerText.setLineSpacing(10, 1f);
		footerLayout = new LinearLayout(getActivity());
		footerLayout.addView(footerText);
		listView.getRefreshableView().addFooterView(footerLayout);
	}

	/**
	 * 更新footer
	 */
	public void updateFooter() {
		footerText.setText(detailText);
		// Null or empty detail text hides the text view, while the footer layout stays attached to
		// the list.
		if (TextUtils.isEmpty(detailText)) {
			footerText.setVisibility(View.GONE);
		} else {
			footerText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定EventBus
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		EventBus.getDefault().register(this);
	}

	/**
	 * 反注册EventBus
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus 接收数据
	 * 
	 * @param goodsOnSaleFragment
	 */
	public void onEventMainThread(GoodsOnSaleFragment goodsOnSaleFragment) {
		// The payload's action is copied first so that loadProducts sees it. Action 1 restarts
		// paging at categoryPage, which only setCategoryPage sets here, and action 2 changes
		// nothing beyond that copy.
		action = goodsOnSaleFragment.action;
		if (1 == goodsOnSaleFragment.action) {
			pageNumber = categoryPage;
			loadProducts(pageNumber);
		} else if (2 == goodsOnSaleFragment.action) {

		}
	}
}
