package com.fenratix.delivery.activity;

/**
 * 店铺管理
 */
public class DpgliActivity extends BaseActivity {

    public static DpgliActivity instance;
    public ShopInfo shopInfo = new ShopInfo();

    public static class ShopInfo {
        public Shop shop = new Shop();
    }

    /**
     * The shop's certificate images, as the server names them.
     */
    public static class Shop {
        public String businessid;
        public String taxregistration;
        public String foodpermit;
        public String liquorretail;
        public String tobaccomonopoly;
        public String healthpermit;
    }

    @Override
    public void initView() {
        instance = this;
        tv_header_text.setText("店铺管理");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
