package com.fenratix.delivery.activity;

/**
 * 为标签或红包活动选择商品
 */
public class TagAndRedSelectGoodsActivity extends BaseActivity {

    /**
     * 1 hides the select and tag marks on the goods rows.
     */
    public static int pageType;

    @Override
    public void initView() {
        tv_header_text.setText("选择商品");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
