/*
 * Reuses DownloadFragment's QR screen and overrides only link() and tip(), so the same user id
 * goes into a different query string with a different hint.
 */
package com.fenratix.delivery.fragment;

/**
 * 充值分享: the courier's QR code for the recharge link, as MeShareActivity shows it.
 */
public class RechargeFragment extends DownloadFragment {

    @Override
    String link(String userid) {
        return "http://d.delivery.example?userType=2&cid=1001&card=10&type=1&rid=" + userid;
    }

    @Override
    String tip() {
        return "请使用快送通APP内扫码功能充值";
    }
}
