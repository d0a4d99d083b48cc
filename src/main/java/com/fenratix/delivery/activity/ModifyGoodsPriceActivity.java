/*
 * Lists the products from the "productList" extra in GoodsPriceAdapter, which hands the list back
 * through updateProducts after edits. The header button "上架" refuses while any product still has
 * price "0". Otherwise putOnSale sends productUp requests strictly one at a time, each started
 * from the previous success. After the last one it resets every SearchGoodsActivity in
 * SearchGoodsActivity.activities to page 1, flags the search for refresh, reloads
 * GoodsOnSaleFragment's categories and closes.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.GoodsPriceAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 修改价格: the goods picked in SearchGoodsActivity (extra "productList") go on sale at the prices typed.
 */
public class ModifyGoodsPriceActivity extends BaseActivity {

    public ListView goodsListView;
    List<NewOps.Product> products;

    /**
     * GoodsPriceAdapter hands back the list after each price edit.
     */
    public void updateProducts(List<NewOps.Product> products) {
        this.products = products;
    }

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_modify_goods_price);
        tv_header_text.setText("修改价格");
        iv_share_tv.setText("上架");
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_header_more.setVisibility(View.INVISIBLE);
        goodsListView = (ListView) findViewById(R.id.goods_price_listview);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        products = (List<NewOps.Product>) getIntent().getSerializableExtra("productList");
        goodsListView.setAdapter(new GoodsPriceAdapter(this, products));
    }

    @Override
    public void setListener() {
        goodsListView.setOnScrollListener(new ModifyGoodsPriceScrollListener(this));
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (NewOps.Product product : products) {
                    // The price is compared as text, so only the exact string "0" blocks the
                    // upload.
                    if ("0".equals(product.getPprice())) {
                        toastShow("请修改商品的价格");
                        return;
                    }
                }
                // Starts the chain at the first product; each success calls putOnSale with the
                // next index.
                putOnSale(0);
            }
        });
    }

    /**
     * Puts the products from index on sale one after another; after the last the search list reloads from page 1.
     */
    void putOnSale(final int index) {
        // Reached after the last success: with 3 products, indices 0, 1 and 2 are sent and index 3
        // ends the chain.
        if (index == products.size()) {
            toastShow("上架成功");
            for (Activity search : SearchGoodsActivity.activities) {
                ((SearchGoodsActivity) search).setPage(1);
            }
            SearchGoodsActivity.needRefresh = true;
            GoodsOnSaleFragment.loadCategories();
            finish();
            return;
        }
        NewOps.Product product = products.get(index);
        JSONObject params = new JSONObject();
        try {
            params.put("pid", product.getPid());
            // Price and count go out as integers parsed with Integer.parseInt, so the edited texts
            // must hold whole numbers.
            params.put("pprice", Integer.parseInt(product.getPprice()));
            params.put("count", Integer.parseInt(product.getCount()));
            // A product without a sku still sends a sku object, with an empty barcode.
            params.put("sku", new JSONObject().put("barcode", product.getSku() == null ? "" : product.getSku().getBarcode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().productUp(params.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (ResultUtils.isSuccess(info.result)) {
                    // Chained from the callback, so requests never overlap and go out in list
                    // order.
                    putOnSale(index + 1);
                } else {
                    // A rejection, like a network failure below, stops the chain at this product;
                    // earlier products were already sent, and the activity stays open.
                    toastShow(ResultUtils.getMessage(info.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("操作失败，请检查网络连接或稍后再试");
            }
        });
    }
}
