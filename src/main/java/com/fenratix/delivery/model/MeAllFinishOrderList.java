/*
 * Holds a list of finished-order records, each a flat set of amount strings, an order id, a
 * creation date and a financialType, all kept as text with no parsing or arithmetic. The outer
 * class extends EntityBase and carries only the list. Each entry is a non-static inner class, so
 * every MeAllFinishOrder instance is bound to an enclosing MeAllFinishOrderList and cannot be
 * created without one. Nothing here checks or converts values: null, empty or non-numeric strings
 * pass through the setters and come back unchanged from the getters.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;
import java.util.List;

public class MeAllFinishOrderList extends EntityBase implements Serializable {
    /**
     * Public, so other classes can read it directly, and getSerialversionuid below returns the
     * same value. Changing it makes data serialized with the old value fail to deserialize.
     */
    public static final long serialVersionUID = -4635669092931116658L;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Null until setResult is called. The getter returns the stored reference itself, so changes
     * made to that list are seen by this object.
     */
    private List<MeAllFinishOrder> result;

    public List<MeAllFinishOrder> getResult() {
        return result;
    }

    public void setResult(List<MeAllFinishOrder> result) {
        this.result = result;
    }

    /**
     * 完成订单
     *
     */
    public class MeAllFinishOrder implements Serializable {
        /**
         * Every amount here, including the count-prefixed totals, is a String, so callers must
         * parse it before doing arithmetic. A null means its setter was never called.
         */
        private String chongzhimoney;
        private String countdeliverymoney;
        private String countordermoney;
        private String countsysmoney;
        private String creationDate;
        private String customermoney;
        private String deliverymoney;
        private String deposit;
        private String fenxiangmoney;
        /**
         * Stored as given; this class does not limit it to any set of values.
         */
        private String financialType;
        private String orderid;
        private String ordermoney;
        private String shouxumoney;
        private String sysmoney;
        private String tixianmoney;
        private String zhanghuzongemoney;

        public String getChongzhimoney() {
            return this.chongzhimoney;
        }


        public String getCountdeliverymoney() {
            return this.countdeliverymoney;
        }


        public String getCountordermoney() {
            return this.countordermoney;
        }


        public String getCountsysmoney() {
            return this.countsysmoney;
        }


        /**
         * creationDate is also plain text; no date format is checked or parsed here.
         */
        public String getCreationDate() {
            return this.creationDate;
        }


        public String getCustomermoney() {
            return this.customermoney;
        }


        public String getDeliverymoney() {
            return this.deliverymoney;
        }


        public String getDeposit() {
            return this.deposit;
        }


        public String getFenxiangmoney() {
            return this.fenxiangmoney;
        }


        public String getFinancialType() {
            return this.financialType;
        }


        public String getOrderid() {
            return this.orderid;
        }


        public String getOrdermoney() {
            return this.ordermoney;
        }


        public String getShouxumoney() {
            return this.shouxumoney;
        }


        public String getSysmoney() {
            return this.sysmoney;
        }


        public String getTixianmoney() {
            return this.tixianmoney;
        }


        public String getZhanghuzongemoney() {
            return this.zhanghuzongemoney;
        }



        public void setChongzhimoney(String chongzhimoney) {
            this.chongzhimoney = chongzhimoney;
        }

        public void setCountdeliverymoney(String countdeliverymoney) {
            this.countdeliverymoney = countdeliverymoney;
        }

        public void setCountordermoney(String countordermoney) {
            this.countordermoney = countordermoney;
        }

        public void setCountsysmoney(String countsysmoney) {
            this.countsysmoney = countsysmoney;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public void setCustomermoney(String customermoney) {
            this.customermoney = customermoney;
        }

        public void setDeliverymoney(String deliverymoney) {
            this.deliverymoney = deliverymoney;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public void setFenxiangmoney(String fenxiangmoney) {
            this.fenxiangmoney = fenxiangmoney;
        }

        public void setFinancialType(String financialType) {
            this.financialType = financialType;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public void setOrdermoney(String ordermoney) {
            this.ordermoney = ordermoney;
        }

        public void setShouxumoney(String shouxumoney) {
            this.shouxumoney = shouxumoney;
        }

        public void setSysmoney(String sysmoney) {
            this.sysmoney = sysmoney;
        }

        public void setTixianmoney(String tixianmoney) {
            this.tixianmoney = tixianmoney;
        }

        public void setZhanghuzongemoney(String zhanghuzongemoney) {
            this.zhanghuzongemoney = zhanghuzongemoney;
        }
    }
}
