package com.fenratix.delivery.activity;

/**
 * 我要开店
 */
public class OpenShopH5Activity extends BaseActivity {

    public void goToMap() {
    }

    public void submitShopInfo(String province, String city, String dist, String streetAddress,
            String communityFullName, String address, String longitude, String latitude,
            String email, String remark, String phoneNumber, String shopName) {
    }

    @Override
    public void initView() {
        tv_header_text.setText("我要开店");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
