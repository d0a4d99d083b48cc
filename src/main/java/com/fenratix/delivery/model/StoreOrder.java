/*
 * Gson bean of a shop's order list, where result is a JSON array read straight into OrderTemp
 * items; every value, including the cent amount, stays a string.
 */
package com.fenratix.delivery.model;

import java.util.List;

/** 店铺订单 (whole answer): {succ, msg, result: [OrderTemp]} */
public class StoreOrder {
    public String succ;
    public String msg;
    public List<OrderTemp> result;

    public static class OrderTemp {
        public String orderid;
        public String orderidview;
        /** 商品金额, in cents */
        public String goodTotal;
        public String statedesc;
        public String consigneeName;
        public String time;
    }
}
