/*
 * Gson bean of one order's details; the nested cart, address and payment objects stay null when
 * the answer leaves them out.
 */
package com.fenratix.delivery.model;

/** 店铺订单详情 (getOrderParticulars) */
public class StoreOrderDetail {
    public String orderidview;
    public String statedesc;
    public String statecode;
    /** epoch time as text */
    public String cosingtime;
    public String createdate;
    public Cart cart;
    public Address address;
    public Payment payment;
}
