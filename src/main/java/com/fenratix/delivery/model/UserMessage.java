/*
 * Gson bean of the courier's profile, with the bound bank cards as a nested list. Every value is a
 * string and is read through its getter.
 */
package com.fenratix.delivery.model;

import java.util.List;

/** 配送员资料 (getDeliverProfile result); status "1" = 未实名认证. */
public class UserMessage {
    public String userimage;
    public String username;
    public String phonenumber;
    /**
     * Compared as text, for example "1".equals(getStatus()); no other value is given a meaning
     * here.
     */
    public String status;
    /**
     * This is null when the answer leaves out the key and empty when it sends an empty array;
     * check both before taking the first card.
     */
    public List<DeliveryBank> deliveryBank;

    public String getUserimage() {
        return userimage;
    }

    public String getUsername() {
        return username;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getStatus() {
        return status;
    }

    public List<DeliveryBank> getDeliveryBank() {
        return deliveryBank;
    }

    /** 绑定的银行卡 */
    public static class DeliveryBank {
        public String id;
        public String bankcardid;
        public String bankcardname;
        public String bankcardphonenumber;
        /**
         * Kept as a string, which preserves leading zeros and digits beyond the range of a long.
         */
        public String bankcardnumber;
        public String bankname;

        public String getId() {
            return id;
        }

        public String getBankcardid() {
            return bankcardid;
        }

        public String getBankcardname() {
            return bankcardname;
        }

        public String getBankcardphonenumber() {
            return bankcardphonenumber;
        }

        public String getBankcardnumber() {
            return bankcardnumber;
        }

        public String getBankname() {
            return bankname;
        }
    }
}
