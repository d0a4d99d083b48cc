package com.fenratix.delivery.activity;

/**
 * 我的订单
 */
public class NewOrderListFargmentActivity extends BaseActivity {

    /**
     * The courier's order list; refresh(page) reloads it from that page.
     */
    public interface OrderList {
        void refresh(int page);
    }

    public OrderList orderList;

    @Override
    public void initView() {
        tv_header_text.setText("我的订单");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
