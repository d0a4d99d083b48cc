/*
 * Serializable order state whose codes are all strings, so checks compare text, for example
 * "3".equals(cancelstatus). Only detail has a getter.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

/** 订单状态: paytype "1" = 货到付款, confirmstatus "2"/"3" = done, cancelstatus "3" = cancelled. */
public class Status implements Serializable {
    public String paytype;
    public String dispatchstatus;
    public String confirmstatus;
    public String receipts;
    public String cancelstatus;
    public String detail;

    public String getDetail() {
        return detail;
    }
}
