/*
 * Gson bean of invitation rewards: each entry's date and amounts stay strings, for example deposit
 * "500" for 5.00, until the caller formats them.
 */
package com.fenratix.delivery.model;

import java.util.List;

/** 邀请奖励 (whole answer): {succ, msg, result: [YaoqingdeliveryTemp]} */
public class Yaoqingdelivery {
    public String succ;
    public String msg;
    public List<YaoqingdeliveryTemp> result;

    public static class YaoqingdeliveryTemp {
        /** epoch time as text */
        public String creationDate;
        public String detail;
        /** amounts in cents */
        public String deposit;
        public String customermoney;
    }
}
