/*
 * One static conversion from a map point to the text a route request takes.
 */
package com.fenratix.delivery.util;

/** Turns an AMap (GCJ-02) point into the Baidu (BD-09) "lat,lng" text that Baidu Map's route intent takes. */
public class CoordinateUtils {

    public static String toBaiduLatLng(double lat, double lng) {
        // Works in polar form: the radius and angle of the point are each nudged by a small
        // periodic term, the point is rebuilt, and fixed offsets are added. Latitude is printed
        // first.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000.0 / 180.0);
        return (z * Math.sin(theta) + 0.006) + "," + (z * Math.cos(theta) + 0.0065);
    }
}
