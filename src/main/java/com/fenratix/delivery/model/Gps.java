/*
 * Serializable latitude and longitude, both kept as strings; maths on them needs
 * Double.parseDouble first.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

/** 坐标 */
public class Gps implements Serializable {
    public String latitude;
    public String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
