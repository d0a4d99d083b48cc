/*
 * Serializable delivery address with a name, phone, address text and a Gps point; Gps must also be
 * Serializable for the whole object to serialize.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

/** 收货地址 */
public class Address implements Serializable {
    public String name;
    public String mobile;
    public String addr;
    public Gps gps;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddr() {
        return addr;
    }

    public Gps getGps() {
        return gps;
    }
}
