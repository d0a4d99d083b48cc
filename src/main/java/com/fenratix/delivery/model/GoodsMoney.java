/*
 * Same row layout as Deliverymoney plus a detail text, wrapped with succ and msg; every amount is
 * a string.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class GoodsMoney {

    /**
     * zhanghuzongemoney : 0.0
     * tixianmoney : 0.0
     * countordermoney : 0
     * countdeliverymoney : 0
     * countsysmoney : 0
     * financialType : 7
     * sysmoney : 0
     * deliverymoney : 0.00
     * fenxiangmoney : 0
     * deposit : 3
     * shouxumoney : 0
     * ordermoney : 0.00
     * customermoney : 0.00
     * chongzhimoney : 0
     * orderid : 
     * detail : 规定日期内，没有符合条件的订单，不发放配送货款！
     */

    public String succ;
    public String msg;
    public List<GoodMoney> result;

    public class GoodMoney {
        public String zhanghuzongemoney;
        public String tixianmoney;
        public String countordermoney;
        public String countdeliverymoney;
        public String countsysmoney;
        public String financialType;
        public String sysmoney;
        public String deliverymoney;
        /**
         * creationDate is not in the sample and may stay null.
         */
        public String creationDate;
        public String fenxiangmoney;
        public String deposit;
        public String shouxumoney;
        public String ordermoney;
        public String customermoney;
        public String chongzhimoney;
        public String orderid;
        /**
         * detail carries text for the user, such as the sample's notice that no delivery payment
         * is made when no order qualified within the period.
         */
        public String detail;
    }
}
