/*
 * Shows a pull-to-refresh grid of goods whose data source each subclass supplies through load.
 * refreshGoods hands load a callback that parses result.productlist and either creates the
 * ProductAdapter or swaps its product list. The same reload runs from initData, from a pull and
 * from onRestart. Tapping a cell opens GooddetailActivity with that product.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.ProductAdapter;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.Categorythreeproducts;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * A grid of goods (ProductAdapter) that one call fills from result.productlist; refreshGoods loads it again.
 */
public abstract class GoodsGridActivity extends BaseActivity {
    PullToRefreshScrollView scrollView;
    TextView noGoodsText;
    MyGridView gridView;
    ProductAdapter adapter;

    /**
     * Subclasses only start the request; the response is always handled by the callback
     * refreshGoods passes in.
     */
    abstract void load(RequestCallBack<String> callBack);

    @Override
    public void initView() {
        // The off-sale goods layout is reused by every subclass, so they share the same view ids.
        BaseSetContentView(R.layout.activity_goods_off_sale);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.RefreshScrollView_ps);
        noGoodsText = (TextView) findViewById(R.id.noshopTextView);
        gridView = (MyGridView) findViewById(R.id.product_gv);
    }

    @Override
    public void initData() {
        // The first load runs once the views and listeners exist.
        refreshGoods();
    }

    @Override
    public void setListener() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshGoods();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the product count, so a grid cell beyond the
                // list opens nothing.
                if (position < adapter.products.size()) {
                    Intent intent = new Intent(GoodsGridActivity.this, GooddetailActivity.class);
                    intent.putExtra("product", adapter.products.get(position));
                    // The product travels as a "product" extra, and the read-URI grant flag is
                    // added to the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The data is reloaded on every return to this screen, so changes made in the detail
        // screen show up.
        refreshGoods();
    }

    public void refreshGoods() {
        load(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The pull indicator is completed first, so it stops even when the reply reports
                // an error.
                scrollView.onRefreshComplete();
                if (!ResultUtils.isSuccess(responseInfo.result)) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                // The product list is read from result.productlist, parsed with the
                // Categorythreeproducts model.
                List<NewOps.Product> products = new Gson().fromJson(ResultUtils.getResult(responseInfo.result, null),
                        Categorythreeproducts.class).getProductlist();
                // The empty-goods text is shown only for an empty list, and it is hidden again
                // when products come back.
                noGoodsText.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter is created once. Later loads replace its whole list instead of
                // appending, so a refresh shows exactly the latest reply.
                if (adapter == null) {
                    adapter = new ProductAdapter(GoodsGridActivity.this, products);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.products = products;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the pull is completed and the grid keeps its previous
                // contents.
                scrollView.onRefreshComplete();
                toastShow("获取数据失败，请检查网络状态或稍后再试");
            }
        });
    }
}
