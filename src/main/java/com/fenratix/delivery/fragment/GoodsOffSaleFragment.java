/*
 * Shows the shop's off-sale goods in a pull-to-refresh grid, fetched page by page through
 * queryDown and parsed with Gson into Categorythreeproducts. Pulling down restarts from page 1 and
 * pulling up asks for pageNumber. Each non-empty answer either replaces the adapter's list (page
 * 1) or appends to it, then advances pageNumber. Tapping a product opens its detail screen and
 * records the block of the grid it sat in as categoryPage. An EventBus event carrying action 1
 * reloads from that page, and the next answer calls removePage on it before appending, so action,
 * categoryPage and pageNumber are state shared by the click, event and response paths.
 */
package com.fenratix.delivery.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.activity.adapter.ProductAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.Categorythreeproducts;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 下架商品
 */
@SuppressLint("ValidFragment")
public class GoodsOffSaleFragment extends BaseFragment {
	/**
	 * Next page to request: 1 after reload or a pull-down, and raised by one only when a page
	 * comes back with products.
	 */
	int pageNumber = 1;
	/**
	 * Instances built with an action serve as EventBus payloads, and onEventMainThread reads only
	 * their action field.
	 */
	public GoodsOffSaleFragment(int action) {
		this.action = action;
	}

	public GoodsOffSaleFragment() {
	}
	PullToRefreshScrollView scrollView;
	private View rootView;
	MyGridView gridView;
	ProductAdapter adapter;
	TextView noShopTextView;

	@Override
	public void onClickEvent(View view) {
	}

	private void initViews() {
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.RefreshScrollView_ps);
		noShopTextView = (TextView) rootView.findViewById(R.id.noshopTextView);
		gridView = (MyGridView) rootView.findViewById(R.id.product_gv);
	}
	private void initListeners() {
		// 单个商品的点击事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			private NewOps.Product product;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against positions past the end of the product list, so get never goes out
				// of range.
				if (position <= adapter.products.size() - 1) {
					// Integer division maps the tapped position to a 1-based block of 12, e.g.
					// position 25 gives 25 / 12 + 1 = 3, the page a later action-1 event reloads
					// from.
					categoryPage = position / 12 + 1;
					product = adapter.products.get(position);
					Intent intent = new Intent(getActivity(), GooddetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("product", product);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getActivity().startActivity(intent);
				}
			}
		});
		scrollView.setMode(Mode.BOTH);
		ILoadingLayout startLabels = scrollView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = scrollView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示

		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Whether the header or the footer is shown tells which way the user pulled; only
				// a header pull resets the page.
				if (refreshView.isHeaderShown()) {// 顶部下滑刷新
					pageNumber = 1;
					loadProducts(pageNumber);
				} else if (refreshView.isFooterShown()) {// 底部上拉刷新
					loadProducts(pageNumber);
				}
			}
		});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(getActivity(), R.layout.activity_goods_off_sale, null);
		initViews();
		// A view made again gets the adapter that outlived the old one.
		if (adapter != null) {
			gridView.setAdapter(adapter);
		}
		onClickEvent(rootView);
		reload();
		initListeners();
		return rootView;
	}


	@Override
	public void initData() {

	}
	/**
	 * Copied from the event payload; 1 makes the next answer for a page above 1 call
	 * removePage(categoryPage) once before appending, and any page-1 answer resets it to 0.
	 */
	int action = 0;
	int categoryPage = 1;
	public void setCategoryPage(int categoryPage) {
		this.categoryPage = categoryPage;
	}
	public void reload(){
		pageNumber = 1;
		loadProducts(pageNumber);
	}
	@SuppressWarnings("deprecation")
	public void loadProducts(final int page){
		// The page number is sent as a string. Every path through this callback ends the refresh
		// animation, and parse errors are passed on to onFailure.
		DeliveryApi.getInstance().queryDown(page+"", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				scrollView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					JSONObject response = new JSONObject(result);
					String succ = response.getString("succ");
					if (result != null && "0".equals(succ)) {
						String json = response.optString("result");
						Categorythreeproducts threeproducts = new Gson().fromJson(json, Categorythreeproducts.class); 
							// An empty later page leaves pageNumber unchanged, so the next pull-up
							// asks for the same page again.
							if (page > 1 && (threeproducts.getProductlist()== null || threeproducts.getProductlist().size() == 0)){
								ToastUtils.show("没有更多数据");
								scrollView.onRefreshComplete();
								return;
					}
							// An empty first page swaps the grid for the empty-list text.
							if ((threeproducts.getProductlist() == null || threeproducts.getProductlist().size() == 0) && page == 1) {
								scrollView.setVisibility(View.GONE);
								noShopTextView.setVisibility(View.VISIBLE);
								scrollView.onRefreshComplete();
								return;
							}else {
								scrollView.setVisibility(View.VISIBLE);
								noShopTextView.setVisibility(View.GONE);
								if (page == 1) {
									action = 0;
									if (adapter == null) {
										// The adapter is built only once; later page-1 answers
										// clear its list and swap in the new one instead.
										adapter = new ProductAdapter(getActivity(), threeproducts.getProductlist());
										gridView.setAdapter(adapter);
									}else {
										adapter.products.clear();
										adapter.products = threeproducts.getProductlist();
										adapter.notifyDataSetChanged();
									}
								}else {
									// Trace: a tap at position 25 sets categoryPage to 3, an
									// action-1 event loads page 3, this branch calls
									// removePage(3), the fresh page is appended and pageNumber
									// becomes 4.
									if (action == 1) {
										adapter.removePage(categoryPage);
										action = 0;
									}
					
									adapter.addProducts(threeproducts.getProductlist());
									adapter.notifyDataSetChanged();
								}
								pageNumber ++;
							}

					}
					scrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					// Passing null as the error works here because onFailure only stops the
					// refresh.
					onFailure(null, e.getMessage());
				}		
			}
		});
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
	 * @param goodsOffSaleFragment
	 */
	public void onEventMainThread(GoodsOffSaleFragment goodsOffSaleFragment){
		action = goodsOffSaleFragment.action;
		if (1 == goodsOffSaleFragment.action) {
			// Restarts paging at the block recorded by the last item tap or by setCategoryPage; if
			// that is 1, the page-1 branch replaces the whole list instead of calling removePage.
			pageNumber = categoryPage;
			loadProducts(pageNumber);
		}else if(2 == goodsOffSaleFragment.action){
		}
	}
}
