/*
 * Describes one order for listing and tracking: ids, dates and times as strings, plus nested
 * Address, Cart, Delivering and Payment objects. Most fields are public and can be set directly,
 * while the getters and setters cover only some of them. isCapture is the only private field and
 * is reached through isCapture() and setCapture.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

/**
 * 提单跟单列表
 *
 */
public class Order extends EntityBase implements Serializable {
    /**
     * Changing this value stops previously serialized Order objects from being read back.
     */
    public static final long serialVersionUID = -4635669092931116658L;

    public String orderidview;
    public String orderid;
    public String closedate;
    public Address address;
    public Cart cart;
    public Delivering delivering;
    /**
     * id is an int, separate from the string orderid and orderidview, and it is 0 when never set.
     */
    public int id;
    public Payment payment;
    public String createdate;
    public String juli;
    public String cosingtime;
    public String deliveryEndtime;//送达时间
    public String deliverytime;
    public String deliverystocktime;
    public String staffprise;
    private boolean isCapture;

    public Address getAddress() {
        return address;
    }

    public Cart getCart() {
        return cart;
    }

    public String getClosedate() {
        return closedate;
    }

    public String getCreatedate() {
        return createdate;
    }

    /**
     * getDeliver and getDelivering return the same field, and setDeliver and setDelivering write
     * the same field, so either pair may be used.
     */
    public Delivering getDeliver() {
        return delivering;
    }

    public Delivering getDelivering() {
        return delivering;
    }

    public String getOrderid() {
        return orderid;
    }

    public Payment getPayment() {
        return payment;
    }

    public boolean isCapture() {
        return isCapture;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCapture(boolean isCapture) {
        this.isCapture = isCapture;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public void setClosedate(String closedate) {
        this.closedate = closedate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setDeliver(Delivering delivering) {
        this.delivering = delivering;
    }

    public void setDelivering(Delivering delivering) {
        this.delivering = delivering;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    /**
     * Lists only orderid, the two dates, the four nested objects and isCapture. Fields such as
     * juli, the delivery times and staffprise are left out, and unset parts print as null.
     */
    @Override
    public String toString() {
        return "Order [orderid=" + orderid + ", createdate=" + createdate
                + ", closedate=" + closedate + ", address=" + address
                + ", cart=" + cart + ", delivering=" + delivering
                + ", payment=" + payment + ", isCapture=" + isCapture + "]";
    }
}
