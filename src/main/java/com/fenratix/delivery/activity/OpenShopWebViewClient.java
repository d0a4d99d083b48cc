package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenratix.delivery.util.UrlParamUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class OpenShopWebViewClient extends WebViewClient {

    final OpenShopH5Activity shopActivity;

    OpenShopWebViewClient(final OpenShopH5Activity shopActivity) {
        this.shopActivity = shopActivity;
    }

    /* ********************************************************************** **
     **                          Override Methods
     ** ********************************************************************** */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Log.e("onLoadResource", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        Log.e("onPageFinished", url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("urlonPageStarted", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops loading a page whose certificate check failed instead of
        // proceeding.
        handler.cancel();
        Log.e("onReceivedSslError", "onReceivedSslError");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("url", url);
        // A null or empty URL returns false, so the WebView handles it itself.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.contains("jmsnative://gotomap")) {
            //跳转地图
            shopActivity.goToMap();
            // Returning true tells the WebView the URL was handled here and must not be loaded.
            return true;
        } else if (url.contains("jmsnative://communitymes")) {
            Log.e("url", "执行");

            //地址转码
            String decode = null;
            try {
                // Decoding turns percent-escapes such as %20 into plain text before parameters are
                // read. UTF-8 is always supported in Java, so the catch is not expected to run.
                decode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //解析地址
            String paramsProvince = UrlParamUtil.getParam(decode, "province");
            String paramsCity = UrlParamUtil.getParam(decode, "city");
            String paramsDist = UrlParamUtil.getParam(decode, "dist");
            String paramsCommunityFullName = UrlParamUtil.getParam(decode, "communityfullname");
            String paramsAddress = UrlParamUtil.getParam(decode, "communityfullname");
            String paramsLongitude = UrlParamUtil.getParam(decode, "longitude");
            String paramsLatitude = UrlParamUtil.getParam(decode, "latitude");

            //解析其他数据
            String paramsStreetAddress = UrlParamUtil.getParam(decode, "address");
            String paramsEmail = UrlParamUtil.getParam(decode, "email");
            String paramsRemark = UrlParamUtil.getParam(decode, "remark");
            String paramsPhoneNumber = UrlParamUtil.getParam(decode, "phonenumber");
            String paramsShopName = UrlParamUtil.getParam(decode, "name");

            // The values are passed by position, with the street address fourth even though it is
            // read later, so both sides must keep the same order.
            shopActivity.submitShopInfo(paramsProvince, paramsCity, paramsDist, paramsStreetAddress,
                    paramsCommunityFullName, paramsAddress, paramsLongitude, paramsLatitude,
                    paramsEmail, paramsRemark, paramsPhoneNumber, paramsShopName);
            return true;
        } else if (url.contains("jmsnative://agreement")) {
            //解析地址
            String decode = null;
            try {
                decode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //跳转用户协议
            String title = UrlParamUtil.getParam(decode, "title");
            String agreementUrl = UrlParamUtil.getParam(decode, "url");
            Intent intent = new Intent(shopActivity, UserAgreementActivity.class);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            // The title and the agreement address travel as extras under the keys "title" and
            // "url11", which UserAgreementActivity has to read by the same names.
            intent.putExtra("title", title);
            intent.putExtra("url11", agreementUrl);
            shopActivity.startActivity(intent);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
