/*
 * Response with succ, msg and a list of DeliveryMoney rows; each row holds account balances,
 * per-order amounts, a deposit and a financialType, all as strings.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class Deliverymoney {

    /**
     * zhanghuzongemoney : 0.0
     * tixianmoney : 0.0
     * countordermoney : 0
     * countdeliverymoney : 0
     * countsysmoney : 0
     * financialType : 4
     * sysmoney : 40
     * deliverymoney : 0.0
     * fenxiangmoney : 0
     * deposit : 3
     * shouxumoney : 0
     * ordermoney : 0.0
     * customermoney : 0.0
     * chongzhimoney : 50
     * orderid :
     */

    public String succ;
    public String msg;
    public List<DeliveryMoney> result;

    /**
     * Every amount is a String, as in the sample above, so values such as "0.0" or "40" must be
     * parsed before any arithmetic.
     */
    public class DeliveryMoney {
        public String zhanghuzongemoney;
        public String tixianmoney;
        public String countordermoney;
        public String countdeliverymoney;
        public String countsysmoney;
        public String financialType;
        public String sysmoney;
        public String deliverymoney;
        /**
         * creationDate is not in the sample above and stays null when the response leaves it out.
         */
        public String creationDate;
        public String fenxiangmoney;
        public String deposit;
        public String shouxumoney;
        public String ordermoney;
        public String customermoney;
        public String chongzhimoney;
        public String orderid;
    }
}
