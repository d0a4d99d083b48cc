/*
 * Shows the products of one second-level category as a pull-to-refresh list, reloaded from the
 * delivery API on every resume and on each pull-down. onCreate registers the instance in a static
 * list, and initViews reads the shop and category ids from the launching Intent and wires the
 * search, category-popup and back controls. loadGoods fetches and parses the response into a
 * CategoryThreeAdapter, creating it once and swapping its items on later loads. Back, by button or
 * key, finishes every activity held in this class's list and in CategoryThreeGoodsActivity's list,
 * so the stacked category screens close together.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.CategoryThreeAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.CategoryPopupWindow;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;
import com.fenratix.delivery.model.Categorytwoproducts;
import com.fenratix.delivery.util.NetworkUtils;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CategoryTwoGoodsActivity extends Activity {
    /**
     * Static registry of live instances, shared across the process: added in onCreate and removed
     * in onDestroy, so the back handlers can finish every open category screen at once.
     */
    public static List<Activity> openActivities = new ArrayList<Activity>();
    PullToRefreshListView goodsListView;
    CategoryThreeAdapter adapter;

    Categorytwoproducts categoryTwoProducts;
    private String categoryTwoId;
    private String categoryTwoName;
    private String shopId;
    CategoryPopupWindow categoryPopup;

    private void initViews() {
        LinearLayout codeBtn = (LinearLayout) findViewById(R.id.iv_search_code);

        goodsListView = (PullToRefreshListView) findViewById(R.id.home_listview);
        // The proxy covers only the pull-down (start) end, and its three labels are set to empty
        // text.
        ILoadingLayout startLabels = goodsListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示

        // Only pulling down reloads the list; the pull-up callback is left empty, so nothing loads
        // more items.
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(CategoryTwoGoodsActivity.this,
                        SearchGoodsActivity.class);
                startActivity(searchIntent);
            }
        });

        final LinearLayout mIvBack = (LinearLayout) findViewById(R.id.iv_back);
        final TextView shopName_tv = (TextView) findViewById(R.id.name_tv);
        // These extras must be read here, before onResume runs loadGoods, because categoryTwoId is
        // the id sent to the API.
        Intent intent = getIntent();
        //获取上个页面所传的shopid
        shopId = intent.getStringExtra("shopid");
        categoryTwoId = intent.getStringExtra("categorytwoid");
        categoryTwoName = intent.getStringExtra("categorytwoname");
        intent.getStringExtra("shopnamenew");
        TextView tagnameTv = (TextView) findViewById(R.id.tagname_tv);

        LinearLayout codetextBtn = (LinearLayout) findViewById(R.id.codetext_btn);
        codetextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null category list makes the tap do nothing, and an empty one only shows a
                // toast. The popup's shop id and name come from preferences and default to "" when
                // unset.
                if (GoodsOnSaleFragment.categories != null) {
                    if (0 == GoodsOnSaleFragment.categories.size()) {
                        showToast("");
                    } else {
                        categoryPopup = new CategoryPopupWindow(
                                CategoryTwoGoodsActivity.this,
                                (String) PreferenceUtils.getPreference(
                                        CategoryTwoGoodsActivity.this,
                                        "shopId", ""),
                                (String) PreferenceUtils.getPreference(
                                        CategoryTwoGoodsActivity.this,
                                        "shopName", ""),
                                GoodsOnSaleFragment.categories);
                        // The popup drops down under the back button, shifted two pixels left and
                        // up.
                        categoryPopup.showAsDropDown(mIvBack, -2, -2);
                    }
                }
            }
        });
        tagnameTv.setText(categoryTwoName);
        // The header shop name comes from the stored preference, not from the Intent extras.
        shopName_tv.setText((CharSequence) PreferenceUtils.getPreference(getApplication(),
                "shopName", ""));
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This instance is in the list from onCreate, so it is finished here along with
                // the others.
                for (Activity activity : openActivities) {
                    activity.finish();
                }
                for (Activity activity : CategoryThreeGoodsActivity.openActivities) {
                    activity.finish();
                }
            }
        });
    }

    private void initExtra() {
    }

    /**
     * Returns the default display's width in physical pixels, read from freshly filled
     * DisplayMetrics.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void loadGoods() {

        // Without a network the refresh indicator is stopped and a toast is shown, and no request
        // is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            goodsListView.onRefreshComplete();
            showToast("亲，网络情况不太好噢，重新打开网络试试~");
            return;
        } else {
            DeliveryApi.getInstance().getCategoryTwoProducts(categoryTwoId, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    showToast("");
                    goodsListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(final ResponseInfo<String> responseInfo) {
                    // The indicator is stopped before parsing, so a null body, an error code or
                    // bad JSON all leave the list out of its refreshing state.
                    goodsListView.onRefreshComplete();

                    // Adapter and view changes are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String response = responseInfo.result;
                                if (response == null) {
                                    return;
                                }
                                JSONObject object = new JSONObject(response);

                                // A "succ" value of "0" marks success; the whole object is then
                                // mapped by Gson into Categorytwoproducts.
                                if ("0".equals(object.optString("succ"))) {
                                    Gson gson = new Gson();
                                    categoryTwoProducts = gson.fromJson(object.toString(),
                                            Categorytwoproducts.class);

                                    // The first successful load creates and attaches the adapter.
                                    // Later loads clear the old item list, point the adapter at
                                    // the new third-level list and notify it.
                                    if (null == adapter) {
                                        adapter = new CategoryThreeAdapter(CategoryTwoGoodsActivity.this,
                                                categoryTwoProducts.getResult().getCategorythreelist(), null);
                                        goodsListView.setAdapter(adapter);
                                    } else {
                                        adapter.items.clear();
                                        adapter.items = categoryTwoProducts.getResult()
                                                .getCategorythreelist();
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    showToast("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 取消出现标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be set before any content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_category_goods);
        openActivities.add(this);
        initViews();
        initExtra();
    }

    @Override
    protected void onDestroy() {
        // Removing the instance keeps the static list from holding a destroyed activity, and
        // dismissing a showing popup stops it outliving its window.
        openActivities.remove(this);
        if (categoryPopup != null && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After every registered screen is finished, the key still goes to super, which applies
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (Activity activity : openActivities) {
                activity.finish();
            }
            for (Activity activity : CategoryThreeGoodsActivity.openActivities) {
                activity.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first start right after onCreate, so the list
        // is always reloaded when the screen returns.
        loadGoods();
    }
}
