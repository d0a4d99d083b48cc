// Stand-in for the AMap location SDK (not served): an Android fix; province, city, district and address come from its extras ("" when unknown).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return extra("province");
    }

    public String getCity() {
        return extra("city");
    }

    public String getDistrict() {
        return extra("district");
    }

    public String getAddress() {
        return extra("address");
    }

    /**
     * Always a new code-0 exception here, whatever happened; the AMap SDK reports the actual
     * locating error.
     */
    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }

    private String extra(String key) {
        Bundle extras = getExtras();
        String value = extras == null ? null : extras.getString(key);
        return value == null ? "" : value;
    }
}
