/*
 * Describes one shop in a shopping list: id, name, subtotal and address strings, a Gps, location
 * and phone fields, and the list of Products bought there.
 */
package com.fenratix.delivery.model;

import com.fenratix.delivery.util.ResultUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺列表
 *
 */
public class Shoppinglist implements Serializable {
    private static final long serialVersionUID = 3980181949140824805L;
    private String shopid;// 店铺id
    private String shopname;// 店铺名称
    private String subtotal;//店铺合计
    /**
     * addr and the public address field are separate values, and setAddr writes only addr.
     */
    private String addr; //店铺地址
    public String address;

    public Gps gps;
    public String city;
    public String dist;
    public String shopphone;

    private List<Products> products;

    /**
     * Returns addr after passing it through ResultUtils.format, rather than the raw value given to
     * setAddr.
     */
    public String getAddr() {
        return ResultUtils.format(addr);
    }

    public List<Products> getProducts() {
        return products;
    }

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Includes only shopid, shopname, subtotal and products, and each product prints through
     * Products.toString.
     */
    @Override
    public String toString() {
        return "Shoplist [shopid=" + shopid + ", shopname=" + shopname
                + ", subtotal=" + subtotal + ", products=" + products + "]";
    }


}
