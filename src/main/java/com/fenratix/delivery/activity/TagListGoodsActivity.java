package com.fenratix.delivery.activity;

/**
 * 一个标签下的商品
 */
public class TagListGoodsActivity extends BaseActivity {

    int action;

    public TagListGoodsActivity() {
    }

    /**
     * Instances made with an action are posted on the EventBus as events.
     */
    public TagListGoodsActivity(int action) {
        this.action = action;
    }

    public void reloadPage(int page) {
    }

    @Override
    public void initView() {
        tv_header_text.setText("标签商品");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
