/*
 * Holds shop information; shop is created eagerly, so a newly constructed instance never has a
 * null shop before parsing.
 */
package com.fenratix.delivery.model;

/** 店铺信息 (getShopInfo result) */
public class DpMessage {
    public RequestShop shop = new RequestShop();

    /** 营业时段 (RequestShop.runhourlist): order time xdsj and delivery time pssj as "HH:00~HH:00", delaytime "1" next day */
    public static class RunhourTemp {
        public String xdsj;
        public String pssj;
        public String delaytime;
    }
}
