package com.fenratix.delivery.activity;

import android.widget.ListView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.GoodsPriceAdapter;
import com.fenratix.delivery.model.NewOps;

import java.util.List;

/**
 * 修改价格: the goods picked in SearchGoodsActivity (extra "productList").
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
    }
}
