/*
 * Hosts the server's open-shop web page with JavaScript on and connects it to native screens.
 * Links on the page go through OpenShopWebViewClient to goToMap. The place picked there returns in
 * onActivityResult and is pushed back into the page as a setPlace script call. Other links go to
 * submitShopInfo, which posts the form as JSON and, on a success result, moves to
 * DpdpSearchProcessActivity and closes this screen.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 我要开店: the server's open-shop page; its links (OpenShopWebViewClient) pick the place on DpdpAddressAddActivity,
 * which the page then shows, and send the application, whose progress then opens.
 */
public class OpenShopH5Activity extends BaseActivity {
    /**
     * The order here is the argument order of setPlace. Latitude must stay last, because the loop
     * closes the call after it instead of adding a comma.
     */
    private static final String[] PLACE = {"province", "city", "dist", "communityfullname", "longitude", "latitude"};
    WebView webView;

    public void goToMap() {
        startActivityForResult(new Intent(this, DpdpAddressAddActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            StringBuilder script = new StringBuilder("javascript:setPlace(");
            for (String key : PLACE) {
                // Each value is JSON-quoted so that quotes or backslashes in a place name stay
                // inside the string literal. For example, province "A" and latitude "30.1" yield
                // javascript:setPlace("A",…,"30.1").
                script.append(JSONObject.quote(data.getStringExtra(key))).append("latitude".equals(key) ? ")" : ",");
            }
            webView.loadUrl(script.toString());
        }
    }

    public void submitShopInfo(String province, String city, String dist, String streetAddress,
            String communityFullName, String address, String longitude, String latitude,
            String email, String remark, String phoneNumber, String shopName) {
        // keys and values are parallel arrays, so index i of one names index i of the other. This
        // is how streetAddress goes out as "address" and shopName goes out as "name".
        String[] keys = {"province", "city", "dist", "address", "communityfullname", "longitude", "latitude", "email",
                "remark", "phonenumber", "name"};
        String[] values = {province, city, dist, streetAddress, communityFullName, longitude, latitude, email, remark,
                phoneNumber, shopName};
        JsonObject json = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            json.addProperty(keys[i], values[i]);
        }
        DeliveryApi.getInstance().submitShopInfo(json.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server message is shown for every reply, success or not; only a success
                // leaves this screen.
                toastShow(ResultUtils.getMessage(responseInfo.result));
                if (ResultUtils.isSuccess(responseInfo.result)) {
                    startActivity(DpdpSearchProcessActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("服务器连接失败，请检查网络连接或稍后再试");
            }
        });
    }

    @Override
    public void initView() {
        BaseSetContentView(R.layout.acivity_webwiew);
        tv_header_text.setText("我要开店");
        webView = (WebView) findViewById(R.id.webview);
        // Without JavaScript the page could not run the setPlace calls pushed into it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OpenShopWebViewClient(this));
        webView.loadUrl(DeliveryApi.pageUrl("openshop"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
