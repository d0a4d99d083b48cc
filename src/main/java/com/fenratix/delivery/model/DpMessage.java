package com.fenratix.delivery.model;

/** 店铺信息 */
public class DpMessage {
    /** 营业时段 (RequestShop.runhourlist) */
    public static class RunhourTemp {
    }
}
